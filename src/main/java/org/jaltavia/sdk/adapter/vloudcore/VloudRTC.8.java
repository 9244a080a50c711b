package org.jaltavia.sdk.adapter.vloudcore;

import android.graphics.Bitmap;
import android.util.Log;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.Size;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VloudFakeCameraCapturer;
import com.baijiayun.utils.LogUtil;
import java.util.HashMap;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudCustomAudio;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

public class VloudRTC extends ABRTC {

    private CameraCaptureWrapper cameraCaptureWrapper;

    private BRTCScreenCapture screenCapture;
    private ScreenCapturerAndroid screenCapturerAndroid;


    private String cameraEnumType;
    private boolean cameraToTexture;
    private Boolean isCameraPublish;


    private LocalStreamWrapper localStreams;

    private BRTCSendVideoConfig smallVideoConfig;
    private BRTCSendAudioConfig audioConfig;
    private BRTCSendVideoConfig videoConfig;
    private BRTCSendVideoConfig screenConfig;

    private BRTCDef.BRTCVideoQosPreference brtcVideoQosPreference;


    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private final BRTCVideoFrameListener videoFrameListener;
    private final BRTCAudioFrameListener audioFrameListener;
    private BRTCDef.BRTCAudioQuality audioQuality;
    private BRTCDef.BRTCRoleType roleType;

    private VloudClient client;
    private VloudStream.EncMirrorMode videoEncodeMirrorMode;
    private boolean enableVideoColored;
    private boolean isPublished;
    private boolean silence;

    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private Bitmap mVideoBitmap;
    private int mVideoBitmapFps;
    private VloudStreamObserver streamObserver;
    private BRTCDef.BRTCVideoRotation videoEncoderRotation;

    private BRTCSendVideoConfig.VideoCodec chooseCodec;

    /**
     * 订阅远端用户的音视频流
     */
    private void subscribe(BRTCVloudStream vloudStream) {
        checkIsOnJavaWorkThread();
        VloudStream stream = vloudStream.getVloudStream();
        if (null != stream) {
            LogUtil.i("BRTC-Impl", "subscribe " + stream.getUserId() + ", " + stream.getStreamId());
            // The subscribe flag is set only when a VloudStream exists. unsubscribe clears it
            // unconditionally.
            vloudStream.setSendSubscribe(true);
            stream.registerObserver(streamObserver);
            stream.subscribe();
            stream.startReportStatus();
            // 启动获取远端用户音量
            stream.startGetAudioLevel(100);
        }
    }

    private void unsubscribe(BRTCVloudStream vloudStream) {
        checkIsOnJavaWorkThread();
        vloudStream.setSendSubscribe(false);
        VloudStream stream = vloudStream.getVloudStream();
        if (null != stream) {
            LogUtil.i("BRTC-Impl", "unsubscribe " + stream.getUserId() + ", " + stream.getStreamId());
            stream.stopReportStatus();
            stream.stopGetAudioLevel();
            stream.unSubscribe();
        }
    }

    private BRTCVloudStream getStreamInfoByStreamType(String userId, BRTCDef.BRTCVideoStreamType type) {
        checkIsOnJavaWorkThread();

        // userId can be null
        if (null == userId) {
            return null;
        }

        BRTCVloudStreamWrapper userStream = remoteUsers.get(userId);
        if (userStream != null) {
            // Every type other than Sub, including Small, resolves to the Big stream.
            if (type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
                return userStream.getStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
            } else {
                return userStream.getStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            }
        } else if (BRTCInternalParams.BRTCRoomType.BIG.ordinal() == roomType && silence) {
            BRTCVloudStreamWrapper newStream = new BRTCVloudStreamWrapper(userId);
            newStream.addStream(userId, "", type);
            remoteUsers.put(userId, newStream);
            return newStream.getStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        }

        return null;
    }

    private boolean setupCanvas(BRTCVideoView brtcVideoView, String streamId, boolean isEnableCover) {
        checkIsOnMainThread();
        // The view must be a BRTCAdaptCanvas, or the cast throws. Every call builds a new
        // BRTCVloudCanvas and replaces the one held by the view. The method always returns true.
        BRTCAdaptCanvas adaptCanvas = (BRTCAdaptCanvas) brtcVideoView;
        adaptCanvas.setAttachedName(streamId);
        adaptCanvas.setEnableVideoColored(enableVideoColored);
        BRTCVloudCanvas vloudCanvas = new BRTCVloudCanvas(adaptCanvas.getContext());
        // 标记是否为预览
        vloudCanvas.setIsPreview(isEnableCover);
        vloudCanvas.setAttachedName(streamId);
        vloudCanvas.setEnableVideoColored(enableVideoColored);

        LogUtil.i("BRTCVideoView",
                "Setup a new BRTCVloudCanvas (Parent: " + adaptCanvas.hashCode() + ", FrameLayout: "
                        + adaptCanvas.getView().hashCode() + ", VloudViewRenderer:" + vloudCanvas.getView().hashCode() + ") for " + streamId);
        vloudCanvas.setViewContainer(adaptCanvas.getView());
        adaptCanvas.setCanvas(vloudCanvas);

        return true;
    }

    private void updateClosestSupportedCameraCaptureResolution() {
        if (cameraCaptureWrapper == null || null == videoConfig || null == videoConfig.resolution) {
            return;
        }

        Size closest = cameraCaptureWrapper.getClosestSizeByResolution(videoConfig.resolution.width,
                videoConfig.resolution.height);
        LogUtil.i("BRTC-Impl", "Update closest camera capture resolution, request(" + videoConfig.resolution.width + "x"
                + videoConfig.resolution.height + "), closest(" + closest.width + "x" + closest.height + ")");
        // This overwrites the shared videoConfig in place, so createConfig and later calls see the
        // supported size. For example, if the camera's closest size to a 1000x600 request were
        // 960x540, videoConfig would hold 960x540 from then on.
        videoConfig.resolution.width = closest.width;
        videoConfig.resolution.height = closest.height;
    }

    private boolean prepareLocalStream(BRTCDef.BRTCVideoStreamType type, boolean enableScreenShare) {
        VloudStream broadcastStream;
        if (null == localStreams) {
            Log.e("BRTC-Impl", "Failed to create local stream because base stream object is null.");
            return false;
        }

        // 如果有设置相机类型，那么则使用设置的相机类型
        if (null != cameraEnumType && !cameraEnumType.equals("")) {
            cameraCaptureWrapper.setCameraEnumerator(cameraEnumType, cameraToTexture);
        }
        // 获取是否为mock相机
        boolean isCameraFake = cameraCaptureWrapper.isCameraFake();

        // 开启屏幕分享时使用屏幕采集，否则使用相机采集
        VideoCapturer videoCapturer = screenCapture.isEnabled() && enableScreenShare ?
                screenCapturerAndroid : cameraCaptureWrapper.getCameraCapture();

        // 本地流已存在
        broadcastStream = localStreams.getVloudStream(type);
        // An existing stream is reused as is. Changed audio or video configs are not applied to it
        // here; only the capturer may be replaced below. The observer is registered again on every
        // call.
        if (broadcastStream != null) {
            broadcastStream.registerObserver(streamObserver);

            // isCameraFake 代表着上次用户设置的相机是否为 fake
            // isCameraFake() 代表着用户这次设置的相机是否为 fake
            LogUtil.d("BRTC-Impl", "isCameraFake: " + isCameraFake + " isCameraFake(): " + cameraCaptureWrapper.isCameraFake() + " videoCapturer: " + (videoCapturer instanceof CameraVideoCapturer));
            // 用户将 FakeCamera 切换为 Camera 时，重新设置采集器
            if (isCameraFake && !cameraCaptureWrapper.isCameraFake() && videoCapturer instanceof CameraVideoCapturer) {
                // 判断是否为 VloudFakeCameraCapturer
                boolean isFakeCamera = videoCapturer instanceof VloudFakeCameraCapturer;

                if (isFakeCamera) {
                    LogUtil.d("BRTC-Impl", "current cameraType is fakeCameraCapturer");
                } else {
                    // 主流使用 videoCapturer 照旧设置当前的最优分辨率
                    updateClosestSupportedCameraCaptureResolution();
                    LogUtil.d("BRTC-Impl", "current cameraType is cameraCapturer");
                }
                // The capturer swap uses videoConfig's orientation even on the reused stream path.
                broadcastStream.setVideoCapture(videoCapturer, videoConfig.orientationMode.ordinal());
            }
            return true;
        }

        if (null == videoCapturer) {
            LogUtil.e("BRTC-Impl", "videoCapturer is Null");
        } else if (videoCapturer instanceof CameraVideoCapturer) {
            LogUtil.d("BRTC-Impl", "videoCapturer is Camera");
        } else if (videoCapturer instanceof ScreenCapturerAndroid) {
            LogUtil.d("BRTC-Impl", "videoCapturer is Screen");
        } else if (videoCapturer instanceof VloudFakeCameraCapturer) {
            LogUtil.d("BRTC-Impl", "videoCapturer is FakceCamera, please check CameraPermission");
        } else {
            LogUtil.d("BRTC-Impl", "videoCapturer is Unknown");
        }


        if (null == videoCapturer) {
            LogUtil.e("BRTC-Impl", "Failed to create local stream because video capture is null.");
            return false;
        } else {
            String streamId = localStreams.getBRTCVloudStreamByStreamType(type).getStreamId();
            BRTCSendVideoConfig config;
            if (screenCapture.isEnabled() && enableScreenShare) {
                // 屏幕分享
                config = screenConfig;
            } else {
                // 视频采集
                updateClosestSupportedCameraCaptureResolution();
                config = videoConfig;
            }
            LogUtil.i("BRTC-Impl", "Create local stream with stream id " + streamId);
            if (null != smallVideoConfig) {
                // The small stream always uses the codec chosen for the session, overriding any
                // codec set on smallVideoConfig.
                smallVideoConfig.codec = chooseCodec;
            }
            boolean isMuteAudio = false;
            boolean isMuteVideo = true;
            BRTCVloudStream brtcVloudStream = localStreams.getBRTCVloudStreamByStreamType(type);
            if (null != brtcVloudStream) {
                // Despite their names, these two flags hold enable states: they are the inverse of
                // the muted flags and reach createConfig as
                // setSubjectAudioEnable/setSubjectVideoEnable. Without a stream entry they default
                // to audio disabled and video enabled.
                isMuteVideo = !brtcVloudStream.isMutedVideo();
                isMuteAudio = !brtcVloudStream.isMutedAudio();
                LogUtil.d("BRTC-Impl", "prepareLocalStream, videoEnable: " + isMuteVideo + ", audioEnable: " + isMuteAudio);
            }

            if (null != brtcVloudStream) {
                // 标志用户状态
                brtcVloudStream.setHasAudio(hasAudioPurview());
                brtcVloudStream.setHasVideo(hasVideoPurview());
            }

            broadcastStream = VloudStream.create(createConfig(streamId, audioConfig, config, smallVideoConfig, type, isMuteAudio, isMuteVideo), localUserId, roomId);
            broadcastStream.registerObserver(streamObserver);
            broadcastStream.setVideoCapture(videoCapturer, config.orientationMode.ordinal());
            broadcastStream.setLocalVideoFrameListener(videoFrameListener);
            VloudCustomAudio customAudio = VloudClient.getCustomAudio();
            // The audio frame callback is installed only when a listener has been set; otherwise
            // custom audio is left untouched.
            if (null != customAudio && audioFrameListener.getListener() != null) {
                customAudio.setAudioFrameCallback(audioFrameListener);
            }

            broadcastStream.setVideoMuteImage(mVideoBitmap, mVideoBitmapFps);

            // Local audio and the 100 ms audio level polling start only for non-Sub streams, so a
            // screen stream never captures the microphone.
            if (type != BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
                // 没有麦克风权限时上报错误
                if (!CameraCaptureWrapper.hasMicPhonePermission(context)) {
                    // A missing microphone permission is reported but does not stop stream
                    // creation.
                    reportError(-1317);
                }

                // This mutates the shared audioConfig after this stream's config was built at line
                // 247. Only streams created later pick up the disabled noise suppression and
                // highpass filter, and the change persists after the quality changes again.
                if (audioQuality == BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic) {
                    audioConfig.enableNs = false;
                    audioConfig.enableHighpassFilter = false;
                }

                broadcastStream.startLocalAudio(audioQuality.getValue());
                broadcastStream.startGetAudioLevel(100);
            }

            brtcVloudStream.setVloudStream(broadcastStream);

            // 设置编码旋转角度
            setVideoEncoderRotation(videoEncoderRotation);
        }

        boolean isSuccessCreate;
        // Success is judged by reading back what line 273 stored in localStreams.
        VloudStream stream = localStreams.getVloudStream(type);
        isSuccessCreate = stream != null;

        return isSuccessCreate;
    }

    private boolean releaseLocalStream(boolean isUnpublish, BRTCDef.BRTCVideoStreamType type) {
        LogUtil.i("BRTC-Impl", "Release local stream, unpublish(" + isUnpublish + ")");

        if (null == localStreams || localStreams.getVloudStream(type) == null) {
            Log.w("BRTC-Impl", "Failed to release local stream because base stream object is null.");
            return false;
        }

        VloudStream broadcastStream = localStreams.getVloudStream(type);
        // The tracks are disabled and the observer is detached before unPublish, so no further
        // callbacks reach this object during teardown.
        if (isUnpublish) {
            broadcastStream.enableAudioTrack(false);
            broadcastStream.enableVideoTrack(false);
            broadcastStream.unregisterObserver();
            broadcastStream.unPublish();
            LogUtil.d("BRTC-Impl", "releaseLocalStream, unpublish");
        }

        // 从引擎中删除
        if (null != client) {
            client.removeStream(broadcastStream);
        }

        // 释放本身
        broadcastStream.release();
        BRTCVloudStream userStream = localStreams.getBRTCVloudStreamByStreamType(type);
        if (userStream != null) {
            userStream.setVloudStream(null);
        }

        // Only the Sub entry is dropped from localStreams. The Big entry stays with a null
        // VloudStream, so its stream id and mute flags survive for the next prepareLocalStream.
        if (type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
            localStreams.removeStream(type);
        }

        LogUtil.i("BRTC-Impl", "Local stream release finished");
        return true;
    }

    private void togglePublishStream(boolean enable) {
        checkIsOnJavaWorkThread();
        if (null == localStreams) {
            LogUtil.e("BRTC-Impl", "Failed to togglePublishStream because localStreams object is null.");
            return;
        }

        try {
            VloudStream broadcastStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (broadcastStream == null) {
                LogUtil.d("BRTC-Impl", "Failed to togglePublishStream because base vloud stream object is null.");
                return;
            }
            if (enable) {
                LogUtil.i("BRTC-Impl", "Publish stream");
                client.addStream(broadcastStream);
                broadcastStream.publish();
                broadcastStream.setVideoEncoderMirror(videoEncodeMirrorMode);
                broadcastStream.startReportStatus();
                isPublished = true;
            } else {
                LogUtil.i("BRTC-Impl", "Unpublish stream");
                // Any unpublish clears the camera publish flag, whichever branch runs.
                isCameraPublish = false;
                // An anchor keeps the local stream alive, so capture and preview go on and the
                // next publish can reuse it. Other roles release it entirely, and the next publish
                // needs a new stream.
                if (roleType == BRTCDef.BRTCRoleType.BRTCRoleAnchor) {
                    broadcastStream.stopReportStatus();
                    broadcastStream.stopGetAudioLevel();
                    broadcastStream.unregisterObserver();
                    broadcastStream.unPublish(false);
                    client.removeStream(broadcastStream);
                    isPublished = false;
                } else {
                    releaseLocalStream(true, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private VloudStreamConfig createConfig(String streamId,
                                           BRTCSendAudioConfig audioConfig,
                                           BRTCSendVideoConfig videoConfig,
                                           BRTCSendVideoConfig smallVideoConfig,
                                           BRTCDef.BRTCVideoStreamType type,
                                           boolean isMuteAudio, boolean isMuteVideo) {
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();
        builder.setStreamId(streamId);
        // use stream id to check local stream is a screen stream
        boolean isScreen = streamId.contains("screen");
        builder.setSubjectHasAudio(!isScreen && hasAudioPurview());
        builder.setSubjectHasVideo(hasVideoPurview());
        builder.setSubjectAudioEnable(isMuteAudio);
        builder.setSubjectVideoEnable(isMuteVideo);

        // 清晰优先时保持分辨率，否则保持帧率
        builder.setVloudDegradationPreference(brtcVideoQosPreference == BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceClear ? VloudStreamConfig.VloudDegradationPreference.MAINTAIN_RESOLUTION : VloudStreamConfig.VloudDegradationPreference.MAINTAIN_FRAMERATE);
        // 音频配置
        Map<String, Boolean> audioProcessingMap = new HashMap<>();
        // With no audioConfig, every processing option defaults to on, except the AEC dump and
        // AGC2.
        audioProcessingMap.put("highpass_filter", audioConfig == null || audioConfig.enableHighpassFilter);
        audioProcessingMap.put("noise_suppression", audioConfig == null || audioConfig.enableNs);
        audioProcessingMap.put("echo_cancellation", audioConfig == null || audioConfig.enableAec);
        audioProcessingMap.put("auto_gain_control", audioConfig == null || audioConfig.enableAgc);
        audioProcessingMap.put("delay_agnostic_aec", audioConfig == null || audioConfig.enableDaAec);
        audioProcessingMap.put("aec_dump_file_enable",  audioConfig != null && audioConfig.enableAecDumpFile);

        audioProcessingMap.put("auto_gain_control2", audioConfig != null && audioConfig.enableAgc2);
        // Enabling delay-agnostic AEC also forces AEC3 and its external delay estimator on,
        // whatever their own flags say.
        audioProcessingMap.put("aec3_use_external_delay_estimator", audioConfig == null || audioConfig.enableAEC3ExternalDelayEstimator || audioConfig.enableDaAec);
        audioProcessingMap.put("aec3_use_the_ability", audioConfig == null || audioConfig.enableAec3 || audioConfig.enableDaAec);

        Map<String, Integer> audioProcessingValueConfig = new HashMap<>();
        // Without an audioConfig, the AGC2 gain is 0 dB.
        audioProcessingValueConfig.put("auto_gain_control2_db", audioConfig != null ? audioConfig.valueAgc2GainDb : 0);

        // 辅流为屏幕分享，主流为摄像头
        builder.setVideoStreamType(type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub ? VloudStreamConfig.VideoStreamType.SCREEN : VloudStreamConfig.VideoStreamType.CAMERA);
        builder.setAudioProcessConfig(audioProcessingMap);
        builder.setAudioProcessValueConfig(audioProcessingValueConfig);
        builder.setAudioNack(true).setAudioProcessing(true);
        if (audioConfig == null) {
            // Defaults without an audioConfig: OPUS at a bandwidth of 32.
            builder.setAudioCodec(BRTCSendAudioConfig.AudioCodec.OPUS.name()).setAudioBandWidth(32);
        } else {
            // 设置编码率和编码参数
            builder.setAudioBandWidth(audioConfig.bitrate).setAudioCodec(audioConfig.codec.name());
        }
        // 视频配置
        if (videoConfig == null) {
            // Defaults without a videoConfig: H264 at 15 fps, with one 640x360 layer at 400.
            builder.setVideoCodec(BRTCSendVideoConfig.VideoCodec.H264.name()).setFps(BRTCSendVideoConfig.FRAME_RATE.FRAME_RATE_FPS_15.getValue()).addVideoInfo(640, 360, 400);
        } else {
            builder.addVideoInfo(videoConfig.resolution.width, videoConfig.resolution.height, videoConfig.bitrate);
            builder.setVideoCodec(videoConfig.codec.name()).setFps(videoConfig.frameRate);
        }
        // The small layer is appended after the main layer, so the main layer is always the first
        // video info. A Sub stream never gets a small layer.
        if (null != smallVideoConfig && type != BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
            builder.addVideoInfo(smallVideoConfig.resolution.width, smallVideoConfig.resolution.height, smallVideoConfig.bitrate);
        }
        return builder.getConfig();
    }

}
