package com.baijiayun.network.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A web API reply whose data is read as raw JSON.
 */
public class LPShortResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public JsonElement data;
}
