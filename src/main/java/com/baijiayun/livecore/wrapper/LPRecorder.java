package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUpDownPacketLossModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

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

    /** Shows the camera in the view without publishing it (the pre-class preview). */
    void startLocalPreview(LPCameraView cameraView);

    /** The beauty filter's levels, 0 (off) to 1. */
    float getBeautyLevel();

    void setBeautyLevel(float level);

    float getWhitenessLevel();

    void setWhitenessLevel(float level);

    /** The upstream statistics, every 2 seconds. */
    Observable<LPUpDownPacketLossModel> getObservableOfUpPacketLossRate();
}
