/*
 * Groups the callback interfaces a host implements; for exit and conflict the room side waits for
 * the host's answer through an LPRoomExitCallback.
 */
package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The host app's hooks into a room: leaving, login conflict and the room's return to the front.
 */
public interface LPRoomListener {
    /** The user asks to leave; the host calls callback.exit() to leave or cancel() to stay. */
    interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    /**
     * One object answers a single exit or conflict prompt: exit() leaves the room and cancel()
     * keeps the user in it.
     */
    interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    /** The same user entered from another device (endType); callback.exit() leaves the room. */
    interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType endType, LPRoomExitCallback callback);
    }

    /** The room comes back to the front. */
    interface LPRoomResumeListener {
        void onResume(Context context);
    }
}
