/*
 * Wraps one user parsed from the key user. getUser mirrors LPUserModel.getUser, so code that wants
 * the user can make the same call on either.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user who came into the room (or into the active users).
 */
public class LPResRoomUserInModel extends LPDataModel {
    @SerializedName("user")
    public LPUserModel user;

    public LPResRoomUserInModel(LPUserModel user) {
        this.user = user;
    }

    public LPUserModel getUser() {
        return user;
    }
}
