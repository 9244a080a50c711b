/*
 * Parses a reward from the keys type, money, custom_img, reward_name and is_float.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A reward a viewer sends: cash (type 1, money in cents) or a gift (type 2).
 */
public class LPRewardModel extends LPDataModel {
    @SerializedName("type")
    public int type;
    /**
     * Counted in cents as a long, unlike the float yuan amounts in LPLiveRewardConfigModel and
     * LPRewardDataModel.
     */
    @SerializedName("money")
    public long money;
    @SerializedName("custom_img")
    public String customImg;
    @SerializedName("reward_name")
    public String rewardName;
    @SerializedName("is_float")
    public boolean isFloat;
}
