/*
 * requestPip either enters picture-in-picture at once or opens this package's overlay settings. In
 * the second case, the host activity must pass its onActivityResult here to finish the request.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Picture-in-picture of the room: it asks for the system's overlay permission, and when the
 * answer comes back (onActivityResult) puts the room in picture-in-picture if it was given.
 */
public class PipHelper {
    public static final int REQUEST_CODE_OVERLAY = 0x0F10;
    private final Activity activity;

    public PipHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPip() {
        // Below Android 8, both methods do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (Settings.canDrawOverlays(activity)) {
            activity.enterPictureInPictureMode();
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE_OVERLAY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are never read; instead the overlay permission itself is checked
        // again, and if it is still missing, nothing happens.
        if (requestCode != REQUEST_CODE_OVERLAY || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (Settings.canDrawOverlays(activity)) activity.enterPictureInPictureMode();
    }
}
