/*
 * Gson bean for one definition's file; VideoSource plays the first cdnList entry, and a null or
 * empty list means there is no address.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One definition of a video: its size in bytes and its file on each CDN.
 */
public class PlayItem implements Serializable {
    @SerializedName("size")
    public long size;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
