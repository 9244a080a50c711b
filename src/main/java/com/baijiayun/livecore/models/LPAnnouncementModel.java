/*
 * Gson model of the announcement. Both strings stay null when the JSON omits them.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** The room's announcement: its text and a link. */
public class LPAnnouncementModel extends LPDataModel {
    @SerializedName("content")
    public String content;
    @SerializedName("link")
    public String link;
}
