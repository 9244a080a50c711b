/*
 * Gson model of an answer sheet whose type is kept as a private string, and is read or set only
 * through isJudgement and setType(boolean). A new sheet, or one parsed without a type key, starts
 * as a choice sheet with an empty options list. Any type string other than "judgement" also reads
 * as choice.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer sheet (room server messages "answer_start", "answer_update"): the options, the
 * duration and start (s), and the counts the server keeps while it runs.
 */
public class LPAnswerModel extends LPDataModel {
    /**
     * These are the only two type strings setType writes; isJudgement compares against the second
     * one.
     */
    public static final String TYPE_CHOICE = "choice", TYPE_JUDGEMENT = "judgement";
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    private String type = TYPE_CHOICE;
    @SerializedName("description")
    private String description;
    @SerializedName("options")
    public List<LPAnswerSheetOptionModel> options = new ArrayList<>();
    @SerializedName("duration")
    public long duration;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("is_show_answer")
    public boolean isShowAnswer;
    @SerializedName("user_participate_count")
    public int userParticipateCount;
    @SerializedName("user_submit_count")
    public int userSubmitCount;
    @SerializedName("user_correct_count")
    public int userCorrectCount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares the constant against the field, so a null or unknown type gives false, which means
     * a choice sheet.
     */
    public boolean isJudgement() {
        return TYPE_JUDGEMENT.equals(type);
    }

    /**
     * Maps the flag back to one of the two strings, so true stores "judgement" and false stores
     * "choice".
     */
    public void setType(boolean isJudgement) {
        type = isJudgement ? TYPE_JUDGEMENT : TYPE_CHOICE;
    }
}
