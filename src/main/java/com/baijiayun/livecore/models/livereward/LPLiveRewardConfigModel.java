/*
 * Describes one gift, either parsed from the reward config JSON or built in code for a gift shown
 * floating over the room. Each of the two constructors covers one of those cases.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A gift of the reward config, and the effect it shows when sent.
 */
public class LPLiveRewardConfigModel extends LPDataModel {
    @SerializedName("gift_url")
    public String giftUrl;
    @SerializedName("custom_img")
    public String customImg;
    @SerializedName("special_effects")
    public int specialEffects;
    /** 0 hides the gift from the gift list; a config without the field shows it. */
    @SerializedName("is_show")
    public Integer show;
    /** A cash reward's amount, in yuan. */
    @SerializedName("price")
    public float price;
    /** A gift of a chat message, shown floating over the room with its sender's name. */
    public boolean isFloat;
    public String sendUserName;

    /**
     * Floating-gift constructor: the image goes into customImg. giftUrl, specialEffects and show
     * stay unset, so isShow returns true.
     */
    public LPLiveRewardConfigModel(String imgUrl, boolean isFloat, String sendUserName) {
        this.customImg = imgUrl;
        this.isFloat = isFloat;
        this.sendUserName = sendUserName;
    }

    /**
     * Returns customImg, not giftUrl.
     */
    public String getImgUrl() {
        return customImg;
    }

    /**
     * A null show counts as shown. For example, null gives true, 0 gives false and 2 gives true.
     */
    public boolean isShow() {
        return show == null || show != 0;
    }

    /**
     * Config-style constructor; isFloat stays false and sendUserName stays null.
     */
    public LPLiveRewardConfigModel(String giftUrl, String customImg, int specialEffects) {
        this.giftUrl = giftUrl;
        this.customImg = customImg;
        this.specialEffects = specialEffects;
    }
}
