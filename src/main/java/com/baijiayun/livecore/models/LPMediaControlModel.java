/*
 * Gson model shared by two messages. The alternate name lets the user come from either "user" or
 * "from". The flags and speakState are read as sent, and the class does not extend LPDataModel.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * The teacher's word on a user's media: the answer to a request to speak (room server message
 * "speak_apply_res": the user in "from", speak_state 1 agreed, 2 refused) or turning the user's
 * camera and microphone on or off ("media_remote_control": the user in "user").
 */
public class LPMediaControlModel {
    @SerializedName(value = "user", alternate = {"from"})
    public LPUserModel user;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("speak_state")
    public int speakState;

    public IUserModel getUser() {
        return user;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    /**
     * Only 1 counts as agreed; 2, a missing value of 0, or any other number gives false.
     */
    public boolean isApplyAgreed() {
        return speakState == 1;
    }
}
