/*
 * Callback for log lines that pass the level filter, with each line's level.
 */
package com.baijiayun.utils;

/**
 * Receives every log line that passes the level filter.
 */
public interface LogObserver {
    void onLog(String msg, LogUtil.LogUtilLevel level);
}
