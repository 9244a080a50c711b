/*
 * Gson model of an interaction effect. value is read into an LPConstants enum, and it is null when
 * the JSON value matches no constant.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * A dual-teacher interaction effect shown on a video.
 */
public class LPDualTeacherInteractionModel extends LPDataModel {
    @SerializedName("value")
    public LPConstants.LPDualTeacherInteractionEffect value;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("name")
    public String name;
}
