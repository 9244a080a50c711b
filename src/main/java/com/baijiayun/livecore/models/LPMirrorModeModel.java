/*
 * Gson model of the two mirror flags. Each is false when its key is missing, so an absent key
 * reads as off.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The teacher's mirror mode for everyone's video: horizontal and vertical, each on or off.
 */
public class LPMirrorModeModel extends LPDataModel {
    @SerializedName("horizontal")
    public boolean horizontal;
    @SerializedName("vertical")
    public boolean vertical;
}
