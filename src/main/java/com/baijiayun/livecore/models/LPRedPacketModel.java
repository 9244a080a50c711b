/*
 * Red packet record built by the constructor or by Gson. duration is in whole seconds, so 10 gives
 * students ten seconds to grab it.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A red packet the teacher sends out: its id and how many seconds the students may grab it.
 */
public class LPRedPacketModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("duration")
    public int duration;

    public LPRedPacketModel(String id, int duration) {
        this.id = id;
        this.duration = duration;
    }
}
