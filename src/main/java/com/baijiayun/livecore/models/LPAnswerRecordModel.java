/*
 * Gson model that holds one map of answer details. The map is null when the JSON lacks the
 * user_details key.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The answers of one sheet, by user number (message "answer_pull_res"). */
public class LPAnswerRecordModel extends LPDataModel {
    @SerializedName("user_details")
    public Map<Object, LPUserAnswerDetail> userDetails;
}
