package com.baijiayun.livecore.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts that a detached screen (null context) skips instead of failing.
 */
public class ToastCompat {
    public static void showToast(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
