/*
 * Callbacks for entering a room: progress is reported as step out of totalStep, and the launch
 * then ends in onLaunchError with an LPError or onLaunchSuccess with the LiveRoom.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/**
 * The steps of entering a room, called on the main thread: the web API's answer, then the room
 * server's login.
 */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
