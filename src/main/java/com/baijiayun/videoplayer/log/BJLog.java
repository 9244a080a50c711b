/*
 * Static wrappers over android.util.Log at debug and error level. The one-argument forms use the
 * default tag, and String.valueOf turns a null message into the text "null".
 */
package com.baijiayun.videoplayer.log;

import android.util.Log;

/**
 * The player's log, under the tag "BJYPlayer" unless one is given.
 */
public class BJLog {
    private static final String TAG = "BJYPlayer";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
