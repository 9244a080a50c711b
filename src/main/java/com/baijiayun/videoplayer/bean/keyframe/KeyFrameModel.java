/*
 * Gson wrapper whose list holds a video's KeyFrameBean entries; components get it through
 * CUSTOM_EVENT_KEY_FRAME.
 */
package com.baijiayun.videoplayer.bean.keyframe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The key frames of a video (bookmarks along its timeline).
 */
public class KeyFrameModel implements Serializable {
    @SerializedName("list")
    public List<KeyFrameBean> list;
}
