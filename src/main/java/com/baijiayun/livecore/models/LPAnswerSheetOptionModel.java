/*
 * Gson model of one option of a sheet. All flags start false and selectedCount starts at 0, so an
 * option sent without counts or choice reads as not right, not chosen and picked by nobody.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * One option of an answer sheet: its text, whether it is the right one, and (for the teacher)
 * how many chose it; isActive is the student's choice.
 */
public class LPAnswerSheetOptionModel extends LPDataModel {
    @SerializedName("text")
    public String text;
    @SerializedName("is_right")
    public boolean isRight;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("is_correct")
    public boolean isCorrect;
    @SerializedName("selected_count")
    public int selectedCount;
}
