/*
 * Shared state and configuration for freeze detectors. Subclasses implement reset and
 * addLocalStats. They read the thresholds, the checking switch and the video and audio flags set
 * here, and notify every registered StreamQualityEvent.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches stream stats for freezes: a stat is bad when the sent frame rate falls under the
 * configured fps or the loss rates go over the configured limits; `win` bad stats in a row make a
 * freeze, reported once until a good stat ends it.
 */
public abstract class StreamQualityCalculatorBase {

    public interface StreamQualityEvent {
        void onUploadFreeze();

        void onDownLoadFreeze();

        void onRemoteFrameFreeze(String uid);

        void onRemoteReportFreeze(String uid);
    }

    /**
     * Copy-on-write, so a listener can be added while a subclass is looping over the list to fire
     * an event.
     */
    protected final List<StreamQualityEvent> events = new CopyOnWriteArrayList<>();
    protected int pubFps = 5;
    protected int videoLossRate = 20;
    protected int audioLossRate = 30;
    protected int win = 6;
    /**
     * Volatile, so a change made through toggleCheck is seen by the thread that feeds stats
     * without taking a lock.
     */
    protected volatile boolean checking;
    protected boolean checkVideo;
    protected boolean checkAudio;

    public void addStreamQualityEvent(StreamQualityEvent event) {
        events.add(event);
    }

    public void setConfigurations(int pubFps, int videoLossRate, int audioLossRate, int win) {
        this.pubFps = pubFps;
        this.videoLossRate = videoLossRate;
        this.audioLossRate = audioLossRate;
        // At least 1: for example, win -3 becomes 1, so a single bad stat is then enough.
        this.win = Math.max(1, win);
    }

    public void toggleCheck(boolean enable) {
        checking = enable;
    }

    /**
     * Only picks which limits apply; checking itself is switched by toggleCheck.
     */
    public void startCheck(boolean video, boolean audio) {
        checkVideo = video;
        checkAudio = audio;
    }

    public abstract void reset();

    public abstract void addLocalStats(BJYRtcEventObserver.LocalStreamStats stats, BJYRtcCommon.BJYEngineType engineType, boolean isScreen);
}
