/*
 * Gson model of a login conflict. end_type is read into an LPConstants.LPEndType, which is null
 * when the key is missing or matches no constant.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The room server's notice that the same user logged in elsewhere, and from which terminal.
 */
public class LPLoginConflictModel extends LPDataModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType conflictEndType;

    public LPConstants.LPEndType getConflictEndType() {
        return conflictEndType;
    }
}
