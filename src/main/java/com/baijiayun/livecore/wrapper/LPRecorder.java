package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUpDownPacketLossModel;

import io.reactivex.Observable;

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

    /** The highest capture definition the camera offers. */
    LPConstants.LPResolutionType getMaxVideoDefinition();

    LPConstants.LPResolutionType getVideoDefinition();

    /** Sets the capture definition; null when done, an error when above the maximum. */
    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition);

    /** The upstream statistics, every 2 seconds. */
    Observable<LPUpDownPacketLossModel> getObservableOfUpPacketLossRate();
}
