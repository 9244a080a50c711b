// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

import android.content.Intent;

/**
 * Captures the screen through the MediaProjection the user granted (the Intent holds the grant).
 * The stand-in keeps the grant and whether and at what size it captures.
 */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent permissionData;
    private boolean capturing;
    private int width;
    private int height;

    public ScreenCapturerAndroid(Intent permissionData) {
        this.permissionData = permissionData;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // Only records the size and a flag; WebRTC's ScreenCapturerAndroid starts a
        // MediaProjection here and throws once disposed.
        this.width = width;
        this.height = height;
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

}
