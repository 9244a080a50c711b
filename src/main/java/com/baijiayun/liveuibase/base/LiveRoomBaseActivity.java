/*
 * Keeps host-app settings in static fields, so a value set once through the static setters applies
 * to every room activity created afterwards, until it is set again. Subclasses read the settings
 * through instance getters. Each resume of any subclass reports that activity to the resume
 * listener, if one is set.
 */
package com.baijiayun.liveuibase.base;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.listeners.LPRoomListener;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

/**
 * The host app's settings for every room opened afterwards (static): exit, share, login conflict
 * and resume listeners, the speak-queue placeholder switch and the marquee text.
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it. Null means no exit listener, and the getter then
     * returns null.
     */
    private static LPRoomListener.LPRoomExitListener roomExitListener;
    private static LPShareListener roomShareListener;
    private static LPRoomListener.RoomEnterConflictListener roomEnterConflictListener;
    /**
     * Has no getter; only onResume reads it.
     */
    private static LPRoomListener.LPRoomResumeListener roomResumeListener;
    private static boolean speakQueuePlaceholderDisabled;
    private static String marqueeTape;
    /** Seconds the marquee shows in each round; 0: it keeps running. */
    private static int marqueeShowTimeSeconds;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public static void setRoomExitListener(LPRoomListener.LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static void setShareListener(LPShareListener listener) {
        roomShareListener = listener;
    }

    public static void setEnterRoomConflictListener(LPRoomListener.RoomEnterConflictListener listener) {
        roomEnterConflictListener = listener;
    }

    public static void setRoomLifeCycleListener(LPRoomListener.LPRoomResumeListener listener) {
        roomResumeListener = listener;
    }

    /**
     * One-way switch: nothing here sets it back to false.
     */
    public static void disableSpeakQueuePlaceholder() {
        speakQueuePlaceholderDisabled = true;
    }

    public static void setLiveRoomMarqueeTape(String content) {
        // Passing 0 also replaces any show time set by an earlier two-argument call.
        setLiveRoomMarqueeTape(content, 0);
    }

    public static void setLiveRoomMarqueeTape(String content, int showTimeSeconds) {
        marqueeTape = content;
        marqueeShowTimeSeconds = showTimeSeconds;
    }

    public LPRoomListener.LPRoomExitListener getRoomExitListener() {
        return roomExitListener;
    }

    public LPShareListener getShareListener() {
        return roomShareListener;
    }

    public LPRoomListener.RoomEnterConflictListener getEnterRoomConflictListener() {
        return roomEnterConflictListener;
    }

    public boolean isSpeakQueuePlaceholderDisabled() {
        return speakQueuePlaceholderDisabled;
    }

    protected String getMarqueeTape() {
        return marqueeTape;
    }

    protected int getMarqueeShowTimeSeconds() {
        return marqueeShowTimeSeconds;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, not only the first, and hands the listener
        // this activity.
        if (roomResumeListener != null) roomResumeListener.onResume(this);
    }
}
