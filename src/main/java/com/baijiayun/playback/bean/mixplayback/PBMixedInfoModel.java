/*
 * Gson fills it from the mixed info reply: the total duration and a list of clips, each naming a
 * video with start and end times in seconds.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mixed playback: clips of videos laid one after another on one timeline (seconds).
 */
public class PBMixedInfoModel {
    @SerializedName("mixed_id")
    public long mixedId;
    @SerializedName("title")
    public String title;
    @SerializedName("duration")
    public long duration;
    @SerializedName("list")
    public List<MixedItem> list;

    /**
     * startTime and endTime bound a clip in seconds; a clip from 30 to 90 lasts 60.
     */
    public static class MixedItem {
        @SerializedName("video_id")
        public long videoId;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
    }
}
