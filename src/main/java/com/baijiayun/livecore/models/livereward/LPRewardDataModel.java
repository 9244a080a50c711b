package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One kind of reward of the config ("1" cash, "2" gift) and its choices.
 */
public class LPRewardDataModel<T> extends LPDataModel {
    @SerializedName("type")
    public String type;
    @SerializedName("enable")
    public int enable;
    @SerializedName("list")
    public List<T> list;
}
