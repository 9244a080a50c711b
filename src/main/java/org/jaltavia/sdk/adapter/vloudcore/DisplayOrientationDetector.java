/*
 * Turns orientation-sensor callbacks into reports of the display's rotation. Each sensor event
 * makes checkDisplayRotation read the display's Surface rotation, and the listener hears only
 * values that differ from the last one seen. enable starts the sensor when the device has one and
 * checks once right away; disable stops the sensor events.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import org.jaltavia.sdk.BRTCDef;

/**
 * Follows the display rotation and tells its listener when it changes.
 */
class DisplayOrientationDetector {
    interface OnRotationListener {
        void onRotation(BRTCDef.BRTCVideoRotation rotation);
    }

    private final Context context;
    private final OrientationEventListener orientationEventListener;
    private OnRotationListener listener;
    /**
     * -1 matches no Surface rotation, so the first check always reports.
     */
    private int lastRotation = -1;

    DisplayOrientationDetector(Context context) {
        this.context = context;
        this.orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Many sensor angles map to one display rotation, and the check below filters
                    // out the repeats.
                    checkDisplayRotation();
                }
            }
        };
    }

    void setListener(OnRotationListener listener) {
        this.listener = listener;
    }

    void enable() {
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        // Runs even without a sensor, so the listener still gets the current rotation.
        checkDisplayRotation();
    }

    void disable() {
        orientationEventListener.disable();
    }

    void checkDisplayRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == lastRotation) {
            return;
        }
        // Stored before the listener check, so a listener set later hears only the next change.
        lastRotation = rotation;
        // Read once into a local, so the null check and the call see the same listener.
        OnRotationListener current = listener;
        if (current == null) {
            return;
        }
        switch (rotation) {
            case Surface.ROTATION_90:
                current.onRotation(BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90);
                break;
            case Surface.ROTATION_180:
                current.onRotation(BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180);
                break;
            case Surface.ROTATION_270:
                current.onRotation(BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270);
                break;
            // ROTATION_0 and any unlisted value report 0.
            default:
                current.onRotation(BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0);
        }
    }
}
