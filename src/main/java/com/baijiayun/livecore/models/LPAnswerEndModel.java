/*
 * Gson model read when a sheet closes. Both fields stay false or 0 when their keys are absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** The end of an answer sheet (message "answer_end"): revoked, or ended at time_end (s). */
public class LPAnswerEndModel extends LPDataModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("time_end")
    public long timeEnd;
}
