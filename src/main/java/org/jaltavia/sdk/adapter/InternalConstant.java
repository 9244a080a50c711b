/*
 * Shared flags and enums: stream property bits that combine with OR (1 | 16 gives 17), the local
 * mirror modes and the states a stream passes through.
 */
package org.jaltavia.sdk.adapter;

/**
 * Constants shared inside the SDK.
 */
public class InternalConstant {
    /**
     * Bits of the stream property passed with a mirror mode.
     */
    public static final int FORCE_UPDATE_FLAG = 1;
    public static final int FRONT_CAMERA_FLAG = 16;

    public enum BRTC_VIDEO_MIRROR_MODE {
        NONE,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_VERTICAL,
        FRONT_HORIZONTAL_REAR_NONE
    }

    public enum BRTCStreamState {
        INITED,
        CONNECTING,
        FAILED,
        DISCONNECTED,
        CONNECTED,
        CLOSED
    }
}
