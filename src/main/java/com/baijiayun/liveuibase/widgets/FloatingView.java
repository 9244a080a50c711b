/*
 * Inflates the given layout into itself and adds itself to the WindowManager as a window of its
 * own, so it floats outside the activity's views. show() and dismiss() must be called in turns.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * A layout shown over other apps (a system overlay window, which needs the overlay permission)
 * while the app is in the background: show() puts it at the screen's top end, dismiss() takes
 * it away.
 */
public class FloatingView extends FrameLayout {
    private final WindowManager windowManager;

    public FloatingView(Context context, @LayoutRes int layoutId) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void show() {
        // The window wraps its content. FLAG_NOT_FOCUSABLE leaves key input to other windows and
        // lets touches outside it go to the windows below, and TRANSLUCENT allows transparent
        // pixels. On API 26 and later only TYPE_APPLICATION_OVERLAY is allowed for app overlays,
        // so TYPE_PHONE is used only on earlier versions.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Adding the view while it is already in a window throws, so show() needs a dismiss()
        // between calls.
        windowManager.addView(this, params);
    }

    public void dismiss() {
        // removeView on a view that was never added would throw. With this check, a dismiss()
        // before show(), or a second one, does nothing.
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }
}
