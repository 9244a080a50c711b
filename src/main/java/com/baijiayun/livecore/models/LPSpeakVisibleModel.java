/*
 * Parses a single boolean from the JSON key enable; an absent key leaves false.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPSpeakVisibleModel extends LPDataModel {
    @SerializedName("enable")
    public boolean enable;
}
