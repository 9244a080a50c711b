/*
 * Reads the id the web API gives a reward, from the key reward_id, as a string.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The web API's answer to a reward.
 */
public class LPRewardResultModel extends LPDataModel {
    @SerializedName("reward_id")
    public String rewardId;
}
