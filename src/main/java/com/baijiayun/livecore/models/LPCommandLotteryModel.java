/*
 * Gson model of a command lottery. Both times share the seconds scale, so beginTime + duration,
 * for example 1000 + 60 = 1060, is a point on the same clock.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A command lottery: the students who send the command in the chat before it ends take part.
 * beginTime is in seconds, duration in seconds.
 */
public class LPCommandLotteryModel extends LPDataModel {
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("duration")
    public long duration;
    @SerializedName("command")
    public String command;
    @SerializedName("show_command")
    public boolean showCommand;
}
