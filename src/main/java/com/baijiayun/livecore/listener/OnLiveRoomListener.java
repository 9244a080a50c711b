/*
 * A single callback through which an entered room reports each LPError.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;

/**
 * Errors of a room after it was entered (lost connection, permission, kick-out...).
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
