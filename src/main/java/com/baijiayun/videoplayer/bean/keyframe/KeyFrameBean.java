/*
 * Gson bean for one key frame; timeOffset stays raw "H:M:S" text and is not parsed here.
 */
package com.baijiayun.videoplayer.bean.keyframe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One key frame: its time ("H:M:S"), title and picture.
 */
public class KeyFrameBean implements Serializable {
    @SerializedName("time_offset")
    public String timeOffset;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
