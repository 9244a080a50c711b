/*
 * Gson model of a branch hall. roomId stays 0, and title and sign stay null, when the JSON omits
 * them.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A branch hall of an event: its room, its title, and the current user's sign for entering it.
 */
public class LPBranchHallModel extends LPDataModel {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("title")
    public String title;
    @SerializedName("sign")
    public String sign;
}
