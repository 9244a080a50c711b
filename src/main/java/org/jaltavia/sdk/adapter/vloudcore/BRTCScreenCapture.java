/*
 * Tracks whether sharing is on and whether it is paused, and drives a four-step handshake. start
 * sends the set-up message, and the thread owning handler then calls doScreenSetup. That parks
 * this object in a static slot and opens the grant request on the main thread. onProjectionResult
 * takes the object from the slot and sends granted or rejected back, and that thread then calls
 * initProjection or rejectProjection. pause and resume only flip a flag, and every message is
 * dropped while no handler is set.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCListener;

/**
 * Screen share: asks the user for the MediaProjection grant (ScreenCaptureRequestActivity),
 * tells the engine's screen thread through its handler (3 set up, 2 granted with arg1/arg2 the
 * screen size and obj the grant, 5 rejected, 4 stop) and shows the floating window while sharing.
 */
class BRTCScreenCapture {
    private static final String TAG = "BRTCScreenCapture";
    static final int MSG_GRANTED = 2;
    static final int MSG_SETUP = 3;
    static final int MSG_STOP = 4;
    static final int MSG_REJECTED = 5;

    enum SCREEN_SHARE_ERROR_CODE {
        OK,
        OS_VERSION_UNSUPPORT,
        ALREADY_STARTED
    }

    /**
     * One slot for the whole process: a second doScreenSetup before an answer arrives replaces the
     * first capture, which then never gets an answer.
     */
    private static BRTCScreenCapture pending;

    private final Context context;
    private BRTCListener eventHandler;
    private Handler handler;
    private View floatingView;
    private volatile boolean enabled;
    private volatile boolean paused;

    BRTCScreenCapture(Context context) {
        this.context = context;
    }

    void setEventHandler(BRTCListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    boolean isEnabled() {
        return enabled;
    }

    SCREEN_SHARE_ERROR_CODE start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT;
        }
        if (enabled) {
            return SCREEN_SHARE_ERROR_CODE.ALREADY_STARTED;
        }
        // Set before the message goes out, so enabled becomes true even when no handler is set and
        // nothing is sent.
        enabled = true;
        paused = false;
        LogUtil.i(TAG, "Screen capture starting");
        send(MSG_SETUP, 0, 0, null);
        return SCREEN_SHARE_ERROR_CODE.OK;
    }

    boolean stop() {
        if (!enabled) {
            return false;
        }
        // Cleared before the stop message, so start works again right away.
        enabled = false;
        paused = false;
        send(MSG_STOP, 0, 0, null);
        return true;
    }

    boolean pause() {
        if (!enabled || paused) {
            return false;
        }
        // Nothing is sent to the engine; when already paused this returns false, so of repeated
        // pauses only the first reports true.
        paused = true;
        return true;
    }

    boolean resume() {
        if (!enabled || !paused) {
            return false;
        }
        paused = false;
        return true;
    }

    /**
     * Runs on the screen thread: opens the grant request.
     */
    void doScreenSetup() {
        LogUtil.i(TAG, "Asking for the screen capture grant");
        // Locked on the class because onProjectionResult reads and clears the slot from the main
        // thread.
        synchronized (BRTCScreenCapture.class) {
            pending = this;
        }
        Intent intent = new Intent(context, ScreenCaptureRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posted so that the activity is started from the main thread, whatever thread ran the
        // set-up; NEW_TASK is needed because the context is not an activity.
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }

    /**
     * The grant request's answer, from ScreenCaptureRequestActivity.
     */
    static void onProjectionResult(boolean granted, Intent data) {
        BRTCScreenCapture capture;
        // Takes and clears the slot in one step, so each answer is handled once and a second or
        // late answer finds null and returns.
        synchronized (BRTCScreenCapture.class) {
            capture = pending;
            pending = null;
        }
        if (capture == null) {
            return;
        }
        // A grant that comes with null data is treated as a rejection.
        if (granted && data != null) {
            // The size sent is the display's in pixels; for example, 1080 by 2340 gives arg1 1080
            // and arg2 2340.
            DisplayMetrics metrics = capture.context.getResources().getDisplayMetrics();
            capture.send(MSG_GRANTED, metrics.widthPixels, metrics.heightPixels, data);
        } else {
            capture.send(MSG_REJECTED, 0, 0, null);
        }
    }

    ScreenCapturerAndroid initProjection(int width, int height, Intent data) {
        LogUtil.i(TAG, "Screen capture granted, " + width + "x" + height);
        ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(data);
        if (eventHandler != null) {
            eventHandler.onScreenCaptureStarted();
        }
        return capturer;
    }

    void rejectProjection() {
        LogUtil.w(TAG, "Screen capture rejected by the user");
        // Clearing enabled lets the app call start again after a refusal.
        enabled = false;
        hideFloatingWindow();
        if (eventHandler != null) {
            eventHandler.onError(-1308, "Screen capture permission denied", null);
        }
    }

    void showFloatingWindow(View view) {
        // Removes any earlier window first, so at most one floating view is attached.
        hideFloatingWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Android 8.0 and later require the overlay type for app windows drawn above others, so
        // TYPE_PHONE is used only before that.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(view, params);
            floatingView = view;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "Cannot show the floating window: " + e.getMessage());
        }
    }

    void hideFloatingWindow() {
        if (floatingView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(floatingView);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "Cannot remove the floating window: " + e.getMessage());
        }
        floatingView = null;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        // The handler is read once; with none set, the message is dropped without notice.
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
