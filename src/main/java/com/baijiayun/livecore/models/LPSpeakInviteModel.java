/*
 * Parses the speak invitation from the keys to and invite. invite stays an int and is not mapped
 * to a boolean.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The teacher's invitation to speak: to is the invited user's id, invite 1 invites, 0 takes it back.
 */
public class LPSpeakInviteModel extends LPDataModel {
    @SerializedName("to")
    public String to;
    @SerializedName("invite")
    public int invite;
}
