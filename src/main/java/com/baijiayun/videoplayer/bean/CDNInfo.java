/*
 * Gson bean for one CDN entry of a PlayItem; VideoSource plays url, or decodes enc_url when url is
 * empty.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One CDN's address of a file: plain, or encoded when the file is served encrypted.
 */
public class CDNInfo implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("enc_url")
    public String enc_url;
}
