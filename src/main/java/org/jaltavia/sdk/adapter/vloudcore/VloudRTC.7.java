package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.utils.LogConverter;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudDevice;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.util.Utils;

/**
 * RTC adapter backed by the Vloud client.
 */
public class VloudRTC extends ABRTC {

    private VloudClient client;
    private CameraCaptureWrapper cameraCaptureWrapper;
    private LocalStreamWrapper localStreams;
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;
    private boolean enableNativeLog;
    private boolean silence;
    private BRTCDef.BRTCLogLevel nativeLogLevel;
    private int configuredAudioAttribute;
    private boolean printStatsReport;
    private DisplayOrientationDetector orientationEventListener;
    private boolean isSetWatermarked;
    /**
     * Stored as an ordinal and compared against BIG's ordinal when paging.
     */
    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private BRTCScreenCapture screenCapture;
    private ScreenCapturerAndroid screenCapturerAndroid;
    private BRTCVideoView screenView;
    private BRTCSendVideoConfig videoConfig;
    private BRTCDef.BRTCGSensorMode gravitySensorMode;
    private Handler screenShareHandler;
    private HandlerThread screenShareThread;
    private BRTCVideoView cameraView;
    private Boolean isCameraPublish;
    private Boolean isCameraPreview;
    private Boolean isFrontCamera;
    /**
     * Tells which slot, big or sub, screen sharing uses; the capture handler reads it in each
     * step.
     */
    private BRTCDef.BRTCVideoStreamType ScreenType;
    /**
     * Set only when the room has enough users for paging; pullUsers does nothing without it.
     */
    private boolean isPaging;

    private final BRTCAudioFrameListener audioFrameListener;

    private final CameraCaptureWrapper.CameraDeviceEventListener cameraDeviceEventListener;

    private VloudClientObserver clientObserver;

    private MainThreadProxyEventHandler eventHandler;

    private final String[] nativeTagBlacklist;

    @Override
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        LogUtil.i("BRTC-Impl", "setWatermark: streamType: " + streamType + ", x: " + x + ", y: " + y + ", width: " + width);
        if (localStreams == null)
            return;
        // Watermarks apply only to the big stream, never to the sub stream.
        VloudStream vloudStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (vloudStream != null) {
            if (image == null) {
                // removeLogo is called only after this adapter has added a logo, and a null image
                // is the way to clear it.
                if (isSetWatermarked) {
                    vloudStream.removeLogo(vloudStream.getUserId());
                    isSetWatermarked = false;
                }
            } else {
                // The input is halved and turned a quarter turn, so the width used below is half
                // the input's height.
                Bitmap newBitmap = rotateBitmap(image);
                // The logo is rotated by 90 degrees, so the normalized x and y swap axes
                int xPos = (int) (videoConfig.resolution.width * (1 - y) - newBitmap.getWidth());
                // Worked example: a 1280x720 stream, x = 0.2, y = 0.1 and a rotated logo 100 px
                // wide give xPos = 1280 * 0.9 - 100 = 1052 and yPos = 720 * 0.2 = 144.
                int yPos = (int) (videoConfig.resolution.height * x);
                vloudStream.addImageLogo(vloudStream.getUserId(), newBitmap, xPos, yPos, 1.0);
                isSetWatermarked = true;
            }
        }
    }

    @Override
    public void pullUsers(int count) {
        if (count <= 0) {
            LogUtil.e("BRTC-Impl", "count is illegal! count: " + count);
            return;
        }
        LogUtil.i("BRTC-Impl", "pullUsers: count: " + count);
        // If the worker thread is gone, the request is dropped without any callback.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> {
                // The paging conditions are checked inside the posted task, so they reflect state
                // when it runs, not when pullUsers was called.
                if (isPaging && roomType == BRTCInternalParams.BRTCRoomType.BIG.ordinal() && !silence) {
                    if (client != null) {
                        client.pullUsers(count);
                    }
                } else {
                    if (!isPaging) {
                        LogUtil.d("BRTC-Impl", "The current number of users does not meet the paging standard");
                    } else if (roomType != BRTCInternalParams.BRTCRoomType.BIG.ordinal()) {
                        LogUtil.d("BRTC-Impl", "The room type does not meet the paging standard");
                    } else {
                        LogUtil.d("BRTC-Impl", "server silence setting is " + silence);
                    }
                }
            });
        }
    }

    @Override
    public void queryUser(String[] queryUserIds) {
        // An empty list does nothing and is not logged.
        if (queryUserIds.length <= 0)
            return;
        LogUtil.i("BRTC-Impl", "queryUser: queryUserIds: " + Arrays.toString(queryUserIds));
        // Already on the worker thread, the query runs directly instead of being queued behind
        // other work.
        if (Thread.currentThread() == handlerThread) {
            if (client != null)
                client.queryUser(queryUserIds);
        } else {
            if (handler != null && handlerThread != null && handlerThread.isAlive())
                handler.post(() -> {
                    if (client != null)
                        client.queryUser(queryUserIds);
                });
        }
    }

    @Override
    public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
        audioFrameListener.setListener(listener);
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        matrix.postRotate(90);
        // Creates a new bitmap with the matrix applied; a 400x200 input comes out as 100x200.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    private void reportError(int error) {
        // Sends an empty message and no extra info.
        reportError(error, "");
    }

    private void reportError(int error, String msg) {
        // Sends the error with no extra info.
        getEventHandler().onError(error, msg, null);
    }

    private void reportError(int error, String msg, Bundle extraInfo) {
        getEventHandler().onError(error, msg, extraInfo);
    }

    private void resetPreview() {
        if (localStreams == null)
            return;
        BRTCVloudStream pubStream = localStreams.getMainBRTCVloudStream();
        if (pubStream != null) {
            VloudStream vloudStream = pubStream.getVloudStream();
            if (vloudStream != null) {
                LogUtil.w("BRTC-Impl", "Reset camera preview since camera occur error or freezed");
                // The preview is stopped before it is started again, which restarts the camera
                // after an error or a freeze.
                vloudStream.unPreview();
                vloudStream.preview();
            }
        }
    }

    private void initNativeLogSink() {
        if (!enableNativeLog)
            return;
        Loggable customLogmsg = new Loggable() {
            @Override
            public void onLogMessage(String s, Logging.Severity severity, String tag) {
                // When printStatsReport is on, stats upload lines skip the level filter and the
                // tag blacklist and go straight to the platform log under their own tag.
                if (printStatsReport && severity == Logging.Severity.LS_VERBOSE && tag.startsWith("vld_client") && s.contains("UploadReportStats")) {
                    Log.v("BRTC-stats", "[" + tag +"]" + s);
                    return;
                }
                // The level filter runs before the blacklist, and nativeLogLevel is read on every
                // message, so changing it affects later messages without reinstalling the sink.
                if (LogConverter.compareLogLevel(nativeLogLevel, severity)) {
                    for (String str : nativeTagBlacklist) {
                        if (tag.startsWith(str))
                            return;
                    }
                    String msg = "[" + tag + "]" + s;
                    // Severities not listed here are dropped, even when they pass the level
                    // filter.
                    switch (severity) {
                        case LS_VERBOSE:
                            LogUtil.v("BRTC-native", msg);
                            break;
                        case LS_INFO:
                            LogUtil.i("BRTC-native", msg);
                            break;
                        case LS_WARNING:
                            LogUtil.w("BRTC-native", msg);
                            break;
                        case LS_ERROR:
                            LogUtil.e("BRTC-native", msg);
                            break;
                    }
                }
            }
        };
        // Registered at verbose so every native message reaches the Java filter above, which does
        // the real filtering.
        VloudClient.setLoggable(customLogmsg, Logging.Severity.LS_VERBOSE);
    }

    private void initAudioEventSink() {
        // Only the record init error and the microphone conflict reach the listener through
        // onError; the other audio failures are only logged.
        VloudClient.setRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String s) {
                String error = "AudioRecord init error: " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                reportError(-1302);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {
                String error = "AudioRecord start error: " + audioRecordStartErrorCode + ", " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                LogUtil.e("BRTC-AudioEvent", error);
            }

            @Override
            public void onWebRtcAudioRecordError(String s) {
                String error = "AudioRecord error: " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                LogUtil.e("BRTC-AudioEvent", error);
            }
        });
        VloudClient.setTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String s) {
                String error = "AudioTrack init error: " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                LogUtil.e("BRTC-AudioEvent", error);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {
                String error = "AudioTrack start error: " + audioTrackStartErrorCode + ", " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                LogUtil.e("BRTC-AudioEvent", error);
            }

            @Override
            public void onWebRtcAudioTrackError(String s) {
                String error = "AudioTrack error: " + s;
                Logging.report(Logging.Severity.LS_ERROR, "BRTC-AudioEvent", error);
                LogUtil.e("BRTC-AudioEvent", error);
            }

            @Override
            public void onWebRtcAudioTrackRun() {
            }
        });
        VloudClient.setRecordStateCallback(new JavaAudioDeviceModule.AudioRecordStateCallback() {
            @Override
            public void onWebRtcAudioRecordStart() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioRecord start");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioRecord stop");
            }

            @Override
            public void onWebRtcAudioRecordMicConflict(int i) {
                String warning = "AudioRecord: Microphone conflict, source:" + i;
                Logging.report(Logging.Severity.LS_WARNING, "BRTC-AudioEvent", warning);
                reportError(-1319, "Microphone conflict when initialize AudioRecord with source " + i);
            }
        });
        VloudClient.setTrackStateCallback(new JavaAudioDeviceModule.AudioTrackStateCallback() {
            @Override
            public void onWebRtcAudioTrackCreated(int audioAttribute, String s) {
                // Keeps the attribute the platform actually used when it created the audio track.
                configuredAudioAttribute = audioAttribute;
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", s);
            }

            @Override
            public void onWebRtcAudioTrackStart() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioTrack start");
            }

            @Override
            public void onWebRtcAudioTrackStop() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioTrack stop");
            }

            @Override
            public void onWebRtcAudioTrackPaused() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioTrack paused");
            }

            @Override
            public void onWebRtcAudioTrackResumed() {
                Logging.report(Logging.Severity.LS_INFO, "BRTC-AudioEvent", "AudioTrack resumed");
            }
        });
    }

    private void init() {
        orientationEventListener = new DisplayOrientationDetector(context);
        // gravitySensorMode is read on each rotation event, so disabling it takes effect at once.
        orientationEventListener.setListener(rotation -> {
            if (gravitySensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
                checkEncRotation(rotation);
            }
        });
        cameraCaptureWrapper = new CameraCaptureWrapper(context);
        cameraCaptureWrapper.setCameraDeviceListener(cameraDeviceEventListener);
        // These static settings and callbacks are applied before initGlobals and create, so keep
        // them ahead of those calls.
        VloudClient.addFieldTrails("WebRTC-FlexFEC-03/Enabled/");
        VloudClient.addFieldTrails("WebRTC-FlexFEC-03-Advertised/Enabled/");
        VloudClient.addFieldTrails("WebRTC-SendNackDelayMs/10/");
        VloudClient.setOpusEncodeRedundancy(10.0f);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.BALANCED);
        initNativeLogSink();
        initAudioEventSink();
        VloudClient.initGlobals(context);
        client = VloudClient.create(proxyInfoReqUri, clientObserver);
        // 添加用户各种硬件的信息
        client.AddDevice(new VloudDevice(context, "2.6.6"));
        // The interval is scaled by 1000, so a reportInterval of 2 gives 2000.
        client.statisticsStatus(true, reportInterval * 1000, 1);
        // Clearing here means a new client never starts with users left over from an earlier one.
        remoteUsers.clear();
        initScreenCapturer();

        // Registered under the class as key, and the callbacks use whatever client is current when
        // the app changes state.
        Utils.getActivityLifecycle().addOnAppStatusChangedListener(VloudRTC.class, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                LogUtil.i("BRTC-Impl", "AppToggleBackground: false");
                client.appToggleBackground(false);
            }

            @Override
            public void onBackground() {
                LogUtil.i("BRTC-Impl", "AppToggleBackground: true");
                client.appToggleBackground(true);
            }
        });
    }

    private void unInitScreenCapturer() {
        if (screenShareThread != null) {
            // quitSafely lets messages already queued run first; the join then waits at most two
            // seconds.
            screenShareThread.quitSafely();
            try {
                screenShareThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interruption the capture thread is interrupted and the reference is still
                // cleared.
                screenShareThread.interrupt();
            }
            screenShareThread = null;
        }
    }

    private void initScreenCapturer() {
        // The capturer and its thread are created once, but the handler is attached to the
        // capturer on every call.
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(context);
            screenShareThread = new HandlerThread("screen_setup_thread", 5);
            screenShareThread.start();

            screenShareHandler = new Handler(screenShareThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 2: // projection granted: start screen capture and publish it
                            int width = msg.arg1;
                            int height = msg.arg2;
                            Intent data = (Intent) msg.obj;
                            if (localStreams == null)
                                return;
                            BRTCVloudStream findLocalStream = localStreams.getBRTCVloudStreamByStreamType(ScreenType);
                            // When the screen takes the big slot, the camera stream there is
                            // released first and marked as published, so the camera can be
                            // restored when sharing stops.
                            if (ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) {
                                if (localStreams.getVloudStream(ScreenType) != null) {
                                    isCameraPublish = true;
                                    releaseLocalStream(true, ScreenType);
                                }
                            }
                            if (findLocalStream != null)
                                findLocalStream.clearAllCanvas();
                            // A stream whose id is the text "null" is handled the same as a
                            // missing one, and a new screen stream is created under a random id.
                            if (findLocalStream == null || findLocalStream.getStreamId().equals("null")) {
                                // first time need to create new local stream
                                localStreams.addStream("screen-" + UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
                                findLocalStream = localStreams.getBRTCVloudStreamByStreamType(ScreenType);
                                findLocalStream.setMutedVideo(false);
                            }
                            // Returns if the screen view is already attached, so a second grant
                            // does not set up the same canvas twice.
                            if (findLocalStream.findCanvas(screenView) != null) {
                                LogUtil.w("BRTC-Impl", "Already set preview video view(" + findLocalStream + ")");
                                return;
                            }
                            if (mainHandler == null) {
                                return;
                            }
                            // Each grant hops across three threads: projection starts here, the
                            // canvas is set up on the main thread, then the stream is prepared and
                            // published on the worker thread. This order keeps the canvas ready
                            // before rendering begins.
                            screenCapturerAndroid = screenCapture.initProjection(width, height, data);
                            BRTCVloudStream finalLocalMainStream = findLocalStream;
                            mainHandler.post(() -> {
                                if (screenView != null) {
                                    setupCanvas(screenView, "Screen_" + finalLocalMainStream.getUserId(), true);
                                }
                                if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                                    handler.post(() -> {
                                        boolean success = prepareLocalStream(ScreenType, true);
                                        if (!success) {
                                            LogUtil.e("BRTC-Impl", "Failed to create local stream, cannot start preview");
                                            return;
                                        }
                                        VloudStream pubStream = finalLocalMainStream.getVloudStream();
                                        client.addStream(pubStream);
                                        // A publish failure is only logged; rendering and status
                                        // reporting still go ahead.
                                        try {
                                            pubStream.publish();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        if (screenView != null) {
                                            // render canvas
                                            brtcVloudStreamCanvas.addStreamCanvas(finalLocalMainStream, screenView);
                                            // The first rendered frame size is passed on as the
                                            // first video frame event for the screen stream.
                                            finalLocalMainStream.renderCanvas(((BRTCAdaptCanvas) screenView).getCanvas(), new FirstRenderListener(new RenderCallback() {
                                                @Override
                                                public void onFrameSize(int width, int height, BRTCAdaptCanvas brtcAdaptCanvas) {
                                                    getEventHandler().onFirstVideoFrame(finalLocalMainStream.getUserId(),
                                                            finalLocalMainStream.getStreamType().ordinal(), width, height);
                                                }
                                            }, (BRTCAdaptCanvas) screenView));
                                        }
                                        pubStream.startReportStatus();
                                    });
                                }
                            });
                            break;
                        case 5: // projection rejected
                            screenCapture.rejectProjection();
                            break;
                        case 3: // set up screen capture
                            screenCapture.doScreenSetup();
                            break;
                        case 4: // stop screen capture
                            if (localStreams != null) {
                                VloudStream stream = localStreams.getVloudStream(ScreenType);
                                // Canvases are cleared before the stream is released so no view
                                // stays bound to it.
                                if (localStreams.getBRTCVloudStreamByStreamType(ScreenType) != null) {
                                    localStreams.getBRTCVloudStreamByStreamType(ScreenType).clearAllCanvas();
                                }
                                if (stream != null) {
                                    stream.unPreview();
                                    stream.stopReportStatus();
                                    releaseLocalStream(true, ScreenType);
                                    // The stopped callback fires only when a screen stream was
                                    // actually released.
                                    if (eventHandler != null) {
                                        eventHandler.onScreenCaptureStoped(0);
                                    }
                                }
                            }
                            screenCapturerAndroid = null;
                            screenView = null;
                            // Camera preview comes back only when the screen had taken the big
                            // slot and the camera was previewing before.
                            if (ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) {
                                if (isCameraPreview) {
                                    startLocalPreview(isFrontCamera, cameraView);
                                }
                            }
                            break;
                    }
                }
            };

        }
        screenCapture.setHandler(screenShareHandler);
    }
}
