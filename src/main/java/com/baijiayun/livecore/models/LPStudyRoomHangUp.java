/*
 * Parses the hang-up notice. Its keys, hang_up and number, are the same ones
 * LPRoomServer.requestHangUp writes.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A study-room user's hang-up notice: the user (number) is away (hang_up true) or back.
 */
public class LPStudyRoomHangUp extends LPDataModel {
    @SerializedName("hang_up")
    public boolean hangUp;
    @SerializedName("number")
    public String number;
}
