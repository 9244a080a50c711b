/*
 * Gson model of the class timer. isCountDown starts true, so a body without that key counts down,
 * while startTime, total and current stay 0 when absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The class timer the teacher publishes: start time, length and current value in seconds, and
 * whether it counts down.
 */
public class LPBJTimerModel extends LPDataModel {
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("total")
    public long total;
    @SerializedName("current")
    public long current;
    @SerializedName("is_count_down")
    public boolean isCountDown = true;
}
