/*
 * Gson bean for a video from the player API. getPlayItem looks a definition up in playInfo by its
 * key and returns null when the map, the definition or the entry is missing.
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A video as the player API describes it: its files per definition (play_info, keyed by
 * VideoDefinition.getKey()) and, for a clip of a mixed playback, where it sits on the outer
 * timeline (seconds; mixed_end_time 0 for a plain video).
 */
public class VideoItem implements Serializable {
    /**
     * VideoSource.setVideoItem copies this into the VideoInfo it builds.
     */
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("title")
    public String title;
    /** Seconds. */
    @SerializedName("duration")
    public long duration;
    @SerializedName("cover")
    public String cover;
    /** "mp4", or "ev2" for a file served encrypted (see PBEv2FileData). */
    @SerializedName("format")
    public String format;
    /**
     * VideoSource selects the first VideoDefinition whose key has an entry here; a null map means
     * no definition and no address to play.
     */
    @SerializedName("play_info")
    public Map<String, PlayItem> playInfo;

    @SerializedName("mixed_id")
    public long mixedId;
    @SerializedName("mixed_start_time")
    public long mixedStartTime;
    @SerializedName("mixed_end_time")
    public long mixedEndTime;
    @SerializedName("mixed_duration")
    public long mixedDuration;

    /** The file of that definition, or null when the video has none in it. */
    public PlayItem getPlayItem(VideoDefinition definition) {
        return playInfo == null || definition == null ? null : playInfo.get(definition.getKey());
    }
}
