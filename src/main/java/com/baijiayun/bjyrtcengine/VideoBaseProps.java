/*
 * Abstract base for one encoder profile. Its public fields are written directly (VideoEncConfig
 * sets frameRate and bitRate), and updateProps must follow so the engine-specific subclass picks
 * up the new values.
 */
package com.baijiayun.bjyrtcengine;

/**
 * One video encoder profile: resolution, frame rate and bitrate.
 */
public abstract class VideoBaseProps {
    public VideoResolution resolution;
    public int frameRate;
    public int bitRate;

    public VideoBaseProps(VideoResolution resolution, int frameRate, int bitRate) {
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    /**
     * Copies the frame rate and bitrate into the engine's own parameters.
     */
    public abstract void updateProps();

    /**
     * Plain mutable width and height pair; lookups compare the two fields, not equals.
     */
    public static class VideoResolution {
        public int width;
        public int height;

        public VideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
