// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.baijiayun.ContextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device and app-state helpers of the engine.
 */
public class Utils {
    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    private static final ActivityLifecycle LIFECYCLE = new ActivityLifecycle();

    public static ActivityLifecycle getActivityLifecycle() {
        LIFECYCLE.register();
        return LIFECYCLE;
    }

    public static boolean isAutoRotateOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Counts started activities and tells the listeners when the app goes to the background
     * (none started) or comes back.
     */
    public static class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        private final Map<Object, OnAppStatusChangedListener> listeners = new ConcurrentHashMap<>();
        private boolean registered;
        private int started;

        synchronized void register() {
            Context context = ContextUtils.getApplicationContext();
            if (!registered && context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }

        public void addOnAppStatusChangedListener(Object key, OnAppStatusChangedListener listener) {
            listeners.put(key, listener);
        }

        public void removeOnAppStatusChangedListener(Object key) {
            listeners.remove(key);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                for (OnAppStatusChangedListener listener : listeners.values()) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                for (OnAppStatusChangedListener listener : listeners.values()) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
