// Stand-in for the live SDK's RTMP push/play engine (native, not served): called members only.
package com.baijiayun.blive.player;

import android.content.Context;

/**
 * The RTMP engine that pushes and plays the room's CDN streams. The stand-in keeps whether its
 * streams are stopped for a phone call.
 */
public class BLiveRtmpEngine {
    public interface ResultCallback {
        void onResult(int code);
    }

    private static BLiveRtmpEngine instance;
    private volatile boolean stoppedForCall;

    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BLiveRtmpEngine();
        }
        return instance;
    }

    /**
     * Stops the streams while a call is on and restarts them after it.
     */
    public void stopOrRestartAvStream(boolean stop, ResultCallback callback) {
        stoppedForCall = stop;
        if (callback != null) {
            callback.onResult(0);
        }
    }

}
