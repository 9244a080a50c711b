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

    public LPLiveRewardConfigModel(String giftUrl, String customImg, int specialEffects) {
        this.giftUrl = giftUrl;
        this.customImg = customImg;
        this.specialEffects = specialEffects;
    }
}
