/*
 * Static pass-through: each call forwards tag and message unchanged to the shared utils logger at
 * debug or info level.
 */
package com.baijiayun.bjyrtcengine;

/**
 * The RTC engine adapters' log: hands on to the SDK log under the adapter's tag.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        com.baijiayun.utils.LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.baijiayun.utils.LogUtil.i(tag, msg);
    }
}
