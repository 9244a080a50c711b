/*
 * Writes to Android's Log under LiveCore when a tag is null or empty, and logs a null message as
 * the text null.
 */
package com.baijiayun.livecore.utils;

import android.util.Log;

/**
 * The live core's log, under one tag unless a caller gives its own.
 */
public class LPLogger {
    private static final String TAG = "LiveCore";

    public static void d(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String msg) {
        // Warnings always go under LiveCore, since this method takes no tag.
        Log.w(TAG, String.valueOf(msg));
    }
}
