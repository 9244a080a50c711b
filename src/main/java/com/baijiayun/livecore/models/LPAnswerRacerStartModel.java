/*
 * Gson model with a single int field; countdown is 0 when the key is missing.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A quick answer starts (message "answer_racer_start"): the students may grab it after countdown seconds. */
public class LPAnswerRacerStartModel extends LPDataModel {
    @SerializedName("countdown")
    public int countdown;
}
