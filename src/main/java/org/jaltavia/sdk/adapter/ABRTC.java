/*
 * Holds the state and threading each engine subclass shares, and declares the abstract operations
 * it must provide. The constructor keeps the application context, a main-looper handler for
 * sending events out, and the work handler and thread obtained from HandlerManager, renaming that
 * thread; it also derives the proxy request address from the API URL. The thread checks only log
 * warnings, so a call from the wrong thread still runs. destroy quits the work thread after its
 * queued tasks and clears both fields, so code that posts to handler afterwards meets null. The
 * receive mode, permission checks and join config are helpers for subclasses.
 */
package org.jaltavia.sdk.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.utils.HandlerManager;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BRTC API an engine implements. It owns the threads: a Java work thread (taken from
 * HandlerManager) on which the engine runs its room and stream tasks, and the main-thread handler
 * through which events go out.
 */
public abstract class ABRTC {
    private static final String TAG = "BRTC-ABRTC";

    /**
     * The application context, so the engine holds no activity past that activity's life.
     */
    protected Context context;
    /**
     * Set from HandlerManager in the constructor and set to null by destroy, so subclasses must
     * not use it after destroy without a null check.
     */
    protected Handler handler;
    protected HandlerThread handlerThread;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected Handler mainHandler;
    protected String localUserId;
    protected String roomId;
    /**
     * The address the engine asks for its media proxies.
     */
    protected String proxyInfoReqUri;
    /**
     * Statistics interval in seconds.
     */
    protected int reportInterval = 2;

    /**
     * Both start true, so a new engine is in auto receive mode until setDefaultStreamRecvMode
     * turns either one off.
     */
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;

    /**
     * params.context must be non-null, as its application context is taken at once. The proxy
     * address is the API URL with "/proxy/info" appended as is.
     */
    protected ABRTC(BRTCInternalParams params, String javaThreadName) {
        context = params.context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        handler = HandlerManager.instance().getVloudJava();
        handlerThread = HandlerManager.instance().getVloudJavaThread();
        handlerThread.setName(javaThreadName);
        proxyInfoReqUri = params.apiUrl + "/proxy/info";
        LogUtil.i(TAG, "Ctor, thread=" + javaThreadName + ", proxy=" + proxyInfoReqUri);
    }

    /**
     * Only warns: a null thread (after destroy) or any other current thread logs the caller's
     * thread name, and the method returns normally.
     */
    protected void checkIsOnJavaWorkThread() {
        if (handlerThread == null || Thread.currentThread() != handlerThread) {
            LogUtil.w(TAG, "Not on the Java work thread: " + Thread.currentThread().getName());
        }
    }

    /**
     * Compares loopers, so any background thread, including the Java work thread, logs a warning
     * and carries on.
     */
    protected void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.w(TAG, "Not on the main thread: " + Thread.currentThread().getName());
        }
    }

    /**
     * Whether a remote stream (its audio and video) is received as soon as it is published; when
     * either is asked for by hand, startRemoteView or muteRemoteAudio(false) receives it.
     */
    protected boolean isAutoRecvMode() {
        // Both flags must be on: setDefaultStreamRecvMode(true, false) makes this false, so a
        // stream waits until one side is asked for.
        return autoRecvAudio && autoRecvVideo;
    }

    /**
     * Only stores the flags; they take effect where subclasses call isAutoRecvMode.
     */
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    /**
     * Checked at each call, so a grant or a revoke since the last call is seen;
     * Context.checkSelfPermission needs API 23 or later.
     */
    protected boolean hasAudioPurview() {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean hasVideoPurview() {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The custom info sent with the join: a JSON object with the app's comments, "" when none.
     */
    protected String getJoinCustomConfig(String comments) {
        // A null or empty string both give "", so a join without comments sends no JSON.
        if (TextUtils.isEmpty(comments)) {
            return "";
        }
        try {
            // For example, comments "hi" gives {"comments":"hi"}; JSONObject escapes quotes and
            // control characters in the value.
            return new JSONObject().put("comments", comments).toString();
        } catch (JSONException e) {
            // A JSONException while building the object also ends in "", so the join goes on
            // without the custom info.
            return "";
        }
    }

    /**
     * Ends the Java work thread once the tasks already queued on it have run.
     */
    public void destroy() {
        // quitSafely lets tasks already queued run, but any task posted after this call is
        // dropped.
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        // Cleared after the quit, so this object can no longer post to the work thread.
        handler = null;
        handlerThread = null;
    }

    /**
     * From here on every operation is abstract; this class gives them no default behaviour and no
     * threading.
     */
    public abstract void setListener(BRTCListener listener);
    public abstract void joinRoom(BRTCDef.BRTCParams params);
    public abstract void leaveRoom();
    public abstract void switchRole(BRTCDef.BRTCRoleType role);
    public abstract void startLocalAudio(BRTCDef.BRTCAudioQuality quality);
    public abstract void stopLocalAudio();
    public abstract void muteLocalAudio(boolean mute);
    public abstract void muteLocalVideo(boolean mute);
    public abstract void muteRemoteAudio(String uid, boolean mute);
    public abstract void muteAllRemoteAudio(boolean muted);
    public abstract void muteRemoteVideoStream(String userId, boolean mute);
    /**
     * Overload that also takes the stream type as an int, beside the two-argument form above.
     */
    public abstract void muteRemoteVideoStream(String userId, int streamType, boolean mute);
    public abstract void muteAllRemoteVideoStreams(boolean muted);
    public abstract void setRemoteAudioVolume(String userId, int volume);
    public abstract void setVideoEncoderParam(BRTCSendVideoConfig param);
    public abstract void setAudioEncoderConfiguration(BRTCSendAudioConfig audioConfig);
    public abstract void startLocalPreview(boolean isFrontCamera, BRTCVideoView local);
    public abstract void stopLocalPreview();
    public abstract void addLocalPreview(BRTCVideoView local);
    public abstract void removeLocalPreview(BRTCVideoView local);
    public abstract void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE type);
    public abstract void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCVideoMirrorType mirror);
    public abstract void startRemoteView(String userId, int streamType, BRTCVideoView remote);
    public abstract void updateRemoteView(String userId, int streamType, BRTCVideoView videoView);
    public abstract void stopRemoteView(String userId, int streamType);
    public abstract void addRemoteView(String userId, int streamType, BRTCVideoView videoView);
    public abstract void removeRemoteView(String userId, int streamType, BRTCVideoView videoView);
    public abstract void setLocalRenderMode(BRTCDef.BRTCVideoFillMode mode);
    public abstract void setRemoteRenderMode(String userId, BRTCDef.BRTCVideoFillMode mode);
    public abstract void setLocalViewRotation(int rotation);
    public abstract void setRemoteViewRotation(String userId, int rotation);
    public abstract int enableEncSmallVideoStream(boolean enable, BRTCSendVideoConfig smallConfig);
    public abstract int setRemoteVideoStreamType(String userId, int type);
    public abstract void setVideoEncoderMirror(boolean videoEncodeMirror);
    public abstract void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation);
    public abstract void setVideoMuteImage(Bitmap bitmap, int fps);
    public abstract void renewToken(String token);
    public abstract void setNetworkQosParam(BRTCDef.BRTCNetworkQosParam brtcNetworkQosParam);
    public abstract void switchCamera();
    public abstract boolean isCameraZoomSupported();
    public abstract void setZoom(int distance);
    public abstract boolean isCameraTorchSupported();
    public abstract boolean enableTorch(boolean enable);
    public abstract void snapShotVideo(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCListener.BRTCSnapShotListener listener);
    public abstract void setAudioRoute(BRTCDef.BRTCAudioRoute route);
    public abstract void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type);
    public abstract void enableAudioVolumeEvaluation(int intervalMs);
    public abstract int getAudioCaptureVolume();
    public abstract void setAudioCaptureVolume(int volume);
    public abstract int getAudioPlayoutVolume();
    public abstract void setAudioPlayoutVolume(int volume);
    public abstract void setLogLevel(BRTCDef.BRTCLogLevel level);
    public abstract void setLogPath(String logPath);
    public abstract void startScreenCapture(int streamType, BRTCVideoView view, BRTCSendVideoConfig encSmallParam, BRTCScreenShareConfig config);
    /**
     * Older form of screen capture that takes a single encoder config; the form above adds a
     * stream type and a view.
     */
    @Deprecated public abstract void startScreenCapture(BRTCSendVideoConfig param, BRTCScreenShareConfig config);
    public abstract void stopScreenCapture();
    public abstract void pauseScreenCapture();
    public abstract void resumeScreenCapture();
    public abstract void setExtraParameters(String extraParams);
    public abstract int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.BRTCVideoFrameListener listener);
    public abstract boolean sendSEIMsg(byte[] data, int repeatCount);
    public abstract boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered);
    public abstract void setGSensorMode(BRTCDef.BRTCGSensorMode mode);
    public abstract void setWatermark(Bitmap image, int streamType, float x, float y, float width);
    public abstract void pullUsers(int count);
    public abstract void queryUser(String[] queryUserIds);
    public abstract void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener);
}
