// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        // Keeps the argument's application context; WebRTC's ContextUtils keeps the argument
        // itself and rejects null.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
