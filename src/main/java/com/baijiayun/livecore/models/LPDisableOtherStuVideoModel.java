/*
 * Gson model with one flag. isDisable returns the field unchanged, which is false when the key is
 * missing.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The teacher's switch: students see only the teacher's video, not the other students'.
 */
public class LPDisableOtherStuVideoModel extends LPDataModel {
    @SerializedName("disable")
    public boolean disable;

    public boolean isDisable() {
        return disable;
    }
}
