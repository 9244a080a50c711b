/*
 * Declares local capture and publishing: the preview, going on and off stage, attaching the camera
 * and microphone, switching cameras, capture definition, beauty and whiteness levels, music mode
 * and screen sharing. Observables report the camera and microphone states, the screen share state
 * and upstream packet loss.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUpDownPacketLossModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Observable;

/**
 * The local publisher of the room (camera and microphone), as the room UIs drive it: a preview,
 * publish, then the camera and microphone attached or detached; the room hears of each change.
 */
public interface LPRecorder {
    /**
     * Whether the microphone is attached now; getObservableOfMicOn reports its changes.
     */
    boolean isAudioAttached();

    /**
     * Whether the camera is attached now; getObservableOfCameraOn reports its changes.
     */
    boolean isVideoAttached();

    /** The media engine has published this user's stream. */
    boolean isPublishing();

    /** Shows the camera in the view. */
    void setPreview(LPCameraView view);

    void startLocalPreview(LPCameraView view);

    /** Goes on stage with what is attached (the camera and microphone attached next go out too). */
    void publish();

    /** Leaves the stage: camera and microphone off. */
    void stopPublishing();

    void attachAudio();

    void detachAudio();

    void attachVideo();

    void detachVideo();

    /** Camera and microphone together. */
    void attachAVideo();

    /**
     * Switches to another of the device's cameras.
     */
    void switchCamera();

    /** The camera's attach state as it changes. */
    Observable<Boolean> getObservableOfCameraOn();

    /** The microphone's attach state as it changes. */
    Observable<Boolean> getObservableOfMicOn();

    /** Music mode: the microphone keeps the full audio band (no voice processing). */
    void changeMusicModeOn(boolean on);

    boolean isMusicModeOn();

    /** The highest capture definition the camera offers. */
    LPConstants.LPResolutionType getMaxVideoDefinition();

    /**
     * The capture definition in use, as last set through setCaptureVideoDefinition.
     */
    LPConstants.LPResolutionType getVideoDefinition();

    /** Sets the capture definition; null when done, an error when above the maximum. */
    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition);

    /** The beauty filter's levels, 0 (off) to 1. */
    float getBeautyLevel();

    /**
     * Sets the beauty level within the 0 to 1 range given for getBeautyLevel.
     */
    void setBeautyLevel(float level);

    /**
     * The whiteness level, one of the filter's levels, in the same 0 to 1 range.
     */
    float getWhitenessLevel();

    void setWhitenessLevel(float level);

    /**
     * Shares the screen in this user's stream, in place of the camera, once the user grants the
     * capture (floatingView, if any, shows over other apps meanwhile); false without an engine.
     */
    boolean startScreenCapture(View floatingView);

    /**
     * Ends the screen share started by startScreenCapture.
     */
    void stopScreenCapture();

    /** The screen share starts (the capture was granted), stops or fails (refused). */
    Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState();

    /** The upstream statistics, every 2 seconds while publishing. */
    Observable<LPUpDownPacketLossModel> getObservableOfUpPacketLossRate();
}
