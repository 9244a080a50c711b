/*
 * Holds one Q&A question parsed by Gson. Its author comes from user_name and user_number, and its
 * answers nest as LPStudyRoomTutorAnswerModel objects.
 */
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
    /**
     * Kept as the raw int from the JSON; an absent status reads as 0.
     */
    @SerializedName("status")
    public int status;
    /** The pictures the question carries. */
    @SerializedName("doc_urls")
    public java.util.List<String> docUrls;
    /** The tutors' answers, oldest first. */
    @SerializedName("answers")
    public java.util.List<LPStudyRoomTutorAnswerModel> answers;
}
