/*
 * Immutable wrapper of a video id; VideoSource builds a new one from each VideoItem it is given.
 */
package com.baijiayun.videoplayer;

/**
 * Which video the player has: the id its watch progress is kept under.
 */
public class VideoInfo {
    private final long videoId;

    public VideoInfo(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }
}
