/*
 * One process-wide static flag, false until some code sets it.
 */
package org.jaltavia.sdk.adapter.txcore;

/**
 * State shared with the encoder mirror: whether the room is laid out in landscape.
 */
public class TRTCCore {
    public static boolean isLandScape;
}
