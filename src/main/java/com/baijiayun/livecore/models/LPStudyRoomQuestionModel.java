package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A question of the study room's Q&A.
 */
public class LPStudyRoomQuestionModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("content")
    public String content;
    @SerializedName("status")
    public int status;
}
