/*
 * Maps an engine failure code to a negative error code: four listed codes get fixed values, and
 * any other code comes out negative or zero.
 */
package org.jaltavia.sdk.utils;

/**
 * Turns a failure code of the engine into a BRTC error code (negative).
 */
public class TransErrorCode {
    /**
     * Engine failure codes: 401 bad token, 403 no permission in the room, 404 room not found,
     * 408 request timed out; any other code is reported negated.
     */
    public static int TranErrorCodeFromFailedCode(int code) {
        switch (code) {
            case 401:
                return -3308;
            case 403:
                return -3309;
            case 404:
                return -3301;
            case 408:
                return -3302;
            default:
                // Zero and negative codes pass through unchanged: 500 becomes -500, -7 stays -7,
                // and Integer.MIN_VALUE stays as it is rather than overflowing.
                return code > 0 ? -code : code;
        }
    }
}
