/*
 * Carries a roll call at both ends: the start message needs duration, and the result needs
 * ack_list and nack_list. Gson leaves a key a message lacks at its default, 0 or null.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A roll call: the seconds the students have to answer (message "roll_call_start") and, when it
 * ends, who answered and who did not (message "roll_call_result", to the teacher who started it).
 */
public class LPRollCallModel extends LPDataModel {
    @SerializedName("duration")
    public int duration;
    @SerializedName("ack_list")
    public List<LPUserModel> ackList;
    @SerializedName("nack_list")
    public List<LPUserModel> nackList;
}
