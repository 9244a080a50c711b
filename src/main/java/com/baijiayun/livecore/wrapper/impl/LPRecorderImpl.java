package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.wrapper.LPRecorder;

/**
 * The publisher's state until media is attached: nothing attached or published; music mode is
 * kept for when it is.
 */
public class LPRecorderImpl implements LPRecorder {
    private volatile boolean audioAttached;
    private volatile boolean videoAttached;
    private volatile boolean musicModeOn;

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
}
