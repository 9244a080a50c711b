/*
 * Gson model of a message's extra data. price stays a string as sent, and isFloat is an int, not a
 * boolean. Which fields are filled depends on type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The extra data of a chat message, e.g. a reward ("reward-cash" / "reward-gift").
 */
public class LPMessageDataModel extends LPDataModel {
    @SerializedName("type")
    public String type;
    @SerializedName("price")
    public String price;
    @SerializedName("gift_img")
    public String giftImg;
    @SerializedName("gift_name")
    public String giftName;
    @SerializedName("is_float")
    public int isFloat;
    /** The picture of an "emoji" or "image" message. */
    @SerializedName("url")
    public String url;

    public String getType() {
        return type;
    }
}
