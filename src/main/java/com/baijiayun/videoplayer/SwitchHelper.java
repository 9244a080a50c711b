/*
 * Holds two pieces of switch state: a seeking flag that prepareSeek raises and onSeekComplete
 * clears, and the latest definition type, logged from old to new on each change.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.log.BJLog;

/**
 * Follows the player's switches: a seek in progress (so that buffering after it is told apart
 * from a stall) and the definition last switched to.
 */
public class SwitchHelper {
    private boolean seeking;
    /**
     * -1 until the first definition change.
     */
    private int definitionType = -1;

    public void prepareSeek() {
        seeking = true;
    }

    public void onSeekComplete() {
        seeking = false;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void onDefinitionChanged(int type, long size) {
        BJLog.d("SwitchHelper", "definition " + definitionType + " -> " + type + ", size " + size);
        definitionType = type;
    }
}
