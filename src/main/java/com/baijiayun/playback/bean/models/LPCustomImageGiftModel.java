/*
 * Gson-mapped gift message carrying a custom image, the sender's name, a numeric code and a
 * special-effects value.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPCustomImageGiftModel extends LPDataModel {

    @SerializedName("custom_img")
    public String customImage;

    @SerializedName("user_name")
    public String userName;
    public long code;

    @SerializedName("special_effects")
    public int specialEffects;
}
