/*
 * Gives the room's user as a Gson-mapped model that implements IUserModel, so code can read any
 * user through the interface. The SerializedName tags fix the JSON keys, and getUser lets this
 * model answer the same call that wrappers of a user answer.
 */
package com.baijiayun.livecore.models;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user as the web API and the room server carry it.
 */
public class LPUserModel extends LPDataModel implements IUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    /**
     * A model built by the default constructor starts as Student, so a parsed user whose JSON has
     * no type key reads as a student rather than null.
     */
    @SerializedName("type")
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;
    /**
     * Read from the key group and returned by getGroup. groupItem is a separate field, and nothing
     * here keeps the two in step.
     */
    @SerializedName("group")
    public int groupId;
    /** The user's group as the room names it (null outside groups). */
    @SerializedName("group_item")
    public com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel.GroupItem groupItem;
    /** A phone used as a camera: the number of the user whose camera it replaces (null otherwise). */
    @SerializedName("replace_user_number")
    public String replaceUserNumber;

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    /** The user this model carries: itself (wrappers of a user hand on theirs). */
    public LPUserModel getUser() {
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out avatar, groupItem and replaceUserNumber, so two users that differ only in
        // those fields print the same text.
        return "LPUserModel{userId='" + userId + "', number='" + number + "', name='" + name
                + "', type=" + type + ", groupId=" + groupId + '}';
    }
}
