/*
 * Player lifecycle states; only the names are defined here, with no values or transitions.
 */
package com.baijiayun.videoplayer.player;

/**
 * The states of the player.
 */
public enum PlayerStatus {
    STATE_ERROR,
    STATE_IDLE,
    /** A source is set (and may be preparing). */
    STATE_INITIALIZED,
    STATE_PREPARED,
    STATE_STARTED,
    STATE_PAUSED,
    STATE_STOPPED,
    STATE_PLAYBACK_COMPLETED
}
