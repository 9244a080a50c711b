/*
 * Reads the total count nested under reward_gift. A reply without that object leaves rewardGift
 * null, so check it before reading totalCount.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * How many gifts the room has received.
 */
public class LPRewardCountModel extends LPDataModel {
    @SerializedName("reward_gift")
    public RewardGift rewardGift;

    public static class RewardGift extends LPDataModel {
        @SerializedName("total_count")
        public int totalCount;
    }
}
