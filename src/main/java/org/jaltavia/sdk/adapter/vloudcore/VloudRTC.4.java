package org.jaltavia.sdk.adapter.vloudcore;
import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;
import java.util.Map;
import java.util.UUID;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

public class VloudRTC extends ABRTC {
    private VloudClient client;
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;
    private BRTCSendVideoConfig videoConfig;
    private BRTCSendAudioConfig audioConfig;
    private DisplayOrientationDetector orientationEventListener;
    private boolean isAudioAllMute;
    private boolean isVideoAllMute;
    private BRTCScreenCapture screenCapture;
    private BRTCDef.BRTCVideoStreamType ScreenType;
    private Boolean isCameraPublish;
    private Boolean isCameraPreview;
    private BRTCVideoView cameraView;
    private CameraCaptureWrapper cameraCaptureWrapper;
    private boolean isPublished;
    private LocalStreamWrapper localStreams;
    private InternalConstant.BRTC_VIDEO_MIRROR_MODE mVideoRenderMirror;
    private Boolean isFrontCamera;


    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private boolean silence;


    @Override
    public void muteAllRemoteAudio(boolean muted) {
        LogUtil.i("BRTC-Impl", "muteAllRemoteAudio: " + muted);
        // When the worker thread is gone, the call is dropped silently.
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            // The flag is set on the worker thread, so per-user mute calls queued after this one
            // see the new value.
            isAudioAllMute = muted;
            for (Map.Entry<String, BRTCVloudStreamWrapper> userStreamInfo : remoteUsers.entrySet()) {
                BRTCVloudStreamWrapper streamWrapper = userStreamInfo.getValue();
                if (streamWrapper != null) {
                    for (BRTCVloudStream brtcVloudStream : streamWrapper.getAllStreams()) {
                        muteRemoteAudioStreamInternal(brtcVloudStream, muted);
                    }
                }
            }
        });
    }

    private void muteRemoteVideoStreamInternal(BRTCVloudStream stream, boolean mute) {
        // Must run on the worker thread, because it reads isVideoAllMute and stream state that
        // only the handler thread writes.
        checkIsOnJavaWorkThread();
        if (stream == null) {
            LogUtil.w("BRTC-Impl", "Try to mute remote stream audio but stream object is null");
            return;
        }
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute remote video(" + stream.getUserId() + ", " + stream.getStreamId() + "): " + mute + ", " + isVideoAllMute);
        stream.setMutedVideo(mute);
        VloudStream vloudStream = stream.getVloudStream();
        if (vloudStream != null) {
            try {
                // In auto receive mode only the video track is toggled. Otherwise enableVideo is
                // used.
                if (isAutoRecvMode()) {
                    vloudStream.enableVideoTrack(!mute);
                } else {
                    vloudStream.enableVideo(!mute);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // 如果取消静音，需要订阅
        if (!mute && !stream.isSendSubscribe()) {
            LogUtil.i("BRTC-Impl", "Subscribe stream(" + stream.getStreamId() + ") since unmute video");
            subscribe(stream);
        }
    }

    /**
     * 按照视频的类型来对流进行mute
     */
    private void muteRemoteVideoStreamByType(int streamType, String id, boolean muted) {
        LogUtil.i("BRTC-Impl", "muteRemoteVideoStreamByType(" + streamType + "), uid:" + id + ", mute:" + muted);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        handler.post(() -> {
            boolean mute;
            // Effective mute is the global flag OR the per-user request, so unmuting one user has
            // no effect while all remote video is muted.
            if (isVideoAllMute || muted) {
                mute = true;
            } else {
                mute = false;
            }

            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(id, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
            if (brtcVloudStream == null) {
                LogUtil.w("BRTC-Impl", "Not found stream info by id(" + id + "), cannot set video mute state");
                return;
            }

            brtcVloudStream.setMutedVideo(mute);
            // In a BIG room with silence set, an unmute only queries the user from the server. The
            // stream's mute flag is already cleared above, but its video is not re-enabled or
            // subscribed here.
            if (roomType == BRTCInternalParams.BRTCRoomType.BIG.ordinal() && !mute && silence) {
                LogUtil.d("BRTC-Impl", "roomType: " + roomType + ", Need to search user from server");
                queryUser(new String[]{id});
            } else {
                muteRemoteVideoStreamInternal(brtcVloudStream, mute);
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        // The single-argument overload always targets the big stream.
        muteRemoteVideoStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.ordinal(), userId, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        muteRemoteVideoStreamByType(streamType, userId, mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean muted) {
        LogUtil.i("BRTC-Impl", "muteAllRemoteVideoStreams: " + muted);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            // The flag is set before the loop, so later muteRemoteVideoStreamByType calls OR it
            // into their result.
            isVideoAllMute = muted;
            for (Map.Entry<String, BRTCVloudStreamWrapper> userStreamInfo : remoteUsers.entrySet()) {
                BRTCVloudStreamWrapper streamWrapper = userStreamInfo.getValue();
                if (streamWrapper != null) {
                    for (BRTCVloudStream brtcVloudStream : streamWrapper.getAllStreams()) {
                        muteRemoteVideoStreamInternal(brtcVloudStream, muted);
                    }
                }
            }
        });
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        LogUtil.i("BRTC-Impl", "setRemoteAudioVolume: uid:" + userId + ", volume:" + volume);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (brtcVloudStream == null) {
                return;
            }

            VloudStream vloudStream = brtcVloudStream.getVloudStream();
            if (vloudStream == null) {
                return;
            }
            // VloudClient 里 setVolume 使用的范围是 0.0-10.0, 而 volume 期望的范围是 0-100
            try {
                // Clamps to 0-100 before scaling, so 150 becomes 10.0, 55 becomes 5.5 and -5
                // becomes 0.0.
                vloudStream.setVolume(Math.min(Math.max(volume, 0), 100) / 10.0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        });

    }

    // 更新画面质量代理
    @Override
    public void setVideoEncoderParam(BRTCSendVideoConfig param) {
        // videoConfig must already be set here. An equal config returns before the thread check,
        // without recreating the stream.
        if (videoConfig.configEquals(param)) {
            return;
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        LogUtil.i("BRTC-Impl", "setVideoEncoderParam: " + param.toString());
        handler.post(() -> {
            // The config is stored even when no main stream exists yet, so it is kept for later.
            videoConfig = param;
            if (localStreams == null || !localStreams.isMainStreamExist()) {
                return;
            }
            //重新创建
            releaseLocalStream(isPublished, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            try {
                if (prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false)) {
                    VloudStream vloudStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    if (isPublished) {
                        client.addStream(vloudStream);
                        vloudStream.publish();
                    } else {
                        if (isCameraPreview) {
                            vloudStream.preview();
                        }
                    }
                } else {
                    LogUtil.e("BRTC-Impl", "Failed to create local video stream");
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig audioConfig) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            // A null config is stored but not logged.
            this.audioConfig = audioConfig;
            if (this.audioConfig != null) {
                LogUtil.i("BRTC-Impl", "Set audio encoder config: " + this.audioConfig);
            }
        });
    }

    /**
     * 避免非法的VideoView调用到此处
     */
    private boolean checkVideoViewType(BRTCVideoView videoView) {
        // Views of any other type are rejected because later code casts them to BRTCAdaptCanvas.
        if (!(videoView instanceof BRTCAdaptCanvas)) {
            LogUtil.e("BRTC-Impl", "Wrong video view type, use BRTCAdaptCanvas");
            return false;
        }
        return true;
    }

    @Override
    public void startLocalPreview(boolean isFrontCamera, BRTCVideoView local) {
        if (!checkVideoViewType(local)) {
            return;
        }
        // The view and facing are kept even when the room has not been joined yet.
        cameraView = local;  // 保留参数引用
        this.isFrontCamera = isFrontCamera;
        if (localStreams == null) {
            LogUtil.w("BRTC-Impl", "Start local video preview need to join room first");
            return;
        }
        // While screen sharing occupies the big stream, this call only stops the screen capture
        // and returns. The camera preview is not started until startLocalPreview is called again.
        if (screenCapture.isEnabled() && ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) {
            //开启了屏幕分享，需要关闭屏幕分享
            stopScreenCapture();
            return;
        }
        BRTCVloudStream localMainStream = localStreams.getMainBRTCVloudStream();
        // A main stream whose ID is the literal "null" is replaced by a new stream with a random
        // UUID. The main stream is then re-read so the rest of the method uses the new one.
        if (localMainStream.getStreamId().equals("null")) {  // 匹配预览在前进房后情况
            localStreams.addStream(UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            localMainStream = localStreams.getMainBRTCVloudStream();
        }
        // 校验设置是否已经存在
        if (localMainStream.findCanvas(((BRTCAdaptCanvas) local).getCanvas()) != null) {
            LogUtil.w("BRTC-Impl", "Already set preview video view(" + local + ")");
            return;
        }
        // 开始预览
        orientationEventListener.enable();
        if (mainHandler == null) {
            return;
        }
        BRTCVloudStream finalLocalMainStream = localMainStream;
        // The canvas is set up on the main thread before the stream work is queued to the worker
        // thread. This keeps rendering from starting on a canvas that is not ready.
        mainHandler.post(() -> {
            setupCanvas(local, "local_" + finalLocalMainStream.getUserId(), true);
            if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> {
                if (prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false)) {
                    CameraCaptureWrapper.CameraFacing cameraFacing;
                    if (isFrontCamera) {
                        cameraFacing = CameraCaptureWrapper.CameraFacing.FRONT;
                    } else {
                        cameraFacing = CameraCaptureWrapper.CameraFacing.BACK;
                    }
                    if (cameraCaptureWrapper != null) {
                        // The camera is switched only when the requested facing differs from the
                        // current one. This avoids an extra switch on repeated calls.
                        if (cameraFacing != cameraCaptureWrapper.getCameraFacing()) {
                            cameraCaptureWrapper.setCameraFacing(cameraFacing);
                            cameraCaptureWrapper.switchCamera();
                        }
                    }
                    try {
                        VloudStream vloudStream = finalLocalMainStream.getVloudStream();
                        if (isCameraPublish) {
                            client.addStream(vloudStream);
                            vloudStream.publish();
                        }
                        // The flag keeps preview() from being called twice on the same stream.
                        if (!isCameraPreview) {
                            vloudStream.preview();
                            isCameraPreview = true;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // The front-camera flag passed here must match addLocalPreview and
                    // setLocalViewMirror, so every local canvas mirrors the same way.
                    finalLocalMainStream.setMirrorMode(mVideoRenderMirror, this.isFrontCamera ? 16 : 0);
                    brtcVloudStreamCanvas.addStreamCanvas(finalLocalMainStream, local);
                    finalLocalMainStream.renderCanvas(((BRTCAdaptCanvas) local).getCanvas(), new FirstRenderListener(new RenderCallback() {
                        @Override
                        public void onFrameSize(int frameWidth, int frameHeight, BRTCAdaptCanvas canvas) {
                            getEventHandler().onFirstVideoFrame(localUserId,
                                    finalLocalMainStream.getStreamType().ordinal(), frameWidth, frameHeight);
                        }
                    }, ((BRTCAdaptCanvas) local)));
                } else {
                    LogUtil.e("BRTC-Impl", "Failed to create local stream, cannot start preview");
                }
            });

        });
    }

    private void stopLocalPreviewInternal() {

        orientationEventListener.disable();
        isCameraPreview = false;

        cameraView = null;  // 释放对BRTCVideoView的引用(引用生命周期不一致)
        try {
            // The main stream's preview and canvases are torn down only when screen capture is off
            // or uses the sub stream. Otherwise the big stream belongs to screen sharing and is
            // left alone.
            if (localStreams != null && (!screenCapture.isEnabled() || ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub)) {
                VloudStream vloudStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (vloudStream != null) {
                    vloudStream.unPreview();
                }

                localStreams.getMainBRTCVloudStream().clearAllCanvas();
                brtcVloudStreamCanvas.removeStreamCanvas(localStreams.getMainBRTCVloudStream());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (cameraCaptureWrapper != null) {
            cameraCaptureWrapper.stopCapture();
        }
    }

    @Override
    public void stopLocalPreview() {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            LogUtil.w("BRTC-Impl", "Cannot stop local preview because handler thread had been destroyed");
            return;
        }
        // Teardown runs on the worker thread, in order with other queued stream work.
        handler.post(this::stopLocalPreviewInternal);
    }

    @Override
    public void addLocalPreview(BRTCVideoView local) {
        if (!checkVideoViewType(local)) {
            return;
        }
        // 开始预览
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            if (localStreams != null) {
                setupCanvas(local, "local_" + localStreams.getMainBRTCVloudStream().getUserId(), true);
                if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
                    return;
                }
                handler.post(() -> {
                    localStreams.getMainBRTCVloudStream().setMirrorMode(mVideoRenderMirror, isFrontCamera ? 16 : 0);
                    brtcVloudStreamCanvas.addStreamCanvas(localStreams.getMainBRTCVloudStream(), local);
                    int canvasCount = localStreams.getMainBRTCVloudStream().addRenderCanvas(((BRTCAdaptCanvas) local).getCanvas());
                    LogUtil.i("BRTC-Impl", "After adding local preview canvas, current canvas count: " + canvasCount);
                });
            }
        });
    }

    @Override
    public void removeLocalPreview(BRTCVideoView local) {
        if (!checkVideoViewType(local)) {
            return;
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            if (localStreams != null) {
                LogUtil.i("BRTC-Impl", "Remove local preview canvas (" + local + ")");
                brtcVloudStreamCanvas.removeStreamCanvas(localStreams.getMainBRTCVloudStream(), local);
                int canvasCount = localStreams.getMainBRTCVloudStream().removeRenderCanvas(((BRTCAdaptCanvas) local).getCanvas());
                LogUtil.i("BRTC-Impl", "After removing local preview canvas, current canvas count: " + canvasCount);
            }
        });
    }


    @Override
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE type) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (localStreams != null) {
                // The mode is stored only when local streams exist. Before joining, the call has
                // no effect.
                mVideoRenderMirror = type;
                localStreams.getMainBRTCVloudStream().setMirrorMode(mVideoRenderMirror, isFrontCamera ? 16 : 0);
            }
        });
    }

    @Override
    public void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCVideoMirrorType mirror) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(userId, streamType);
            if (brtcVloudStream != null) {
                // Enable maps to HORIZONTAL and anything else to NONE. Remote streams always pass
                // 0 as the second argument.
                brtcVloudStream.setMirrorMode(mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable ? InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL : InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE, 0);
            }
        });
    }

    @Override
    public void startRemoteView(String userId, int streamType, BRTCVideoView remote) {
        if (!checkVideoViewType(remote)) {
            return;
        }
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            setupCanvas(remote, userId, false);
            if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> {
                BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
                if (brtcVloudStream == null) {
                    LogUtil.e("BRTC-Impl", "Cannot start remote video view (uid: " + userId + ", type: " + streamType + " since stream info not found");
                    return;
                }
                // Sub streams are always subscribed here. In manual receive mode a main stream is
                // subscribed unless both its audio and video are muted. In auto mode a main stream
                // is never subscribed here.
                boolean isSubStream = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.ordinal();
                boolean manual_sub = false;
                // 手动订阅时检查是否需要去订阅
                if (!isAutoRecvMode() && !isSubStream) {
                    if (brtcVloudStream.isMutedAudio() && brtcVloudStream.isMutedVideo()) {
                        manual_sub = false;
                    } else {
                        manual_sub = true;
                    }
                } else {
                    manual_sub = false;
                }
                if (!manual_sub) {
                    LogUtil.i("BRTC-Impl", "startRemoteView, brtcVloudStream.isMutedAudio():" + brtcVloudStream.isMutedAudio() + ", " +
                            "brtcVloudStream.isMutedVideo():" + brtcVloudStream.isMutedVideo() + ", isAutoRecvMode():" + isAutoRecvMode());
                }
                LogUtil.i("BRTC-Impl", "startRemoteView, uid:" + userId + ", type:" + streamType + ", manual_sub:" + manual_sub);

                //需要添加订阅, 需要在addCanvas的时候
                if (isSubStream || manual_sub) {
                    LogUtil.i("BRTC-Impl", "subscribe stream (" + "uid:" + userId + ") because {isSubStream: " + isSubStream + ", isManualSubStream: " + manual_sub + "}");
                    subscribe(brtcVloudStream);
                }
                Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "startRemoteView, " + userId + ", " + brtcVloudStream.getStreamId());
                // Opening a view unmutes the stream's video, which also subscribes it if no
                // subscribe has been sent yet.
                if (brtcVloudStream.isMutedVideo()) {
                    muteRemoteVideoStreamInternal(brtcVloudStream, false);
                }
                brtcVloudStreamCanvas.addStreamCanvas(brtcVloudStream, remote);
                brtcVloudStream.renderCanvas(((BRTCAdaptCanvas) remote).getCanvas(), new FirstRenderListener(new RenderCallback() {
                    @Override
                    public void onFrameSize(int frameWidth, int frameHeight, BRTCAdaptCanvas canvas) {
                        getEventHandler().onFirstVideoFrame(userId, streamType, frameWidth, frameHeight);
                    }
                }, (BRTCAdaptCanvas) remote));
                // The stream index is switched after the canvas is registered and rendering has
                // started.
                switchStreamIndex(brtcVloudStream, streamType);

            });
        });
    }


}
