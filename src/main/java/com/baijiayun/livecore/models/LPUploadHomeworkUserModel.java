/*
 * Parses a homework uploader. Gson maps the user_role key onto the LPConstants.LPUserType enum.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The user who uploaded a homework file.
 */
public class LPUploadHomeworkUserModel extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_role")
    public LPConstants.LPUserType userType;

    public String getUserName() {
        return userName;
    }

    /**
     * Returns null when the JSON had no user_role, because the field has no default value.
     */
    public LPConstants.LPUserType getUserType() {
        return userType;
    }
}
