/*
 * Both methods drop a null context at once and hand the toast to onMainThread. onMainThread shows
 * it inline on the main thread, or posts it to the main looper from any other thread.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the live core's callers, shown from any thread (on the main thread); a detached
 * screen (null context) is skipped instead of failing.
 */
public class ToastCompat {
    public static void showToast(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // Uses the application context, so the pending toast holds no reference to the given
        // screen's context.
        onMainThread(() -> Toast.makeText(context.getApplicationContext(), message, duration).show());
    }

    /** A toast in the middle of the screen. */
    public static void showToastCenter(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        onMainThread(() -> {
            // Unlike showToast, this uses the given context itself.
            Toast toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * From a background thread, the toast appears only after the caller has returned. A new
     * Handler is made for each post.
     */
    private static void onMainThread(Runnable show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
