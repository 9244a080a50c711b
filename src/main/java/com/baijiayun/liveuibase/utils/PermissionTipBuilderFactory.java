/*
 * Builds a plain padded TextView in code on each call and chooses its text from the permission
 * string.
 */
package com.baijiayun.liveuibase.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

/**
 * The tip shown at the top of the screen while the system asks for a permission: what the room
 * needs it for.
 */
public class PermissionTipBuilderFactory {
    public static View createPermissionTipsView(Context context, String permission) {
        TextView tip = new TextView(context);
        int text;
        // Only camera and microphone have texts of their own; any other permission, or null, gets
        // the general text.
        if (Manifest.permission.CAMERA.equals(permission)) {
            text = R.string.live_permission_tip_camera;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            text = R.string.live_permission_tip_mic;
        } else {
            text = R.string.live_permission_tip_other;
        }
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC1F1F1F);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        // The same 12dp padding on all four sides, converted with DisplayUtils.dip2px for this
        // screen's density.
        int padding = DisplayUtils.dip2px(context, 12);
        tip.setPadding(padding, padding, padding, padding);
        return tip;
    }
}
