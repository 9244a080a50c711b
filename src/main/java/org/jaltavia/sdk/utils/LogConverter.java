/*
 * Three static mappings used when configuring logging. They map a BRTC level to a LogUtil level
 * and an integer to a BRTC level by enum position. The third decides whether a native message of a
 * given severity passes a BRTC level.
 */
package org.jaltavia.sdk.utils;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;

/**
 * Converts between the BRTC log levels, the LogUtil levels and the native log severities.
 */
public class LogConverter {

    public static LogUtil.LogUtilLevel convertToLogUtilLogLevel(BRTCDef.BRTCLogLevel level) {
        switch (level) {
            case BRTCLogLevelVerbose:
                return LogUtil.LogUtilLevel.VERBOSE;
            case BRTCLogLevelDebug:
                return LogUtil.LogUtilLevel.DEBUG;
            case BRTCLogLevelInfo:
                return LogUtil.LogUtilLevel.INFO;
            case BRTCLogLevelWarn:
                return LogUtil.LogUtilLevel.WARN;
            case BRTCLogLevelError:
                return LogUtil.LogUtilLevel.ERROR;
            default:
                // BRTCLogLevelNone and any other level switch logging off.
                return LogUtil.LogUtilLevel.DISABLE;
        }
    }

    /**
     * 0 verbose … 4 error; anything else turns the log off.
     */
    public static BRTCDef.BRTCLogLevel convertIntToBRTCLogLevel(int level) {
        BRTCDef.BRTCLogLevel[] levels = BRTCDef.BRTCLogLevel.values();
        // Indexes values() by ordinal, so the mapping follows the enum's declaration order; -1 or
        // any value past the last constant gives None.
        if (level < 0 || level >= levels.length) {
            return BRTCDef.BRTCLogLevel.BRTCLogLevelNone;
        }
        return levels[level];
    }

    /**
     * Whether a native message of this severity passes the level.
     */
    public static boolean compareLogLevel(BRTCDef.BRTCLogLevel level, Logging.Severity severity) {
        int min;
        switch (level) {
            case BRTCLogLevelVerbose:
            // Debug shares the verbose threshold, so every native message from verbose upward
            // passes.
            case BRTCLogLevelDebug:
                min = Logging.Severity.LS_VERBOSE.ordinal();
                break;
            case BRTCLogLevelInfo:
                min = Logging.Severity.LS_INFO.ordinal();
                break;
            case BRTCLogLevelWarn:
                min = Logging.Severity.LS_WARNING.ordinal();
                break;
            case BRTCLogLevelError:
                min = Logging.Severity.LS_ERROR.ordinal();
                break;
            default:
                // None and any other level let nothing pass.
                return false;
        }
        // Relies on Severity ordinals rising with severity: with Warn, LS_INFO fails and LS_ERROR
        // passes. LS_NONE never passes, whatever its ordinal.
        return severity.ordinal() >= min && severity != Logging.Severity.LS_NONE;
    }
}
