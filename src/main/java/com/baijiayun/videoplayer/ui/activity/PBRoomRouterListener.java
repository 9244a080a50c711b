package com.baijiayun.videoplayer.ui.activity;

/**
 * What the player's room screen offers its presenters to move between its parts.
 */
public interface PBRoomRouterListener {
}
