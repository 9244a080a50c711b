/*
 * Static resolution helpers. Each returns a new VideoResolution, so a caller may change the result
 * without touching the shared level table.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.VideoBaseProps;

/**
 * Resolution helpers of the RTC engine.
 */
public class Utility {
    private static final VideoBaseProps.VideoResolution[] LEVELS = {
            new VideoBaseProps.VideoResolution(320, 240),
            new VideoBaseProps.VideoResolution(640, 480),
            new VideoBaseProps.VideoResolution(1280, 720),
            new VideoBaseProps.VideoResolution(1920, 1080)};

    /**
     * The small stream's size: the given height at 4:3 (ratio 1) or 16:9 (any other ratio).
     */
    public static VideoBaseProps.VideoResolution getSmallVideoResolution(int ratio, int height) {
        // Integer division truncates. Ratio 1 with height 240 gives 320. Any other ratio with
        // height 180 gives 320, and with height 270 gives 480.
        int width = ratio == 1 ? height * 4 / 3 : height * 16 / 9;
        return new VideoBaseProps.VideoResolution(width, height);
    }

    /**
     * Level 0..3: 320x240, 640x480, 1280x720, 1920x1080; other levels are clamped.
     */
    public static VideoBaseProps.VideoResolution getVideoResolutionByLevel(int level) {
        VideoBaseProps.VideoResolution resolution = LEVELS[Math.max(0, Math.min(LEVELS.length - 1, level))];
        // Copied because VideoResolution's fields are public and mutable; handing out the table
        // entry would let one caller change later lookups.
        return new VideoBaseProps.VideoResolution(resolution.width, resolution.height);
    }
}
