/*
 * Holds the study room note's title and content, read by key from the web API's JSON.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The study room's note, from the web API.
 */
public class LPStudyRoomNote extends LPDataModel {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
}
