package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUpDownPacketLossModel;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * The publisher's state until media is attached: nothing attached or published; music mode is
 * kept for when it is.
 */
public class LPRecorderImpl implements LPRecorder {
    private volatile boolean audioAttached;
    private volatile boolean videoAttached;
    private volatile boolean musicModeOn;
    /** Capture definitions from the lowest up; the camera stand-in goes up to 720p. */
    private static final List<LPConstants.LPResolutionType> DEFINITIONS = Arrays.asList(LPConstants.LPResolutionType.LOW,
            LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._540,
            LPConstants.LPResolutionType._720);
    private volatile LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.LOW;
    private volatile float beautyLevel;
    private volatile float whitenessLevel;

    @Override
    public boolean isAudioAttached() {
        return audioAttached;
    }

    @Override
    public boolean isVideoAttached() {
        return videoAttached;
    }

    @Override
    public boolean isPublishing() {
        return audioAttached || videoAttached;
    }

    @Override
    public void changeMusicModeOn(boolean on) {
        musicModeOn = on;
    }

    @Override
    public boolean isMusicModeOn() {
        return musicModeOn;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return DEFINITIONS.get(DEFINITIONS.size() - 1);
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        if (!DEFINITIONS.contains(definition)) {
            return new LPError(LPError.CODE_ERROR_PERMISSION_DENY, "definition not supported: " + definition);
        }
        videoDefinition = definition;
        return null;
    }

    @Override
    public void startLocalPreview(LPCameraView cameraView) {
        cameraView.setPreviewing(true);
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    @Override
    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    @Override
    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    /** No media engine here: nothing is sent, so the bitrate is 0. */
    @Override
    public Observable<LPUpDownPacketLossModel> getObservableOfUpPacketLossRate() {
        return Observable.interval(2, TimeUnit.SECONDS).map(i -> new LPUpDownPacketLossModel(0));
    }
}
