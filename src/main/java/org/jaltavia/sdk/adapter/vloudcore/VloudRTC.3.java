package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;
import java.util.Map;
import java.util.UUID;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.utils.HandlerManager;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudBeautyManager;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.util.Utils;

public class VloudRTC extends ABRTC {

    private VloudClient client;

    private JoinConfig config;
    private CameraCaptureWrapper cameraCaptureWrapper;

    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;

    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;

    private LocalStreamWrapper localStreams;
    private BRTCVideoView cameraView, screenView;
    private BRTCDef.BRTCRoleType roleType;
    private BRTCDef.BRTCAudioQuality audioQuality;
    private DisplayOrientationDetector orientationEventListener;
    private MainThreadProxyEventHandler eventHandler;
    private Boolean isFrontCamera;
    private boolean isAudioAllMute;
    private boolean enableAudioVolume;
    private BRTCDef.BRTCSystemVolumeType configuredSystemVolumeType;

    private BRTCScreenCapture screenCapture;

    private boolean isStartLocalAudio = false;

    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private boolean silence;

    private boolean inRoom;

    private long roomEnterTime;
    private String comments;

    private final Runnable statisticsProcess;

    /**
     * Runs under the object lock. Each remote stream is unsubscribed and released before the map
     * is cleared. The local wrapper and the canvas list are dropped too, so no stream outlives a
     * leave or destroy.
     */
    private synchronized void clearBRTCVloudStream() {
        cameraView = null;
        screenView = null;
        if (remoteUsers != null || !remoteUsers.isEmpty()) {
            for (Map.Entry<String, BRTCVloudStreamWrapper> entry : remoteUsers.entrySet()) {
                BRTCVloudStreamWrapper wrapper = entry.getValue();
                if (wrapper == null) {
                    continue;
                }
                for (BRTCVloudStream stream : wrapper.getAllStreams()) {
                    if (stream == null) {
                        continue;
                    }
                    // This try is per stream, so an IllegalStateException from one stream is
                    // logged and the loop goes on to the rest.
                    try {
                        unsubscribe(stream);
                        VloudStream vloudStream = stream.getVloudStream();
                        if (vloudStream != null) {
                            // The observer is removed before dispose so no callback reaches a
                            // stream that has been released.
                            vloudStream.unregisterObserver();
                            vloudStream.dispose();
                        }
                    } catch (IllegalStateException e) {
                        LogUtil.e("BRTC-Impl", e.getMessage());
                    }
                }
                wrapper.removeAll();
            }
            remoteUsers.clear();
        }
        try {
            if (localStreams != null) {
                localStreams.dispose();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // localStreams is nulled even when dispose throws. The mute methods then see null and
            // return early instead of using a half-released wrapper.
            localStreams = null;
        }
        brtcVloudStreamCanvas.clearCanvasList();
    }

    /**
     * Must run on the Java work thread. It does nothing when the stream or its VloudStream is
     * missing, or when the type already matches.
     */
    private void switchStreamIndex(BRTCVloudStream stream, int type) {
        checkIsOnJavaWorkThread();
        if (stream == null) {
            LogUtil.w("BRTC-Impl", "Not found BRTCVloudStream by type(" + type + ")");
            return;
        }
        if (stream.getStreamType().getValue() == type) {
            Log.v("BRTC-Impl", "Same stream type(" + type + "), skip switch");
            return;
        }
        VloudStream vloudStream = stream.getVloudStream();
        if (vloudStream == null) {
            LogUtil.w("BRTC-Impl", "Not found VloudStream by type(" + type + ")");
            return;
        }
        try {
            VloudStreamConfig streamConfig = vloudStream.getConfig();
            // With only one video layer nothing changes, not even the recorded stream type.
            if (streamConfig != null && streamConfig.getVideoStreamCount() > 1) {
                stream.setStreamType(BRTCDef.BRTCVideoStreamType.fromInt(type));
                // index 0 is the small stream, index 1 the big one
                int index = (type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall.ordinal()) ? 0 : 1;
                LogUtil.i("BRTC-Impl", "Switch stream index to " + index + " for " + stream.getStreamId());
                vloudStream.toggleVideoStream(index);
            }
        } catch (IllegalStateException e) {
            LogUtil.e("BRTC-Impl", "Failed to switch stream index for stream id: " + vloudStream.getStreamId());
            e.printStackTrace();
        }
    }

    private void clearRemoteUserMap() {
        checkIsOnJavaWorkThread();
        for (BRTCVloudStreamWrapper wrapper : remoteUsers.values()) {
            if (wrapper != null) {
                wrapper.removeAll();
            }
        }
        remoteUsers.clear();
    }

    /**
     * Returns a null-object listener, so callers never need to check for null.
     */
    private BRTCListener getEventHandler() {
        BRTCListener listener = eventHandler;
        return listener == null ? new NullBRTCListener() : listener;
    }

    /**
     * init must run after construction, before the instance is handed out.
     */
    public static VloudRTC createVloudRTC(BRTCInternalParams params) {
        VloudRTC rtc = new VloudRTC(params);
        rtc.init();
        return rtc;
    }

    public VloudBeautyManager getVloudBeautyManager() {
        return VloudClient.getVloudBeautyManager();
    }

    public boolean isFrontCamera() {
        // Reports the front camera while no capture wrapper exists.
        CameraCaptureWrapper.CameraFacing cameraFacing = (cameraCaptureWrapper == null) ?
                CameraCaptureWrapper.CameraFacing.FRONT : cameraCaptureWrapper.getCameraFacing();
        return cameraFacing == CameraCaptureWrapper.CameraFacing.FRONT;
    }

    @Override
    public void setListener(BRTCListener listener) {
        // Callbacks go through mainHandler, and the screen capture shares the same wrapper.
        eventHandler = new MainThreadProxyEventHandler(mainHandler, listener);
        if (screenCapture != null) {
            screenCapture.setEventHandler(eventHandler);
        }
    }


    /**
     * Order matters. Statistics stop first, then the API task thread is stopped with a wait of up
     * to 2000 ms. Only then are streams, camera, listeners and globals released.
     */
    @Override
    public void destroy() {
        LogUtil.i("BRTC-Impl", "VloudRTC destroy, handler: " + handler + ", handlerThread:" + handlerThread);
        unInitStatisticsReporter();
        if (screenCapture != null) {
            screenCapture.hideFloatingWindow();
            screenCapture.setHandler(null);
        }
        HandlerManager.instance().getApiTaskThread().quitSafely();
        try {
            HandlerManager.instance().getApiTaskThread().join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
        // Release on the Java work thread when it is alive, otherwise run inline.
        Runnable uninitRunnable = new Runnable() {
            @Override
            public void run() {
                clearBRTCVloudStream();

                enableAudioVolume = false;
                if (orientationEventListener != null) {
                    orientationEventListener.setListener(null);
                    orientationEventListener = null;
                }

                if (cameraCaptureWrapper != null) {
                    cameraCaptureWrapper.dispose();
                    cameraCaptureWrapper = null;
                }

                clearRemoteUserMap();
                Utils.getActivityLifecycle().removeOnAppStatusChangedListener(VloudRTC.class);

                unInitScreenCapturer();
                VloudClient.uninitGlobals();
            }
        };
        // When the work thread is dead or was never set, the release runs inline on the caller's
        // thread.
        if (handlerThread == null || !handlerThread.isAlive() || handler == null) {
            LogUtil.d("BRTC-Impl", "handlerThread is not alive");
            uninitRunnable.run();
        } else {
            // A pending statistics callback is dropped so it cannot run after the release task.
            handler.removeCallbacks(statisticsProcess);
            handler.post(uninitRunnable);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.destroy();
        }
    }

    /**
     * An existing work thread is reused; otherwise the shared one is taken from HandlerManager. If
     * it is not alive the call returns without any error report. params must be a
     * BRTCInternalParams, because the cast on the work thread would otherwise throw.
     */
    @Override
    public void joinRoom(BRTCDef.BRTCParams params) {
        if (handlerThread != null) {
            LogUtil.i("BRTC-Impl", "joinRoom, handlerThread = " + handlerThread + "-" + handlerThread.getThreadId());
        } else {
            this.handler = HandlerManager.instance().getVloudJava();
            this.handlerThread = HandlerManager.instance().getVloudJavaThread();
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        handler.post(() -> {
            BRTCInternalParams params1 = (BRTCInternalParams) params;
            // userId is checked before token, so when both are null only the userId error is
            // reported.
            if (params1.userId == null) {
                reportError(-3319);
                return;
            }
            if (params1.token == null) {
                reportError(-2001);
                return;
            }
            this.localUserId = params1.userId;
            roomId = params1.roomId;
            roleType = params1.role;
            roomType = params1.roomType.ordinal();
            silence = params1.silecne;
            // The local wrapper is built with the current client, and stale remote users are
            // cleared before joining.
            localStreams = new LocalStreamWrapper(localUserId, client);
            clearRemoteUserMap();

            config = new JoinConfig();
            config.roomId = params1.roomId;
            config.userId = params1.userId;
            config.roomType = params1.roomType.ordinal(); //房间类型
            config.isSilence = params1.silecne;
            config.platform = "Android";
            config.version = "2.6.6";
            config.customInfo = getJoinCustomConfig(comments);
            config.videoLoss = params1.videoLoss; //允许上行视频丢包率
            config.audioLoss = params1.audioLoss; //允许上行音频丢包率
            config.downVideoLoss = params1.downVideoLoss; //允许下行视频丢包率
            config.downAudioLoss = params1.downAudioLoss; //允许下行音频丢包率
            config.videoFrameRate = params1.videoFrameRate; //视频帧率
            config.videoInterval = params1.videoInterval; //视频query间隔
            config.audioInterval = params1.audioInterval; //音频query间隔
            config.retryInterval = params1.retryInterval; //重试间隔
            config.retryTimes = params1.retryTimes; //重试次数
            config.proxiesInfo = params1.services; //代理信息
            config.timestampDiff = params1.timestampDiff; //时间戳差
            config.isSpeedConnect = params1.isSpeedConnect;//是否需要加速接入
            config.enableLogReport = params1.enableLogReport;//是否开启日志上报
            config.uSig = params1.sign;//签名
            config.errorReportUrl = getErrorReportUrl(params1);//错误日志上报
            // A value of 0 leaves the Opus redundancy setting untouched.
            if(params1.audioRedundancy != 0){
                VloudClient.setOpusEncodeRedundancy(params1.audioRedundancy);
            }

            client.joinRoom(config, params1.token);
            // The enter time is taken after joinRoom is issued, not when the join completes.
            roomEnterTime = System.currentTimeMillis();
            inRoom = true;
            //主流默认
            localStreams.addStream(UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        });
    }

    /**
     * 退出房间
     *
     * @param reason 退出的原因
     */
    private void leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON reason) {
        LogUtil.i("BRTC-Impl", "leaveRoom, reason:" + reason);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "leave room: "+reason);

        // These steps run on the calling thread, even when the work thread is already gone.
        unInitStatisticsReporter();
        if (screenCapture != null) {
            screenCapture.hideFloatingWindow();
            // Stop media projection service if exist
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.stopService(new Intent(context, MediaService.class));
            }
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        // quitSafely below still runs messages that are already queued. This leave task is posted
        // first, so it runs before the thread ends. The join waits up to 2000 ms for it.
        handler.post(() -> {

            clearBRTCVloudStream();
            inRoom = false;
            client.leaveRoom();
            LogUtil.i("BRTC-Impl", "Native leave room finished");
        });
        if (handlerThread != null) {
            handlerThread.quitSafely();
            try {
                handlerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            // With handler and thread nulled, later calls fail their alive check and return. The
            // next joinRoom takes the shared thread from HandlerManager again.
            handlerThread = null;
            this.handler = null;
        }

    }

    @Override
    public void leaveRoom() {
        leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.ACTIVE);
    }

    @Override
    public void switchRole(BRTCDef.BRTCRoleType role) {
        // Switching to the same role does nothing. Becoming an audience mutes audio and video.
        // Becoming an anchor again does not unmute.
        if (role == roleType) {
            return;
        }
        LogUtil.i("BRTC-Impl", "switchRole: " + role);
        roleType = role;
        if (role == BRTCDef.BRTCRoleType.BRTCRoleAudience) {
            muteLocalAudio(true);
            muteLocalVideo(true);

        }
        if (eventHandler != null) {
            // This is reported right away with 0, before the posted mute tasks have run.
            eventHandler.onSwitchRole(0, "");
        }
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        LogUtil.i("BRTC-Impl", "startLocalAudio with quality :" + quality);
        if (mainHandler == null) {
           return;
        }
        // A missing mic permission is reported, but audio is still started.
        mainHandler.post(()->{
            if (!CameraCaptureWrapper.hasMicPhonePermission(context)) {
                reportError(-1317);
            }
        });
        audioQuality = quality;
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(client::startLocalAudio);
        // The previous value makes fake-source playback change only on a real transition. Repeated
        // starts or stops do not toggle it again.
        boolean isStarted = isStartLocalAudio;
        isStartLocalAudio = true;
        // The Auto volume type is applied again whenever the start flag changes.
        if (configuredSystemVolumeType == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto) {
            setSystemVolumeType(this.configuredSystemVolumeType);
        }
        if (client != null && !isStarted) {
            client.EnableFakeAudioSourcePlay(true);
        }
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.i("BRTC-Impl", "stopLocalAudio");
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(client::stopLocalAudio);
        boolean isStarted = isStartLocalAudio;
        isStartLocalAudio = false;
        if (configuredSystemVolumeType == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto) {
            setSystemVolumeType(this.configuredSystemVolumeType);
        }
        if (client != null && isStarted) {
            client.EnableFakeAudioSourcePlay(false);
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local audio: "+mute);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        // An audience may only mute. An unmute request is dropped before anything is posted.
        if (roleType == BRTCDef.BRTCRoleType.BRTCRoleAudience && mute == false) {
            return;
        }
        handler.post(() -> {
            // The permission check runs on the work thread, and no mute state changes when it
            // fails.
            if (!mute && !hasAudioPurview()) {
                reportError(-1317);
                return;
            }


            boolean result = true;
            if (localStreams == null) {
                LogUtil.i("BRTC-Impl", "muteLocalAudio localStreams is null!!!");
                return;
            }
            BRTCStream stream = localStreams.getBRTCStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (stream == null) {
                LogUtil.i("BRTC-Impl", "muteLocalAudio BRTCStream is null!!!");
                return;
            }
            // A repeat of the current state is a no-op.
            if(mute == stream.isMuteAudio()){
                return;
            }
            // With video also muted, the stream may not be ready yet, so it is prepared before
            // audio is unmuted. On failure the state stays unchanged.
            if (stream.isMuteVideo() && !mute) {
                result = prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false);
            }
            if (result) {
                VloudStream stream1 = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream1 == null) {
                    LogUtil.i("BRTC-Impl", "muteLocalAudio VloudStream is null!!!");
                    return;
                }
                // When video is muted, audio alone decides publishing: unmuting publishes the
                // stream and muting unpublishes it. Otherwise only the audio of the live stream is
                // toggled.
                if (stream.isMuteVideo()) {
                    try {
                        stream1.enableAudioTrack(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    togglePublishStream(!mute);
                } else {
                    try {
                        stream1.enableAudio(!mute);
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
                stream.setMuteAudio(mute);
            }

        });
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local video: "+mute);

        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        // An audience may only mute. An unmute request is dropped before anything is posted.
        if (roleType == BRTCDef.BRTCRoleType.BRTCRoleAudience && mute == false) {
            return;
        }
        handler.post(() -> {
            if (!mute && !hasVideoPurview()) {
                reportError(-1314);
                return;
            }


            boolean result = true;

            if (localStreams == null) {
                LogUtil.i("BRTC-Impl", "muteLocalVideo localStreams is null!!!");
                return;
            }
            BRTCStream stream = localStreams.getBRTCStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (stream == null) {
                LogUtil.i("BRTC-Impl", "muteLocalVideo BRTCStream is null!!!");
                return;
            }

            if(mute == stream.isMuteVideo()){
                return;
            }

            // Mirrors muteLocalAudio. The stream is prepared when audio is muted too.
            if (stream.isMuteAudio() && !mute) {
                result = prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false);
            }
            if (result) {
                VloudStream stream1 = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream1 == null) {
                    LogUtil.i("BRTC-Impl", "muteLocalVideo VloudStream is null!!!");
                    return;
                }
                // When audio is muted, video alone decides publishing.
                if (stream.isMuteAudio()) {
                    try {
                        stream1.enableVideoTrack(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    togglePublishStream(!mute);
                } else {
                    try {
                        stream1.enableVideo(!mute);
                    } catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
                stream.setMuteVideo(mute);
            }
        });
    }

    private void muteRemoteAudioStreamInternal(BRTCVloudStream stream, boolean mute) {
        checkIsOnJavaWorkThread();
        if (stream == null) {
            LogUtil.w("BRTC-Impl", "Try to mute remote stream audio but stream object is null");
            return;
        }
        // The mute flag is recorded first, so it holds even when there is no VloudStream yet.
        stream.setMutedAudio(mute);
        VloudStream vloudStream = stream.getVloudStream();
        if (vloudStream != null) {
            try {
                LogUtil.i("BRTC-Impl", "muteRemoteAudioStreamInternal(" + vloudStream.getUserId() + ") enableAudio:" + !mute);
                // In auto-receive mode only the track is toggled. Otherwise enableAudio is called
                // on the stream.
                if (isAutoRecvMode()) {
                    vloudStream.enableAudioTrack(!mute);
                } else {
                    vloudStream.enableAudio(!mute);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Unmuting subscribes a stream that has not yet sent a subscribe.
        if (!mute && !stream.isSendSubscribe()) {
            LogUtil.i("BRTC-Impl", "subscribe stream(" + stream.getStreamId() + ") because unmute audio");
            subscribe(stream);
        }
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        LogUtil.i("BRTC-Impl", "muteRemoteAudio: uid:" + uid + ", mute:" + mute + ", isAudioAllMute:" + isAudioAllMute);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute remote audio("+uid+"): "+mute+", "+isAudioAllMute);


        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            // A global audio mute overrides a per-user unmute.
            boolean isMutedStream = isAudioAllMute || mute;
            BRTCVloudStream stream = getStreamInfoByStreamType(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (stream == null) {
                LogUtil.w("BRTC-Impl", "Not found this stream(uid:" + uid + "), cannot mute");
                return;
            }
            stream.setMutedAudio(isMutedStream);
            // In a BIG room with silence set, unmuting queries the user from the server instead of
            // enabling audio now. The mute flag is still recorded first.
            if (roomType == BRTCInternalParams.BRTCRoomType.BIG.ordinal() && !isMutedStream && silence) {
                LogUtil.d("BRTC-Impl", "roomType: " + roomType + ", Need to search user from server");
                queryUser(new String[]{uid});
            } else {
                muteRemoteAudioStreamInternal(stream, isMutedStream);
            }
        });
    }
}
