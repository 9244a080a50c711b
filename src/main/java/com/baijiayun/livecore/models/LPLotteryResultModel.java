package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The end of a lottery; lotteryType 1 is a command lottery.
 */
public class LPLotteryResultModel extends LPDataModel {
    @SerializedName("lottery_type")
    public int lotteryType;
}
