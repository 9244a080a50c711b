/*
 * Reports the SDK version as the versionName in its generated BuildConfig.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.ayaya.BuildConfig;

public class LPSdkVersionUtils {
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
