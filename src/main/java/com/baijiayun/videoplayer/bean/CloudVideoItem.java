/*
 * Gson model for a cloud video-on-demand response, whose video_info holds a file id, CDN URL list,
 * cover and an MP3 track with its size.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 点播信息
 */
public class CloudVideoItem {
    @SerializedName("video_info")
    public VideoInfo videoInfo;

    public static class VideoInfo {
        @SerializedName("fid")
        public String fid;
        @SerializedName("urls")
        public CDNInfo[] urls;
        @SerializedName("cover")
        public String cover;
        @SerializedName("mp3")
        public String mp3;
        @SerializedName("mp3Size")
        public int mp3Size;
    }
}
