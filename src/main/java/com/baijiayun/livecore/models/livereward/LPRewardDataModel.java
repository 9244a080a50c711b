/*
 * Parses one reward kind generically. T is set by the LPRewardConfigResponse field that holds the
 * model.
 */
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
    /** The least a custom cash reward may be, in yuan. */
    @SerializedName("min_money")
    public float minMoney;

    /**
     * Only an enable of exactly 1 counts as open; 0, 2 or a missing key all read as closed.
     */
    public boolean isOpen() {
        return enable == 1;
    }

    /**
     * Returns the parsed list itself, or null if the key was absent.
     */
    public List<T> getConfigs() {
        return list;
    }
}
