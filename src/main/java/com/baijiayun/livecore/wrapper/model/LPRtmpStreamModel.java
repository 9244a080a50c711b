/*
 * Holds one stream's link, fid, status, playback rate and current time; equality and hashing use
 * only fid, so models with the same fid are equal whatever their url or status.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;

import java.util.Objects;

public class LPRtmpStreamModel {
    /**
     * 流链接
     */
    public String url;
    /**
     * 流类id
     */
    public String fid;

    public int status;
    public float rate;
    public int currentTime;

    public LPRtmpStreamModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LPRtmpStreamModel that = (LPRtmpStreamModel) o;
        return Objects.equals(fid, that.fid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fid);
    }

    /**
     * This constructor does not copy fid, which stays null, so models built this way are equal to
     * each other under equals.
     */
    public LPRtmpStreamModel(LPPlayCloudVideoModel liveStreamModel) {
        this.url = liveStreamModel.getUrl();
        this.status = liveStreamModel.status;
        this.currentTime = liveStreamModel.currentTime;
        this.rate = liveStreamModel.playbackRate;
    }
}
