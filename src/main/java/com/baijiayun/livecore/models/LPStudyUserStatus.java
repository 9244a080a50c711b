/*
 * Holds one study-room user's status row as parsed from the server's JSON, keyed by user_id and
 * user_name.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A study-room user's active status and study time.
 */
public class LPStudyUserStatus extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("duration")
    public long duration;
    @SerializedName("rank")
    public int rank;
    /**
     * The is_ fields are ints, not booleans, so callers compare numbers. A key missing from the
     * JSON reads as 0.
     */
    @SerializedName("is_active")
    public int isActive;
    @SerializedName("is_tutor")
    public int isTutor;
    @SerializedName("is_leave")
    public int isLeave;
    @SerializedName("is_hang_up")
    public int isHangUp;
}
