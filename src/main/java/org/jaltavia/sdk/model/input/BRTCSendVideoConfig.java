/*
 * Public mutable fields whose defaults are 640x360 at 15 fps, bitrate 600, H264 and adaptive
 * orientation; configEquals compares them by value.
 */
package org.jaltavia.sdk.model.input;

/**
 * Local video encoder settings.
 */
public class BRTCSendVideoConfig {
    public enum VideoCodec {
        H264,
        VP8
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15(15);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum OrientationMode {
        ADAPTIVE,
        FIXED_LANDSCAPE,
        FIXED_PORTRAIT
    }

    public static class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public Resolution resolution = new Resolution(640, 360);
    /**
     * FRAME_RATE has a single constant, so the default is 15.
     */
    public int frameRate = FRAME_RATE.FRAME_RATE_FPS_15.getValue();
    public int bitrate = 600;
    public VideoCodec codec = VideoCodec.H264;
    public OrientationMode orientationMode = OrientationMode.ADAPTIVE;

    public boolean configEquals(BRTCSendVideoConfig other) {
        // False when other or either resolution is null, even if both are null. Otherwise size,
        // frame rate, bitrate, codec and orientation must all match: two default configs compare
        // true, and changing one bitrate to 800 makes it false.
        return other != null && other.resolution != null && resolution != null
                && resolution.width == other.resolution.width && resolution.height == other.resolution.height
                && frameRate == other.frameRate && bitrate == other.bitrate && codec == other.codec
                && orientationMode == other.orientationMode;
    }

    @Override
    public String toString() {
        // A null resolution prints as null, for example null@15.
        return "BRTCSendVideoConfig{" + (resolution == null ? "null" : resolution.width + "x" + resolution.height)
                + "@" + frameRate + ", bitrate=" + bitrate + ", codec=" + codec + ", orientation=" + orientationMode + "}";
    }
}
