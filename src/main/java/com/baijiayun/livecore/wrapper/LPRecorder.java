package com.baijiayun.livecore.wrapper;

/**
 * The local publisher of the room (camera and microphone), as the room UIs read it.
 */
public interface LPRecorder {
    boolean isAudioAttached();

    boolean isVideoAttached();

    boolean isPublishing();

    /** Music mode: the microphone keeps the full audio band (no voice processing). */
    void changeMusicModeOn(boolean on);

    boolean isMusicModeOn();
}
