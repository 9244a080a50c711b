/*
 * Holds one student's answer-sheet entry, parsed from the keys user, answers and time.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** What one student answered on a sheet (indexes of the chosen options) and when (s). */
public class LPUserAnswerDetail extends LPDataModel {
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("answers")
    public List<Integer> answers;
    @SerializedName("time")
    public long time;

    /**
     * Makes a shallow copy: this object then shares other's user and answers list, so a change to
     * that list shows in both. A null other throws.
     */
    public void copy(LPUserAnswerDetail other) {
        user = other.user;
        answers = other.answers;
        time = other.time;
    }
}
