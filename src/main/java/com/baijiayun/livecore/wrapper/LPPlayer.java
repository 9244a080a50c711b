/*
 * Declares playback of the room's remote streams. It covers play and close by media id, muting all
 * remote sound, choosing among the mixed stream's CDN lines, and position control of the warm-up
 * video. Events go to listeners added through addPlayerListener.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;

/**
 * The player of the room's remote streams, as the room UIs use it: a user's stream by media id
 * (IMediaModel.getMediaId), and the CDN lines of the mixed stream and the one in use.
 */
public interface LPPlayer {
    /** Plays the stream's video (and sound) into the view, as soon as the stream is there. */
    void playVideo(String mediaId, LPVideoView view);

    /** Plays only the stream's sound. */
    void playAudio(String mediaId);

    /** Stops playing the stream. */
    void playAVClose(String mediaId);

    void addPlayerListener(LPRTMPPlayerListener listener);

    /**
     * Mutes or unmutes the sound of every remote stream together.
     */
    void muteAllRemoteAudio(boolean mute);

    int getCdnCountOfMixStream();

    int getCdnIndexOfMixStream();

    /** Plays the mixed stream from the CDN line at index (0 .. count - 1). */
    void switchCdnOfMixStream(int index);

    // The warm-up video (IMediaModel.isWarmingUpVideo), played before the class: times in seconds.

    void seekRtmpStream(String mediaId, int position);

    void pauseRtmpStream(String mediaId);

    void resumeRtmpStream(String mediaId);

    /** The length of the stream, 0 while the engine does not know it. */
    int getDurationOfRtmpStream(String mediaId);

    /**
     * Where the warm-up video is now, in the same seconds as seekRtmpStream.
     */
    int getCurrentPositionOfRtmpStream(String mediaId);
}
