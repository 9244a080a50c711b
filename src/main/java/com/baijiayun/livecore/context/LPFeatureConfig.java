/*
 * Gson reads enable_share as a number, and isShareEnable is true only for exactly 1, so 0, 2 or an
 * absent key all read as off.
 */
package com.baijiayun.livecore.context;

import com.google.gson.annotations.SerializedName;

/**
 * The room's switchable features, as the web API sends them.
 */
public class LPFeatureConfig {
    @SerializedName("enable_share")
    public int enableShare;

    public boolean isShareEnable() {
        return enableShare == 1;
    }
}
