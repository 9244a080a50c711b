/*
 * Holds the state every engine adapter shares and the abstract operations the facade calls. The
 * token, user id, encoder config and observer fields are left for subclasses to fill.
 * parseWebrtcExt and parseLiveDefinitionConfig read the room's resolution profiles and push each
 * one into the encoder config, so that config must be set before either runs. Publish state is a
 * plain flag set through setPublished.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jaltavia.sdk.BRTCListener;

/**
 * What every RTC engine adapter offers the facade, with the state they share: the publish state,
 * the encoder profiles and the host's observer.
 */
public abstract class BaseAdapter {
    private static final String TAG = "bjyrtc-BaseAdapter";

    protected Context mContext;
    protected String mToken;
    protected String mLocalUserId;
    /**
     * Stays null until a subclass assigns it, and both parse methods do nothing without it.
     */
    protected VideoEncConfig mVideoEncConfig;
    protected BJYRtcEventObserver mRtcEventObserver;
    protected int mSmallStreamRatio;
    protected int mSmallStreamHeight;
    /**
     * Set here only through setPublished, and isPublished reads it back.
     */
    protected boolean mSelfPublished;
    protected boolean isVideoAttached;
    protected boolean isAudioAttached;
    protected BJYRtcCommon.VideoMirrorMode mVideoEncMirrorMode = BJYRtcCommon.VideoMirrorMode.NO_MIRROR;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logReportEnabled;
    private BJYRtcCommon.DualStreamType remoteDefaultVideoStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public boolean isPublished() {
        return mSelfPublished;
    }

    /**
     * Only records the flag; it publishes nothing.
     */
    public void setPublished(boolean published) {
        mSelfPublished = published;
    }

    public void enableLogReport(boolean enable) {
        logReportEnabled = enable;
    }

    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return mVideoEncMirrorMode;
    }

    /**
     * Only stores the type, and always returns 0.
     */
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        remoteDefaultVideoStreamType = streamType;
        return 0;
    }

    /**
     * Applies the room's encoder profiles from webrtc_ext: "resolution" is a list of
     * {width, height, fps, min, max}. Returns whether any profile was applied.
     */
    protected boolean parseWebrtcExt(Map<String, Object> webrtcExt) {
        // webrtcExt must not be null. A missing or non-list value, or no encoder config yet,
        // applies nothing and returns false.
        Object resolutions = webrtcExt.get(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION);
        if (!(resolutions instanceof List) || mVideoEncConfig == null) {
            return false;
        }
        boolean applied = false;
        // Entries are applied in list order, and items that are not maps are skipped. A bad entry
        // is logged and dropped without stopping the rest.
        for (Object item : (List<?>) resolutions) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> entry = (Map<?, ?>) item;
            try {
                // A missing field becomes the string null, which fails to parse, so the whole
                // entry is dropped.
                mVideoEncConfig.updateVideoPropByName(intOf(entry.get("width")), intOf(entry.get("height")),
                        intOf(entry.get("fps")), intOf(entry.get("min")), intOf(entry.get("max")));
                applied = true;
            } catch (NumberFormatException e) {
                LogUtil.d(TAG, "Bad resolution entry in webrtc_ext: " + entry);
            }
        }
        return applied;
    }

    /**
     * The same profiles from the live definition config ("resolution" array).
     */
    protected void parseLiveDefinitionConfig(JsonObject liveDefinition) {
        // With no encoder config, or no resolution array, nothing is applied.
        if (mVideoEncConfig == null || !liveDefinition.has(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION)
                || !liveDefinition.get(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION).isJsonArray()) {
            return;
        }
        JsonArray resolutions = liveDefinition.getAsJsonArray(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION);
        for (JsonElement element : resolutions) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject entry = element.getAsJsonObject();
            // An entry needs width, height, fps and max, and any entry missing one is skipped
            // without a log. min is optional and defaults to 0.
            if (entry.has("width") && entry.has("height") && entry.has("fps") && entry.has("max")) {
                mVideoEncConfig.updateVideoPropByName(entry.get("width").getAsInt(), entry.get("height").getAsInt(),
                        entry.get("fps").getAsInt(), entry.has("min") ? entry.get("min").getAsInt() : 0, entry.get("max").getAsInt());
            }
        }
    }

    /**
     * Parses through a double, so numbers that arrive as Double still convert: 30.0 becomes the
     * string 30.0 and then 30. Fractions are truncated, so 29.97 gives 29.
     */
    private static int intOf(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    public abstract boolean isAudioAttached();
    public abstract String getSdkVersion();
    public abstract boolean initEngine(Map<String, Object> nativeParams);
    public abstract boolean setBlockConfig(List<Map<String, Object>> blockConfigs);
    public abstract void dispose();
    public abstract int joinRoom(Map<String, Object> initParams);
    public abstract void publish(boolean pubAudio, boolean pubVideo);
    public abstract void unpublish();
    public abstract void subscribe(String id, boolean sub_audio, boolean sub_video, int sessionType);
    public abstract void unsubscribe(String id, int sessionType);
    public abstract void unsubscribe(String id, int sessionType, boolean notify);
    public abstract void play(String id, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType);
    public abstract int muteLocalMic(boolean mute);
    public abstract int muteLocalCamera(boolean mute);
    public abstract int switchCamera();
    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);
    public abstract void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener);
    public abstract void startPreview(boolean frontCamera, BJYRtcEngine.BJYVideoCanvas canvas);
    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);
    public abstract void stopPreview();
    public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean local);
    public abstract void muteRemoteAudio(String uid, boolean mute, int sessionType);
    public abstract void muteRemoteVideo(String uid, boolean mute, int sessionType);
    public abstract void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType);
    public abstract void muteAllRemoteAudio(boolean mute);
    public abstract void muteAllRemoteVideo(boolean mute);
    public abstract void changeVideoResolutionByLevel(int level);
    public abstract void changeVideoResolutionByLevel(int width, int height);
    public abstract boolean isVideoAttached();
    public abstract void phoneStateChanged(boolean inCall);
    public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorType);
    public abstract void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);
    public abstract int enableDualStreamMode(boolean enable);
    public abstract int setRemoteVideoStreamType(String id, int sessionType, BJYRtcCommon.DualStreamType streamType);
    public abstract boolean isFrontCamera();
    public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);
    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation videoRotation);
    public abstract void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode videoResolutionMode);
    public abstract void startScreenCapture(int displayId, int level, View floatingView);
    public abstract void stopScreenCapture();
    public abstract void pauseScreenCapture();
    public abstract void resumeScreenCapture();
    public abstract void setBeautyLevel(float beauty_lelevel);
    public abstract void setWhitenessLevel(float level);
    public abstract void changeMusicMode(boolean musicMode);
    public abstract boolean isMusicModeOn();
    public abstract void setEncVideoMirrorModeLandScape(boolean isLandScape);
    public abstract void switchRole(BLiveDef.BLiveRoleType roleType);
    public abstract void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo);
    public abstract void saveScreenshot(String filePath, int sourceType) throws IOException;
    public abstract boolean getRemoteStreamStatus(String id, int sessionType);
    public abstract int enableSpeakerphone(boolean enable);
    public abstract String getMediaServers();
    public abstract boolean switchMediaServer(String serverId);
    public abstract void setRtcLagConfigs(int a, int b, int c, int d);
    public abstract boolean isH264VideoCodecSupported();
    public abstract void publish(boolean pubAudio, boolean pubCamera, boolean pubScreen);
}
