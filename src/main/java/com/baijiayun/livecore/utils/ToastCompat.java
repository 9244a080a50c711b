package com.baijiayun.livecore.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts shown from any thread: the toast is made and shown on the main thread. */
public class ToastCompat {
    public static void showToast(Context context, String message, int duration) {
        Runnable show = () -> Toast.makeText(context.getApplicationContext(), message, duration).show();
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            show.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
        }
    }
}
