/*
 * Gson model that serves IMediaModel readers. Each getter returns its field unchanged, and getUser
 * hands out the LPUserModel as an IUserModel. All flags default to false, so a body that omits
 * video_on or audio_on reads as that device being off.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user's camera and microphone as the room server tells of them (messages
 * "media_remote_publish" and "media_active_users_res").
 */
public class LPMediaModel implements IMediaModel {
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("warming_up_video")
    public boolean warmingUpVideo;
    @SerializedName("mixed_stream")
    public boolean mixedStream;

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isWarmingUpVideo() {
        return warmingUpVideo;
    }

    @Override
    public boolean isMixedStream() {
        return mixedStream;
    }
}
