package com.baijiayun.livecore.models;

/**
 * A change of the player view layout, broadcast in the room.
 */
public class LPPlayerViewUpdateModel extends LPDataModel {
}
