/*
 * Enumerations shared by the engine facade and its adapters: engine kind, stream layer, render
 * fit, mirror, rotation, orientation and session slot.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Types shared by the RTC engine facade and its adapters.
 */
public class BJYRtcCommon {
    public enum BJYEngineType {
        BJY_ENGINE_TYPE_BRTC_TRTC,
        BJY_ENGINE_TYPE_BRTC_VLOUD
    }

    public enum DualStreamType {
        VIDEO_STREAM_HIGH,
        VIDEO_STREAM_LOW
    }

    public enum BJYRtcRenderMode {
        BJYRtcRenderModeFill,
        BJYRtcRenderModeFit
    }

    public enum VideoMirrorMode {
        NO_MIRROR,
        HORIZONTAL_MIRROR,
        VERTICAL_MIRROR,
        HORIZONTAL_VERTICAL_MIRROR
    }

    /**
     * Four quarter turns, declared from 0 upward.
     */
    public enum VideoRotation {
        Rotation_0,
        Rotation_90,
        Rotation_180,
        Rotation_270
    }

    public enum VideoResolutionMode {
        VIDEO_MODE_LANDSCAPE,
        VIDEO_MODE_PORTRAIT
    }

    /**
     * Each source (camera, screen, file) comes as a master and a backup slot.
     */
    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_BACKUP,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_BACKUP,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_BACKUP
    }
}
