package org.jaltavia.sdk.adapter.vloudcore;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import com.baijiayun.Logging;
import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * VloudSDK compliant SDK
 */
public class VloudRTC extends ABRTC {
    /**
     * The VloudSDK client
     */
    private VloudClient client;
    /**
     * Remote user stream pool
     */
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    /*
     * Whether the local stream is published
     */
    private boolean isPublished;
    /*
     * Whether a preview is live
     */
    private Boolean isCameraPreview;
    /*
     * Whether the front camera is enabled
     */
    private Boolean isFrontCamera;
    /*
     * Whether to turn on the speaker
     */
    private boolean isSpeakerOn;
    /*
     * Local capture configuration (big stream)
     */
    private BRTCSendVideoConfig videoConfig;
    /*
     * Local capture configuration (small stream)
     */
    private BRTCSendVideoConfig smallVideoConfig;
    /*
     * Local streams
     */
    private LocalStreamWrapper localStreams;
    /*
     * Whether local audio capture is started
     */
    private boolean isStartLocalAudio;
    /**
     * Holds attribute 1 (media) or 2 (communication) as chosen in setSystemVolumeType. It is
     * compared there so the client is only updated on change.
     */
    private int configuredAudioAttribute;
    private BRTCDef.BRTCSystemVolumeType configuredSystemVolumeType;
    /*
     * Canvases attached to each VloudStream
     */
    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;
    /*
     * Video QoS preference
     */
    private BRTCDef.BRTCVideoQosPreference brtcVideoQosPreference;
    /**
     * Whether volume statistics are enabled
     */
    private boolean enableAudioVolume;
    /**
     * Volume report interval in milliseconds
     */
    private int audioVolumeIntervalMs;
    /*
     * Encoded mirror mode
     */
    private VloudStream.EncMirrorMode videoEncodeMirrorMode;
    /*
     * Encoded rotation mode
     */
    private BRTCDef.BRTCVideoRotation videoEncoderRotation;
    /*
     * Gravity sensor mode
     */
    private BRTCDef.BRTCGSensorMode gravitySensorMode;
    /**
     * Camera picture capturing
     */
    private CameraCaptureWrapper cameraCaptureWrapper;
    /**
     * The last mute image and its frame rate, recorded only once applied to the local big stream.
     */
    private Bitmap mVideoBitmap;
    private int mVideoBitmapFps;

    @Override
    public void updateRemoteView(final String userId, final int streamType, final BRTCVideoView videoView) {
        // Check the view type
        if (!checkVideoViewType(videoView)) return;
        // Set up the render view on the UI thread
        if(mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            setupCanvas(videoView, userId, false);
            // Checked again here because the worker thread may stop between the post from the
            // caller and this task running on the main thread.
            if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
            handler.post(() -> {
                BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
                if (stream == null) return;
                // Clears every existing canvas so this view replaces the current ones.
                // addRemoteView appends instead.
                stream.clearAllCanvas();
                brtcVloudStreamCanvas.resetStreamCanvasList(stream, new ArrayList<>());
                // Switch to the requested stream
                switchStreamIndex(stream, streamType);
                // Join the canvas list
                brtcVloudStreamCanvas.addStreamCanvas(stream, videoView);
                // Set the first frame monitor
                BRTCAdaptCanvas adaptCanvas = (BRTCAdaptCanvas) videoView;
                stream.renderCanvas(adaptCanvas.getCanvas(), new FirstRenderListener(new RenderCallback() {
                    @Override
                    public void onFrameSize(int width, int height, BRTCAdaptCanvas adaptCanvas) {
                        // Reports the stream's own type rather than the requested streamType
                        // argument.
                        getEventHandler().onFirstVideoFrame(userId, stream.getStreamType().ordinal(), width, height);
                    }
                }, adaptCanvas));
            });
        });
    }

    @Override
    public void stopRemoteView(final String userId, final int streamType) {
        // A null user id is ignored.
        if (userId == null) {
            return;
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
            if (stream != null) {
                Logging.report(Logging.Severity.LS_INFO,"VloudRTC", "stopRemoteView, " + userId + ", " + stream.getStreamId() + ", " + streamType + ", auto_recv_mode:" + isAutoRecvMode());
                VloudStream remoteStream = stream.getVloudStream();
                // With no underlying stream, the pending subscribe is cancelled and the canvases
                // are dropped. This returns before the canvas registry entry is removed below.
                if(null == remoteStream ){
                    stream.setSendSubscribe(false);
                    stream.clearAllCanvas();
                    return;
                }
                // A sub stream is always unsubscribed. For big or small streams, auto-receive mode
                // only mutes the video and keeps the subscription. Manual mode unsubscribes only
                // when no audio is being received, so the remote audio keeps playing after the
                // view stops.
                if (streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue()) {
                    LogUtil.i("BRTC-Impl", "unsubscribe this stream(" + userId + ") since its stream type is sub");
                    unsubscribe(stream);
                } else {
                    if(isAutoRecvMode()){
                        muteRemoteVideoStream(userId, true);
                    }else{
                        Logging.report(Logging.Severity.LS_INFO,"VloudRTC", "stopRemoteView("+userId+"): src.has.a:"+remoteStream.hasAudio()+", src.a.enable:"+remoteStream.isAudioEnable()
                                + ", subj.has.a:"+stream.hasAudio()+", subj.a.muted:"+stream.isMutedAudio());
                        if (!stream.hasAudio() || stream.isMutedAudio() || remoteStream.hasAudio() == false) {
                            unsubscribe(stream);
                        }
                    }

                }
                stream.clearAllCanvas();
                // Remove from the canvas list
                brtcVloudStreamCanvas.removeStreamCanvas(stream);
            }
        });
    }

    @Override
    public void addRemoteView(String userId, int streamType, BRTCVideoView videoView) {
        if (!checkVideoViewType(videoView))
            return;
        // Without a main thread handler, the request is dropped silently.
        if(mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            setupCanvas(videoView, userId, false);
            if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
            handler.post(() -> {
                BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
                if (stream != null) {
                    brtcVloudStreamCanvas.addStreamCanvas(stream, videoView);
                    BRTCAdaptCanvas brtcAdaptCanvas = (BRTCAdaptCanvas)videoView;
                    // The returned count already includes the canvas just added.
                    int canvasCount = stream.addRenderCanvas(brtcAdaptCanvas.getCanvas());
                    LogUtil.i("BRTC-Impl", "After adding remote canvas for user(" + userId + "), current canvas count : " + canvasCount);
                } else {
                    LogUtil.w("BRTC-Impl", "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot add new BRTCAdpatCanvas");
                }
            });
        });
    }

    @Override
    public void removeRemoteView(String userId, int streamType, BRTCVideoView videoView) {
        if(!checkVideoViewType(videoView))
            return;
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
            if (null != stream) {
                brtcVloudStreamCanvas.removeStreamCanvas(stream, videoView);
                BRTCAdaptCanvas brtcAdaptCanvas = (BRTCAdaptCanvas)videoView;
                // The returned count already excludes the canvas just removed.
                int canvasCount = stream.removeRenderCanvas(brtcAdaptCanvas.getCanvas());
                LogUtil.i("BRTC-Impl", "After removing remote canvas for user(" + userId + "), current canvas count : " + canvasCount);
            } else {
                LogUtil.w("BRTC-Impl", "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot remove BRTCAdpatCanvas");
            }
        });
    }

    @Override
    public void setLocalRenderMode(final BRTCDef.BRTCVideoFillMode mode) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                localStreams.getMainBRTCVloudStream().setRenderMode(mode);
            }
        });
    }

    @Override
    public void setRemoteRenderMode(final String userId, final BRTCDef.BRTCVideoFillMode mode) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            // Only the big stream of the remote user is affected.
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (null == stream) {
                return;
            }
            stream.setRenderMode(mode);
        });
    }

    @Override
    public void setLocalViewRotation(final int rotation) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                localStreams.getMainBRTCVloudStream().setRenderRotation(rotation);
            }
        });
    }

    @Override
    public void setRemoteViewRotation(final String userId, final int rotation) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            // Only the big stream of the remote user is affected.
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (null == stream) {
                return;
            }
            stream.setRenderRotation(rotation);
        });
    }

    @Override
    public int enableEncSmallVideoStream(final boolean enable, final BRTCSendVideoConfig smallConfig) {
        LogUtil.i("BRTC-Impl", "enableEncSmallVideoStream, enable:" + enable + ", config:" + smallConfig);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return -1;
        // Runs on the worker thread ahead of already queued tasks and blocks the caller until the
        // result is ready, so the return value reflects the work done.
        return (Integer) ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            if (enable) {
                // The small stream must be strictly smaller than the big stream in both width and
                // height. For example, a 640x360 big stream rejects a 640x180 small config,
                // because the widths are equal. This check runs before the local stream check
                // below, so a valid config is stored even when the call then returns -1.
                if (videoConfig.resolution.width <= smallConfig.resolution.width || videoConfig.resolution.height <= smallConfig.resolution.height)
                    return -1;
                smallVideoConfig = smallConfig;
            } else {
                smallVideoConfig = null;
            }

            if (null == localStreams || (!localStreams.isMainStreamExist())) {
                return -1;
            }

            // Re-create the local stream with the new small stream config
            releaseLocalStream(isPublished, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            try {
                if(prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false)){
                    VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    if (isPublished) {
                        client.addStream(localStream);
                        localStream.publish();
                    } else if (isCameraPreview) {
                        localStream.preview();
                    }
                }else{
                    LogUtil.e("BRTC-Impl", "Failed to create local video stream");
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Returns 0 even if re-creating the stream failed or threw IllegalStateException. Only
            // an invalid size or a missing main stream yields -1.
            return 0;
        });
    }

    @Override
    public int setRemoteVideoStreamType(final String userId, final int type) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return -1;
        handler.post(() -> {
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(type));
            // Switch to the requested stream
            switchStreamIndex(stream, type);
        });
        // Returns 0 before the switch has run, so the result says nothing about whether the stream
        // was found.
        return 0;
    }

    @Override
    public void setVideoEncoderMirror(final boolean videoEncodeMirror) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (localStream != null) {
                    VloudStream.EncMirrorMode videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;
                    if (videoEncodeMirror) {
                        videoEncodeMirrorMode = VloudStream.EncMirrorMode.HORIZON_MIRROR;
                    } else {
                        videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;
                    }
                    localStream.setVideoEncoderMirror(videoEncodeMirrorMode);
                    // Recorded only after the local stream accepted the mode.
                    this.videoEncodeMirrorMode = videoEncodeMirrorMode;
                }
            }
        });
    }

    @Override
    public void setVideoEncoderRotation(final BRTCDef.BRTCVideoRotation rotation) {
        // With the gravity sensor active, the call is ignored entirely, including the stored
        // rotation.
        if(gravitySensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            return;
        }

        // Stored before the worker thread check, so it is kept even when the stream cannot be
        // updated now.
        this.videoEncoderRotation = rotation;

        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (localStream != null) {
                    // Any rotation other than 90, 180 or 270 is encoded as 0.
                    VloudStream.EncRotationMode encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_0;
                    if(rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90) {
                        encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_90;
                    } else if(rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180) {
                        encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_180;
                    } else if(rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270) {
                        encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_270;
                    }
                    localStream.setVideoEncoderRotation(encRotationMode);
                }
            }
        });
    }

    @Override
    public void setVideoMuteImage(Bitmap bitmap, int fps) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if(localStream != null) {
                    localStream.setVideoMuteImage(bitmap, fps);
                    // Cached only after a local stream accepted the image.
                    mVideoBitmap = bitmap;
                    mVideoBitmapFps = fps;
                }
            }
        });
    }

    @Override
    public void renewToken(String token) {
        // Called directly on the calling thread, not through the worker handler.
        client.refreshToken(token);
    }

    @Override
    public void setNetworkQosParam(final BRTCDef.BRTCNetworkQosParam brtcNetworkQosParam) {
        // Only stores the preference. Nothing is applied to the running streams here.
        this.brtcVideoQosPreference = brtcNetworkQosParam.preference;
    }

    /********************************Camera capture setting***********************************/

    @Override
    public void switchCamera() {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if(null == cameraCaptureWrapper) {
                return;
            }

            cameraCaptureWrapper.switchCamera();
        });
    }

    /**
     * Returns 0 when already facing the requested way and 1 once a switch is posted. The switch is
     * asynchronous, so isFrontCamera may not reflect it right after the call.
     */
    public int switchCamera(final boolean isFrontCamera) {
        if(isFrontCamera() == isFrontCamera){
            LogUtil.w("BRTC-Impl", "Want to switch camera facing but current facing is already is it");
            return 0;
        }
        switchCamera();
        return 1;
    }

    @Override
    public boolean isCameraZoomSupported() {
        return cameraCaptureWrapper != null ? cameraCaptureWrapper.isCameraZoomSupported() : false;
    }

    public float getCameraZoomMaxRatio() {
        // Returns 0 when no camera capture exists.
        return cameraCaptureWrapper == null ? 0 : cameraCaptureWrapper.getCameraZoomMaxRatio();
    }

    @Override
    public void setZoom(final int distance) {
        // Unlike switchCamera, zoom is applied on the calling thread.
        if(null == cameraCaptureWrapper) {
            return;
        }

        cameraCaptureWrapper.setZoom(distance);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return cameraCaptureWrapper != null ? cameraCaptureWrapper.isCameraTorchSupported() : false;
    }

    @Override
    public boolean enableTorch(final boolean enable) {
        return cameraCaptureWrapper != null ? cameraCaptureWrapper.enableTorch(enable) : false;
    }

    public boolean isCameraAutoFocusEnable() {
        return cameraCaptureWrapper != null ? cameraCaptureWrapper.isCameraAutoFocusEnable() : false;
    }

    public int enableCameraAutoFocus(final boolean enable) {
        return cameraCaptureWrapper == null ? 0 : cameraCaptureWrapper.enableCameraAutoFocus(enable);
    }

    public int setFocusPosition(final int x, final int y) {
        return cameraCaptureWrapper == null ? 0 : cameraCaptureWrapper.setFocusPosition(x, y);
    }

    public void setForceOrientation(final int g_gravity) {
        if(null == cameraCaptureWrapper) {
            return;
        }

        cameraCaptureWrapper.setForceOrientation(g_gravity);
    }

    @Override
    public void snapShotVideo(final String userId, final BRTCDef.BRTCVideoStreamType streamType, final BRTCListener.BRTCSnapShotListener listener) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            VloudStream vloudStream = null;
            // Only a non-null id equal to the local user reads the local streams. Every other id
            // is looked up among the remote users.
            if (null != userId && userId.equals(localUserId) && localStreams != null) {
                vloudStream = localStreams.getVloudStream(streamType);
            } else {
                BRTCVloudStreamWrapper streamWrapper = remoteUsers.get(userId);
                if (streamWrapper != null) {
                    BRTCVloudStream stream = streamWrapper.getStreamByType(streamType);
                    if (stream != null) {
                        vloudStream = stream.getVloudStream();
                    }
                }
            }
            if (vloudStream != null) {
                vloudStream.takeSnapshot(bitmap -> listener.onSnapShotVideo(userId, bitmap));
            } else {
                LogUtil.e("BRTC-Impl", "Not found this user: " + userId + ", cannot make a snapshot");
            }
        });
    }

    @Override
    public void setAudioRoute(BRTCDef.BRTCAudioRoute route)
    {
        Logging.report(Logging.Severity.LS_INFO,"VloudRTC" , "setAudioRoute: " + route.name());
        // Any other route leaves isSpeakerOn unchanged, but the current value is still re-applied
        // below.
        switch (route)
        {
            case BRTCAudioModeSpeakerphone:
                isSpeakerOn = true;
                break;
            case BRTCAudioModeEarpiece:
                isSpeakerOn = false;
                break;
        }

        VloudClient.setSpeakerPhoneOn(isSpeakerOn);
    }

    @Override
    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        configuredSystemVolumeType = type;

        int attr;
        // Any type other than Media or Auto maps to attribute 2. Auto picks 2 only if local audio
        // capture has already started when this is called. It is not re-evaluated when capture
        // starts later.
        switch (type) {
            default:
                attr = 2;
                break;
            case BRTCSystemVolumeTypeMedia:
                attr = 1;
                break;
            case BRTCSystemVolumeTypeAuto:
                if (isStartLocalAudio) {
                    attr = 2;
                } else {
                    attr = 1;
                }
                break;
        }
        // Attribute 2 means communication mode and anything else means normal mode. The audio
        // manager is only touched when its mode differs.
        int mode = (attr == 2) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getMode() != mode) {
            am.setMode(mode);
        }

        // The client is only told about a change of attribute, not about repeated calls with the
        // same one.
        if (attr != configuredAudioAttribute) {
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "setSystemVolumeType from " + configuredAudioAttribute + " to " + attr);
            configuredAudioAttribute = attr;

            client.setSystemVolumeType(attr);
        }
    }

    @Override
    public void enableAudioVolumeEvaluation(final int intervalMs) {
        enableAudioVolume = intervalMs > 0;
        // An interval of zero or less disables volume reports. The stored interval is never below
        // 100 ms, so 50 becomes 100.
        audioVolumeIntervalMs = Math.max(100, intervalMs);
    }
}
