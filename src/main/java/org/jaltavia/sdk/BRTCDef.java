/*
 * Holds the value types the BRTC API passes to and from its callers. Enums name modes, reasons and
 * levels. Small classes hold public, mutable fields, and their initializers are the defaults a
 * caller gets without setting anything. Only two enums define an int form: BRTCAudioQuality fixes
 * its own numbers, and BRTCVideoStreamType maps to and from ints by ordinal.
 */
package org.jaltavia.sdk;

import android.view.View;

/**
 * Enums and parameter types of the BRTC API.
 */
public class BRTCDef {

    /**
     * Ordered by rising severity from Verbose to Error, with None last.
     */
    public enum BRTCLogLevel {
        BRTCLogLevelVerbose,
        BRTCLogLevelDebug,
        BRTCLogLevelInfo,
        BRTCLogLevelWarn,
        BRTCLogLevelError,
        BRTCLogLevelNone
    }

    public enum BRTCRoleType {
        BRTCRoleAnchor,
        BRTCRoleAudience
    }

    public enum BRTCVideoQosPreference {
        BRTCVideoQosPreferenceSmooth,
        BRTCVideoQosPreferenceClear
    }

    public enum BRTCAudioQuality {
        /**
         * Numbers start at 1, so getValue is always ordinal plus one; for example,
         * BRTCAudioQualityMusic is 3 with ordinal 2.
         */
        BRTCAudioQualitySpeech(1),
        BRTCAudioQualityDefault(2),
        BRTCAudioQualityMusic(3);

        private final int value;

        BRTCAudioQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BRTCVideoRotation {
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }

    public enum BRTCGSensorMode {
        BRTC_GSENSOR_MODE_DISABLE,
        BRTC_GSENSOR_MODE_UIAUTOLAYOUT,
        BRTC_GSENSOR_MODE_UIFIXLAYOUT
    }

    /**
     * The value of each type is its ordinal: callers compare int stream types with both.
     */
    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig,
        BRTCVideoStreamTypeSmall,
        /**
         * Because getValue is the ordinal, adding or reordering constants changes the int of every
         * constant after them.
         */
        BRTCVideoStreamTypeSub;

        public int getValue() {
            return ordinal();
        }

        public static BRTCVideoStreamType fromInt(int value) {
            // An unknown int such as 7 or -1 falls through to BRTCVideoStreamTypeBig instead of
            // failing, so the result cannot be told apart from 0.
            for (BRTCVideoStreamType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return BRTCVideoStreamTypeBig;
        }
    }

    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeAuto,
        BRTCSystemVolumeTypeMedia,
        BRTCSystemVolumeTypeVOIP
    }

    public enum BRTC_EXIT_ROOM_REASON {
        ACTIVE,
        CLOSED,
        EVICTED,
        REJOIN
    }

    public enum BRTC_REMOTE_USER_LEAVE_REASON {
        ACTIVE,
        EVICTED
    }

    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fit,
        BRTCVideoFillMode_Fill
    }

    public enum BRTCVideoMirrorType {
        BRTCVideoMirrorTypeEnable,
        BRTCVideoMirrorTypeDisable
    }

    public enum BRTCAudioRoute {
        BRTCAudioModeSpeakerphone,
        BRTCAudioModeEarpiece
    }

    public enum BRTCVideoResolutionMode {
        BRTCVideoResolutionModeLandscape,
        BRTCVideoResolutionModePortrait
    }

    public static class BRTCVolumeInfo {
        public String userId;
        public int volume;

        public BRTCVolumeInfo(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }

    /**
     * Room entry parameters.
     */
    public static class BRTCParams {
    }

    public static class BRTCNetworkQosParam {
        /**
         * Smooth is the preference when the caller sets none.
         */
        public BRTCVideoQosPreference preference = BRTCVideoQosPreference.BRTCVideoQosPreferenceSmooth;
    }

    public static class BRTCVideoEncParam {
        /**
         * By default the picture is 640x360 at 15 frames per second, with bandWidth 600 and
         * landscape mode; nothing here ties width and height to resolutionMode.
         */
        public int width = 640;
        public int height = 360;
        public int fps = 15;
        public int bandWidth = 600;
        public BRTCVideoResolutionMode resolutionMode = BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
    }

    public static class BRTCRenderParams {
        /**
         * Defaults are no rotation, fill mode Fill and mirroring disabled.
         */
        public BRTCVideoRotation rotation = BRTCVideoRotation.BRTCVideoRotation_0;
        public BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
        public BRTCVideoMirrorType mirrorType = BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable;
    }

    public static class BRTCScreenShareParams {
        public View floatingView;
    }
}
