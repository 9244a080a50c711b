/*
 * Parses the cloud-video broadcast: the url, a status int, the current play position as an int and
 * the playback rate as a float. A key missing from the JSON leaves 0 or null.
 */
package com.baijiayun.livecore.models.broadcast;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The broadcast that plays a cloud video to the room.
 */
public class LPPlayCloudVideoModel extends LPDataModel {
    @SerializedName("url")
    public String url;
    @SerializedName("status")
    public int status;
    @SerializedName("current_time")
    public int currentTime;
    @SerializedName("playback_rate")
    public float playbackRate;

    public String getUrl() {
        return url;
    }
}
