/*
 * Small shared helpers: closing a stream without throwing, the md5 of a text, and the user-agent
 * text built from the package info, the Android release and the device name.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.Closeable;
import java.io.IOException;

public class PBUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failed close is swallowed, since the caller is done with the stream.
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    /** The md5 of the text, as 32 lower-case hex digits. */
    public static String md5Hex(String text) {
        return VideoPlayerUtils.md5(text);
    }

    /** "package/version (Android release; device)": how the app names itself to the player API. */
    public static String getUAString(Context context) {
        // If the package lookup fails, the version part stays blank.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // an installed app always finds itself
        }
        // For example, package com.example.app at version 1.2.0 on Android 13 gives
        // com.example.app/1.2.0 (Android 13; followed by the device name and a closing bracket).
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + VideoPlayerUtils.getDeviceName() + ")";
    }
}
