/*
 * Gson model of a Q&A question. from is the asking user, and time stays 0 when absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A question of the room's Q&A: its text, who asked and when (ms). */
public class LPQuestionModel extends LPDataModel {
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("time")
    public long time;
}
