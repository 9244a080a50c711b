/*
 * Holds the encoder profiles that a subclass fills in initSupportedVideoPropList, finds them by
 * exact width and height, and tracks one selected profile. Updates change the stored profile in
 * place and then call its updateProps.
 */
package com.baijiayun.bjyrtcengine;

import java.util.ArrayList;
import java.util.List;

/**
 * The encoder profiles an engine supports and the one selected (640x480 at first).
 */
public abstract class VideoEncConfig {
    private static final String TAG = "bjyrtc-VideoEncConfig";
    protected List<VideoBaseProps> lstVideoProps = new ArrayList<>();
    private VideoBaseProps selectedVideoProp;

    public VideoEncConfig() {
        // Runs inside the base constructor, before the subclass's field initialisers, so the
        // subclass must fill lstVideoProps without relying on its own fields.
        initSupportedVideoPropList();
        selectedVideoProp = getVideoProp(640, 480);
        // Falls back to the first profile when there is no 640x480 one; with an empty list the
        // selection stays null.
        if (selectedVideoProp == null && !lstVideoProps.isEmpty()) {
            selectedVideoProp = lstVideoProps.get(0);
        }
    }

    protected abstract void initSupportedVideoPropList();

    /**
     * Sets the frame rate and (max) bitrate of the profile of that resolution.
     */
    public void updateVideoPropByName(int width, int height, int fps, int min, int max) {
        // A resolution with no exact match is ignored silently.
        VideoBaseProps props = getVideoProp(width, height);
        if (props == null) {
            return;
        }
        props.frameRate = fps;
        props.bitRate = max;
        props.updateProps();
    }

    public VideoBaseProps getSelectedVideoProp() {
        return selectedVideoProp;
    }

    public VideoBaseProps getVideoProp(int width, int height) {
        for (VideoBaseProps props : lstVideoProps) {
            if (props.resolution.width == width && props.resolution.height == height) {
                return props;
            }
        }
        return null;
    }

    public void printSupportedVideoProps() {
        for (VideoBaseProps props : lstVideoProps) {
            LogUtil.d(TAG, props.toString());
        }
    }

    /**
     * On no exact match, returns false and keeps the previous selection.
     */
    public boolean selectVideoByResolution(int width, int height) {
        VideoBaseProps props = getVideoProp(width, height);
        if (props == null) {
            return false;
        }
        selectedVideoProp = props;
        return true;
    }
}
