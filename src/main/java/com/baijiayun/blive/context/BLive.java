/*
 * Singleton facade over the engine. The listener, log level, volume type and extra parameters are
 * stored on the instance and replayed when rtc() lazily creates the engine, or forwarded at once
 * if it already exists. Room and media calls all go through rtc(), so the first such call fixes
 * the API address and extra parameters the engine is built with. Calls that start publishing
 * (unmuting, starting audio, screen capture) first call becomeAnchor, which moves an audience
 * member to anchor and tells the listener.
 */
package com.baijiayun.blive.context;

import android.content.Context;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.vloudcore.VloudRTC;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.utils.LogConverter;
import org.jaltavia.webrtc.sdk.VloudBeautyManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live SDK over the RTC engine (VloudRTC). It turns the live API's parameters into the
 * engine's, creates the engine once the API address is known, and keeps the live role: an
 * audience member who starts sending audio or video becomes an anchor.
 */
public class BLive {
    private static final String TAG = "BLive";
    private static final String SDK_VERSION = "2.6.6";
    private static BLive sharedInstance;

    /**
     * The application context, so the singleton does not hold on to the caller's Activity.
     */
    private final Context context;
    /**
     * Null until rtc() creates it; methods that must not create an engine test this field directly
     * instead.
     */
    private VloudRTC rtc;
    private BLiveListener listener;
    private boolean pureWebrtc = true;
    /**
     * Empty until callExperimentalAPI supplies brtc.global.config.api_url; read when the engine is
     * created and again on every enterRoom.
     */
    private String apiUrl = "";
    /**
     * Settings groups gathered before the engine exists and handed to it as one JSON string when
     * it is created.
     */
    private final JSONObject extraParams = new JSONObject();
    private BRTCDef.BRTCLogLevel logLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelInfo;
    private BRTCDef.BRTCSystemVolumeType systemVolumeType = BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto;
    /**
     * The live role as tracked here, starting as audience; enterRoom and switchRole set it, and
     * becomeAnchor reads it.
     */
    private BLiveDef.BLiveRoleType role = BLiveDef.BLiveRoleType.BLiveRoleAudience;
    private final DeviceManager deviceManager = new DeviceManager();

    private BLive(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BLive sharedInstance(Context context) {
        // Synchronized so that two first callers cannot build two instances; the log is
        // initialised once, before the first instance exists.
        if (sharedInstance == null) {
            LogUtil.init(context);
            sharedInstance = new BLive(context);
        }
        return sharedInstance;
    }

    /**
     * Destroys the engine. It stays with the instance let go, so that one who still holds that
     * instance reaches the destroyed engine (whose calls do nothing) rather than making a new one.
     */
    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            if (sharedInstance.rtc != null) {
                sharedInstance.rtc.destroy();
            }
            // Only the static reference is cleared: the next sharedInstance call builds a fresh
            // BLive with no engine, listener or stored settings.
            sharedInstance = null;
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * The engine, created on first use with the settings given so far.
     */
    private synchronized VloudRTC rtc() {
        if (rtc == null) {
            BRTCInternalParams params = new BRTCInternalParams();
            params.context = context;
            params.apiUrl = apiUrl;
            // An empty object becomes null rather than "{}", so the engine then receives no extra
            // parameters at all.
            params.extraParams = extraParams.length() == 0 ? null : extraParams.toString();
            rtc = VloudRTC.createVloudRTC(params);
            // Settings made before creation are applied right after it, followed by the listener
            // if one was set.
            rtc.setLogLevel(logLevel);
            rtc.setSystemVolumeType(systemVolumeType);
            if (listener != null) {
                rtc.setListener(listener);
            }
        }
        return rtc;
    }

    public void setPureWebrtc(boolean pureWebrtc) {
        this.pureWebrtc = pureWebrtc;
    }

    public boolean isPureWebrtc() {
        return pureWebrtc;
    }

    public synchronized void setListener(BLiveListener listener) {
        this.listener = listener;
        // Also stored, so an engine created later gets it; switchRole calls this listener directly
        // as well.
        if (rtc != null) {
            rtc.setListener(listener);
        }
    }

    public void setConsoleEnabled(boolean enabled) {
        LogUtil.setOutputTologcat(enabled);
    }

    public synchronized void setLogLevel(BRTCDef.BRTCLogLevel level) {
        logLevel = level;
        // The shared log's level changes at once, even when no engine exists yet.
        LogUtil.setLevel(LogConverter.convertToLogUtilLogLevel(level));
        if (rtc != null) {
            rtc.setLogLevel(level);
        }
    }

    public void setLogDirPath(String path) {
        LogUtil.setLogDirPath(path);
    }

    public synchronized void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        systemVolumeType = type;
        if (rtc != null) {
            rtc.setSystemVolumeType(type);
        }
    }

    /**
     * Takes a JSON object of settings groups. The live SDK's own setting, the API address
     * (brtc.global.config.api_url), is kept for the engine; the rest goes to the engine, or is
     * kept for it until it is created.
     */
    public synchronized void callExperimentalAPI(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Example: {"brtc.global.config":{"api_url":"X","a":1}} keeps X as apiUrl and passes
            // on {"brtc.global.config":{"a":1}}. If api_url was the group's only entry, the group
            // is dropped; if nothing remains, the call ends here.
            JSONObject global = object.optJSONObject("brtc.global.config");
            if (global != null && global.has("api_url")) {
                apiUrl = global.getString("api_url");
                global.remove("api_url");
                if (global.length() == 0) {
                    object.remove("brtc.global.config");
                }
            }
            if (object.length() == 0) {
                return;
            }
            // Once the engine exists, the rest goes straight to it and nothing is kept.
            if (rtc != null) {
                rtc.setExtraParameters(object.toString());
                return;
            }
            // Before creation, groups are merged into extraParams: when both the new and the kept
            // value are objects, names are added or overwritten one by one; otherwise the new
            // value replaces the kept one.
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject group = object.optJSONObject(key);
                JSONObject kept = extraParams.optJSONObject(key);
                if (group != null && kept != null) {
                    java.util.Iterator<String> names = group.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        kept.put(name, group.get(name));
                    }
                } else {
                    extraParams.put(key, object.get(key));
                }
            }
        } catch (JSONException e) {
            // On any JSONException the original text goes to the engine unchanged, creating the
            // engine if needed; no API address is taken from it.
            rtc().setExtraParameters(json);
        }
    }

    public void enterRoom(BLiveDef.BLiveParams params) {
        // Set before joining, so later becomeAnchor checks see the role the room was entered with.
        role = params.role;
        BRTCInternalParams internal = new BRTCInternalParams();
        internal.context = context;
        // The current address is passed again with the room parameters, alongside the one the
        // engine was created with.
        internal.apiUrl = apiUrl;
        internal.userId = params.userId;
        internal.roomId = params.roomId;
        internal.token = params.token;
        internal.role = toBRTCRole(params.role);
        LogUtil.i(TAG, "enterRoom " + params.roomId + " as " + params.userId + ", role " + params.role);
        // Creates the engine here if no earlier call did, using the API address known at this
        // moment.
        rtc().joinRoom(internal);
    }

    public void exitRoom() {
        // Does not create an engine just to leave.
        if (rtc != null) {
            rtc.leaveRoom();
        }
    }

    public void switchRole(BLiveDef.BLiveRoleType role) {
        this.role = role;
        // Goes through rtc(), so switching before entering a room still creates the engine.
        rtc().switchRole(toBRTCRole(role));
        // The listener is told on the calling thread right after the engine call returns, not from
        // an engine event.
        if (listener != null) {
            listener.onSwitchRole(role);
        }
    }

    private void becomeAnchor() {
        // Only an audience member switches, so an anchor who starts more media gets no repeated
        // switch or onSwitchRole.
        if (role == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
            switchRole(BLiveDef.BLiveRoleType.BLiveRoleAnchor);
        }
    }

    private static BRTCDef.BRTCRoleType toBRTCRole(BLiveDef.BLiveRoleType role) {
        // Anything but anchor, null included, maps to audience.
        return role == BLiveDef.BLiveRoleType.BLiveRoleAnchor ? BRTCDef.BRTCRoleType.BRTCRoleAnchor : BRTCDef.BRTCRoleType.BRTCRoleAudience;
    }

    // ---- local media ----

    public void muteLocalVideo(boolean mute) {
        // Unmuting means sending video, so an audience member becomes anchor first; muting leaves
        // the role as it is.
        if (!mute) {
            becomeAnchor();
        }
        rtc().muteLocalVideo(mute);
    }

    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        becomeAnchor();
        rtc().startLocalAudio(quality);
    }

    public void stopLocalAudio() {
        // Stopping never moves the role back to audience.
        rtc().stopLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        if (!mute) {
            becomeAnchor();
        }
        rtc().muteLocalAudio(mute);
    }

    public void startLocalPreview(boolean frontCamera, BRTCVideoView view) {
        rtc().startLocalPreview(frontCamera, view);
    }

    public void stopLocalPreview() {
        rtc().stopLocalPreview();
    }

    public void setLocalRenderParams(BRTCDef.BRTCRenderParams params) {
        VloudRTC engine = rtc();
        // The rotation enum becomes degrees through its order; the mirror is horizontal only when
        // enabled, and none otherwise.
        engine.setLocalViewRotation(degrees(params.rotation));
        engine.setLocalRenderMode(params.fillMode);
        engine.setLocalViewMirror(params.mirrorType == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable
                ? InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL : InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE);
    }

    public void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param) {
        // Width, height and orientation are reshaped by toSendVideoConfig before they reach the
        // engine.
        rtc().setVideoEncoderParam(toSendVideoConfig(param));
    }

    public int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam param) {
        // Returns the engine's result unchanged; param is converted even when disabling, so it
        // must not be null.
        return rtc().enableEncSmallVideoStream(enable, toSendVideoConfig(param));
    }

    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        rtc().setVideoEncoderRotation(rotation);
    }

    public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
        rtc().setAudioFrameListener(listener);
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public VloudBeautyManager getBeautyManager() {
        return rtc().getVloudBeautyManager();
    }

    // ---- remote media ----

    public void muteAllRemoteVideoStreams(boolean mute) {
        rtc().muteAllRemoteVideoStreams(mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        rtc().muteAllRemoteAudio(mute);
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        rtc().muteRemoteVideoStream(userId, mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        rtc().muteRemoteAudio(userId, mute);
    }

    public void setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType type) {
        // The engine takes the stream type's numeric value, not the enum.
        rtc().setRemoteVideoStreamType(userId, type.getValue());
    }

    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType type, BRTCVideoView view) {
        rtc().startRemoteView(userId, type.getValue(), view);
    }

    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType type) {
        rtc().stopRemoteView(userId, type.getValue());
    }

    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType type, BRTCDef.BRTCRenderParams params) {
        VloudRTC engine = rtc();
        engine.setRemoteRenderMode(userId, params.fillMode);
        engine.setRemoteViewRotation(userId, degrees(params.rotation));
        // Unlike the local case, the mirror type and stream type go to the engine unconverted, and
        // each setting applies to one user.
        engine.setRemoteViewMirror(userId, type, params.mirrorType);
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        rtc().setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    // ---- screen ----

    /**
     * streamType: the slot the screen is sent in (BRTCVideoStreamType value; Sub beside the
     * camera, Big in its place).
     */
    public void startScreenCapture(int streamType, BRTCVideoView view, BRTCDef.BRTCVideoEncParam param, BRTCDef.BRTCScreenShareParams shareParams) {
        becomeAnchor();
        BRTCScreenShareConfig config = new BRTCScreenShareConfig();
        // A null shareParams gives a config with no floating view; a null encoder param is passed
        // on as null instead of being converted.
        config.floatingView = shareParams == null ? null : shareParams.floatingView;
        rtc().startScreenCapture(streamType, view, param == null ? null : toSendVideoConfig(param), config);
    }

    public void stopScreenCapture() {
        rtc().stopScreenCapture();
    }

    public void pauseScreenCapture() {
        rtc().pauseScreenCapture();
    }

    public void resumeScreenCapture() {
        rtc().resumeScreenCapture();
    }

    private static int degrees(BRTCDef.BRTCVideoRotation rotation) {
        // Ordinal times 90: the fourth constant gives 270, and null gives 0. This holds only while
        // the enum lists its rotations in quarter-turn order.
        return rotation == null ? 0 : rotation.ordinal() * 90;
    }

    /**
     * Landscape sends the longer side as the width, portrait as the height.
     */
    private static BRTCSendVideoConfig toSendVideoConfig(BRTCDef.BRTCVideoEncParam param) {
        BRTCSendVideoConfig config = new BRTCSendVideoConfig();
        // Example: 640x360 in landscape stays 640x360, while 640x360 or 360x640 in portrait
        // becomes 360x640; the input's own orientation is ignored.
        int longSide = Math.max(param.width, param.height);
        int shortSide = Math.min(param.width, param.height);
        boolean portrait = param.resolutionMode == BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait;
        config.resolution = new BRTCSendVideoConfig.Resolution(portrait ? shortSide : longSide, portrait ? longSide : shortSide);
        // Frame rate and bandwidth pass through unchanged.
        config.frameRate = param.fps;
        config.bitrate = param.bandWidth;
        config.orientationMode = portrait ? BRTCSendVideoConfig.OrientationMode.FIXED_PORTRAIT : BRTCSendVideoConfig.OrientationMode.FIXED_LANDSCAPE;
        return config;
    }

    /**
     * The camera and sound controls.
     */
    public class DeviceManager {
        /**
         * Turns to the front (true) or back camera; nothing happens if it already faces that way.
         */
        public int switchCamera(boolean frontCamera) {
            // Goes through rtc(), so asking about the camera before any other call creates the
            // engine.
            return rtc().switchCamera(frontCamera);
        }

        public boolean isFrontCamera() {
            return rtc().isFrontCamera();
        }

        /** The sound to the speaker or the earpiece (a plugged headset takes it either way). */
        public void setAudioRoute(BRTCDef.BRTCAudioRoute route) {
            rtc().setAudioRoute(route);
        }
    }
}
