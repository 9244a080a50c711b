/*
 * Callback taking the current playing time and the total duration, both in seconds.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Hears the playing time, in seconds, while playing and after each seek.
 */
public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
