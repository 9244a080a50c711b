/*
 * Gson model of one chat emoji, exposed through getters. Unlike the other models it extends
 * nothing, so it is not Serializable.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * One emoji of the room's chat: its picture, and the text ("[name]") it stands for in a message.
 */
public class LPExpressionModel {
    @SerializedName("name")
    public String name;
    @SerializedName("box_name")
    public String boxName;
    @SerializedName("url")
    public String url;

    public String getName() {
        return name;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getUrl() {
        return url;
    }
}
