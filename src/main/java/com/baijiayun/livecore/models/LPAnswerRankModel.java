/*
 * Gson model that wraps the ranking. rankList stays null, not empty, when the key is missing.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The students who answered a sheet right, fastest first (message "answer_rank_res"). */
public class LPAnswerRankModel extends LPDataModel {
    @SerializedName("rank_list")
    public List<LPUserAnswerDetail> rankList;
}
