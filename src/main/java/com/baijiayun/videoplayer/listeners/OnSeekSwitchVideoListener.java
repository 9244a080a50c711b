/*
 * Callback for a cross-video seek, given the times sought from and to.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Hears a seek to a time that another video holds: the host loads that video. Times in seconds.
 */
public interface OnSeekSwitchVideoListener {
    void seekSwitchVideo(int from, int to);
}
