/*
 * Bundles the three values needed to enter a room by sign. The constructor stores them as given,
 * with no checks, so a null user or sign passes through unchanged.
 */
package com.baijiayun.livecore.models;

/**
 * What a user enters a room with by sign: the room id, the user as the partner's server knows
 * them, and the sign that server computed over both.
 */
public class LPSignEnterRoomModel extends LPDataModel {
    public long roomId;
    public LPUserModel user;
    public String sign;

    public LPSignEnterRoomModel(long roomId, LPUserModel user, String sign) {
        this.roomId = roomId;
        this.user = user;
        this.sign = sign;
    }
}
