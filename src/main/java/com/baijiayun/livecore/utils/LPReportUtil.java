/*
 * Reads facts about the host app, the cellular operator and the display from the given Context and
 * returns each as a plain value. The package lookup and the telephony lookup give an empty string
 * or 0 instead of throwing.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * App, operator and screen facts for the SDK report.
 */
public class LPReportUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Gives an empty string when the package manager does not know the app's own package.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Gives 0 in the same not-found case.
     */
    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getCellularOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string when the device offers no telephony service.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /** Width x height in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Width x height in density-independent points. */
    public static String getScreenPointSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides each side by the density and rounds: 1080x2340 pixels at density 3.0 gives
        // 360x780.
        return Math.round(metrics.widthPixels / metrics.density) + "x" + Math.round(metrics.heightPixels / metrics.density);
    }

    /**
     * Looks up the app's own package with no extra flags. Returning null on NameNotFoundException
     * lets both version getters fall back to their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
