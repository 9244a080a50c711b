/*
 * Callbacks the BRTC API calls on its user. They cover entering and leaving a room, remote users
 * and their streams, first frames, volume and statistics, losing and recovering the connection,
 * custom and SEI messages, screen capture and errors. Implementers must write every abstract
 * method; only the user-list and fallback events have empty defaults. Reasons and stream types
 * arrive as plain ints rather than BRTCDef enums. Three nested interfaces declare the snapshot,
 * captured-audio and video-processing hooks.
 */
package org.jaltavia.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * Room, user, stream and device events of the BRTC API.
 */
public interface BRTCListener {

    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    void onSwitchRole(int code, String errorMsg);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    /**
     * streamType is a plain int; BRTCVideoStreamType.fromInt turns it into the enum and gives Big
     * for any value it does not know.
     */
    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onFirstAudioFrame(String userId);

    void onSendFirstLocalVideoFrame(int streamType);

    void onSendFirstLocalAudioFrame();

    void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume);

    void onStatistics(BRTCStatistics statistics);

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    void onRecvSEIMsg(String userId, byte[] data);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStoped(int reason);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    /**
     * The empty default bodies let an implementation compile without handling these three events.
     */
    default void onUserListPageNotify(boolean complete) {
    }

    default void onLocalVideoFallback(boolean isFallback) {
    }

    default void onRemoteVideoFallback(String userId, boolean isFallback) {
    }

    interface BRTCSnapShotListener {
        void onSnapShotVideo(String userId, Bitmap bmp);
    }

    /**
     * Receives the local captured audio (PCM).
     */
    interface BRTCAudioFrameListener {
        void onCapturedAudioFrame(byte[] data, int sampleRate, int channels);
    }

    /**
     * Receives the local video frames before they are encoded.
     */
    interface BRTCVideoFrameListener {
        int onProcessVideoFrame(int textureId, int width, int height);
    }
}
