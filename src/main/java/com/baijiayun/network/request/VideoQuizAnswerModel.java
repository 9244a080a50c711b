/*
 * Its SerializedName keys become the form field names when PBJsonUtils.convertRequestJsonToMap
 * flattens it for a POST such as saveVideoQuizAnswer. A null field is left out of the form.
 */
package com.baijiayun.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * A user's answer to a video quiz; sent as form fields.
 */
public class VideoQuizAnswerModel {
    @SerializedName("token")
    public String token;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("video_unique")
    public String videoUnique;
    @SerializedName("quiz_id")
    public String quizId;
    /** The answers, as JSON text: {"question id": "option"}. */
    @SerializedName("answer")
    public String answer;
}
