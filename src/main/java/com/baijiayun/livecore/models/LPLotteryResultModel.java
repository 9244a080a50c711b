/*
 * Gson model of a lottery's end. winners starts as an empty list, so a body without the winners
 * key still gives a list and not null.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The end of a lottery; lotteryType 1 is a command lottery.
 */
public class LPLotteryResultModel extends LPDataModel {
    @SerializedName("lottery_type")
    public int lotteryType;
    /** The prize. */
    @SerializedName("name")
    public String name;
    /** Who won it. */
    @SerializedName("winners")
    public List<LPUserModel> winners = new ArrayList<>();
}
