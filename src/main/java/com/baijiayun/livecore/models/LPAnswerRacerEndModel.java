/*
 * Gson model that closes a quick answer. The winner field stays null when the JSON has no winner
 * key or sends null.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** The end of a quick answer (message "answer_racer_end"): revoked, or won by winner (null: nobody). */
public class LPAnswerRacerEndModel extends LPDataModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("winner")
    public LPUserModel winner;
}
