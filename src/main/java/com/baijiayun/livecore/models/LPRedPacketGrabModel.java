/*
 * One class read from two messages, so which fields carry values depends on the message. Absent
 * numbers stay 0 and an absent userName stays null.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A grab of a red packet: who got how many points (the answer to a grab, message
 * "red_packet_grab_res", has status 0, or another when nothing was got; the ranking,
 * "red_packet_rank_res", lists the grabs).
 */
public class LPRedPacketGrabModel extends LPDataModel {
    @SerializedName("status")
    public int status;
    @SerializedName("score")
    public int score;
    @SerializedName("user_name")
    public String userName;
}
