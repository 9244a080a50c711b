/*
 * Stateless static helpers on a Context or a string: theme colour lookup, a foreground check, the
 * kind of network, and masking of names that are phone numbers.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {
    /** The colour a theme attribute of the context's theme resolves to (0 when it has none). */
    public static int getColorByAttributeId(Context context, int attrId) {
        android.util.TypedValue value = new android.util.TypedValue();
        // Passing true follows references, so an attribute that points at a colour resource yields
        // that colour in data.
        return context.getTheme().resolveAttribute(attrId, value, true) ? value.data : 0;
    }

    /** The app's process is the one in the foreground. */
    public static boolean isAppForeground(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as background.
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package is checked, so a secondary process such as
            // pkg:remote is ignored.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The kind of the active network: "wifi", "mobile", "none" or the type's name. */
    public static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected, e.g. while it is still connecting, also
        // reports none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types return NetworkInfo's type name as it is.
                return info.getTypeName();
        }
    }

    /** A name that is a mobile number (11 digits) with its middle four digits hidden: 138****5678. */
    public static String getEncodePhoneNumber(String name) {
        // The whole name must be 1 followed by ten digits, e.g. 15900001111 becomes 159****1111,
        // while +8613812345678 or a null name comes back unchanged.
        if (name != null && name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }
}
