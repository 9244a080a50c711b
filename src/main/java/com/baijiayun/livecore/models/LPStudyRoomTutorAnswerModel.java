/*
 * Holds one tutor answer, parsed from the keys question_id, user_number and content.
 * LPStudyRoomQuestionModel carries a list of these.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A tutor's answer to a study-room question: the question, whose it is (number) and the answer.
 */
public class LPStudyRoomTutorAnswerModel extends LPDataModel {
    @SerializedName("question_id")
    public String questionId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("content")
    public String content;
}
