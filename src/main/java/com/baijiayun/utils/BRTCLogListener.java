/*
 * Receives each log line with its message, its priority and its tag; the implementer decides where
 * the line goes.
 */
package com.baijiayun.utils;

/**
 * Deprecated log listener; the level is an android.util.Log priority.
 */
public interface BRTCLogListener {
    void onLog(String msg, int level, String tag);
}
