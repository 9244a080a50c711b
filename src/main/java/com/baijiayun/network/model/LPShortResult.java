/*
 * Unlike LPResResult, data stays an untyped JsonElement for the caller to convert, and msg lands
 * in the field named message.
 */
package com.baijiayun.network.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The web API's answer envelope: code 0 and the data, or an error code and message.
 */
public class LPShortResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public JsonElement data;
}
