// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.os.Build;

/**
 * The device description a client reports to the server.
 */
public class VloudDevice {
    final String model;
    final String sdkVersion;

    public VloudDevice(Context context, String sdkVersion) {
        this.model = Build.MODEL;
        this.sdkVersion = sdkVersion;
    }
}
