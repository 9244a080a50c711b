/*
 * Award tally built either by Gson or by the constructor. The constructor stores typeCount as
 * given, without copying it, so the caller's map, or null, is what the tally holds.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** A user's awards: how many in all, and how many of each type. */
public class LPAwardUserInfo extends LPDataModel {
    @SerializedName("count")
    public int count;
    @SerializedName("type_count")
    public Map<String, Integer> typeCount;

    public LPAwardUserInfo(int count, Map<String, Integer> typeCount) {
        this.count = count;
        this.typeCount = typeCount;
    }
}
