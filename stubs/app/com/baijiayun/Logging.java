// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

import android.util.Log;

/**
 * The engine's log: messages go to the registered Loggable, else to logcat.
 */
public class Logging {
    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static Loggable loggable;
    private static Severity loggableSeverity = Severity.LS_INFO;

    public static synchronized void injectLoggable(Loggable injected, Severity severity) {
        loggable = injected;
        loggableSeverity = severity;
    }

    public static void report(Severity severity, String tag, String message) {
        Loggable sink = loggable;
        if (sink != null) {
            if (severity.ordinal() >= loggableSeverity.ordinal()) {
                sink.onLogMessage(message, severity, tag);
            }
            return;
        }
        // Without a Loggable this goes to logcat; WebRTC's Logging uses native logging when
        // enabled, else a java.util.logging fallback.
        switch (severity) {
            case LS_ERROR:
                Log.e(tag, message);
                break;
            case LS_WARNING:
                Log.w(tag, message);
                break;
            case LS_INFO:
                Log.i(tag, message);
                break;
            default:
                Log.d(tag, message);
        }
    }
}
