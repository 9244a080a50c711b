/*
 * Adapts the Vloud client to the BRTC engine API on Android. Most public methods post their work
 * to one Java work thread (handler). On that thread local camera, screen and audio streams are
 * created, published, muted and released, and remote users and their streams are tracked in
 * remoteUsers. Events from the client arrive on clientObserver and streamObserver, which take a
 * snapshot of the stream's properties and post the processing to the same thread. View canvases
 * are built on the main thread first and then rendered from the work thread. Listener callbacks
 * pass through a main-thread proxy, volume reports are throttled into volume events, and a
 * separate statistics thread drains accumulated stream reports every 2 seconds; joinRoom must come
 * before any local stream exists, leaveRoom quits the work thread, and destroy releases capture,
 * audio routing and the client globals.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.HardwareVideoEncoderFactory;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.Size;
import com.baijiayun.ThreadUtils;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VloudFakeCameraCapturer;
import com.baijiayun.audio.BRTCAudioManager;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.utils.HandlerManager;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.sdk.utils.LogConverter;
import org.jaltavia.sdk.utils.TransErrorCode;
import org.jaltavia.webrtc.sdk.VloudBeautyManager;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudCustomAudio;
import org.jaltavia.webrtc.sdk.VloudDevice;
import org.jaltavia.webrtc.sdk.VloudMusicObserver;
import org.jaltavia.webrtc.sdk.VloudMusicParam;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;
import org.jaltavia.webrtc.sdk.util.CpuUtil;
import org.jaltavia.webrtc.sdk.util.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Constants and state fields that hold the room, camera, screen, audio and statistics
// settings of the Vloud-backed client.
/**
 * VloudSDK compliant SDK
 */
/**
 * RTC adapter backed by the Vloud client.
 */
public class VloudRTC extends ABRTC {
    private static final String LOG_REPORT_TAG = "VloudRTC";
    private static final String TAG = "BRTC-Impl";
    private static final String CLIENT_OBSERVER_TAG = "BRTC-ClientObserver";
    private static final String STREAM_OBSERVER_TAG = "BRTC-StreamObserver";
    private static final String AUDIO_EVENT_SINK_TAG = "BRTC-AudioEvent";
    private static final String NATIVE_TAG = "BRTC-native";
    private static final int AUDIO_LEVEL_INTERVAL_MS = 100;
    private static final String NATIVE_TAG_STATS_REPORT = "BRTC-stats";

    private static final int CAMERA_EXCEPTION_RETRY_COUNT = 10;
    private static final int CAMERA_EXCEPTION_RETRY_TIME_INTERVAL = 2000;

    /*Statistical refresh interval*/
    private static final int STATISTICS_DELAY = 2000;

    /**
     * The recovery count after camera errors.
     */
    private int cameraErrorRecoveryCount;

    /**
     * The retry count after the camera froze.
     */
    private int cameraFreezedRetryCount;

    /**
     * Set from the "debug_view_back_color" key of brtc.global.config; setupCanvas copies it onto
     * the adapt canvas and onto each canvas it creates.
     */
    private boolean enableVideoColored;

    /**
     * url for sdk error
     **/
    private static final String SDK_ERROR_REPORT_URL_TEST = "https://test-errors.example/report";
    private static final String SDK_ERROR_REPORT_URL_ONLINE = "https://errors.example/report";

    /**
     * The waterMark option
     **/
    private boolean isSetWatermarked = false;
    /**
     * Time in ms of the last onUserVoiceVolume dispatch; processStreamAudioReport skips dispatch
     * while less than audioVolumeIntervalMs has passed since then.
     */
    private long reportVolumeTs;
    /**
     * Read once in init(): when false, no native log sink is installed. The constructor parses
     * extra parameters before init runs, so only a value given in the construction params has
     * effect.
     */
    private boolean enableNativeLog;

    /**
     * Whether volume statistics are enabled
     */
    private boolean enableAudioVolume;

    /**
     * Volume report interval in milliseconds
     */
    private int audioVolumeIntervalMs;
    /**
     * Global remote-audio mute from muteAllRemoteAudio. muteRemoteAudio ORs it with each request,
     * so no user can be unmuted while it is true, and in manual receive mode new main streams
     * start with this mute state.
     */
    private boolean isAudioAllMute;
    /**
     * Global remote-video mute from muteAllRemoteVideoStreams. It is ORed into per-user video
     * requests and copied onto newly published streams that are announced rather than subscribed.
     */
    private boolean isVideoAllMute;

    /**
     * True while the server sends the user list in pages (page size below the total); pullUsers
     * asks for more only while it is set.
     */
    private boolean isPaging;
    /**
     * Target time of the next statistics tick; 0 restarts the schedule from the current time on
     * the next timerStatistics call.
     */
    private long statisticsProcessTimestamp;
    /**
     * When true, native verbose lines from vld_client tags that contain UploadReportStats bypass
     * the level filter and go to the BRTC-stats logcat tag.
     */
    private boolean printStatsReport;
    /**
     * Thread of the periodic statistics report. initStatisticsReporterInternal creates it when the
     * room is joined, and leave, destroy or a later join tear it down.
     */
    private HandlerThread statisticsThread;
    private Handler statisticsHandler;

    private static final String TRIAL_CONFIG_SEND_NACKDELAY = "WebRTC-SendNackDelayMs/10/";
    private static final String TRIAL_CONFIG_VIDEO_FLEXFEC = "WebRTC-FlexFEC-03/Enabled/";
    private static final String TRIAL_CONFIG_VIDEO_FLEXFEC_ADVERTISED = "WebRTC-FlexFEC-03-Advertised/Enabled/";

    /**
     * Image and fps shown in place of camera video while it is muted; prepareLocalStream applies
     * them to each newly created local stream.
     */
    private Bitmap mVideoBitmap;
    /**
     * Guards the sdk_default_speaker_volume key so the system volumes are raised at most once per
     * engine.
     */
    private boolean isVolumeSeted;

    /*
     * Whether to turn on the speaker
     */
    private boolean isSpeakerOn;
    /** Routes the sound to the speaker, the earpiece or a plugged (wired or Bluetooth) headset. */
    private BRTCAudioManager audioManager;

    // 房间出错时保存的本地流状态，重新进房后用于恢复
    private boolean isRoomErroring;

    // BRTC Status
    /*
     * Whether the local stream is published
     */
    private boolean isPublished;

    /**
     * The VloudSDK client
     */
    private VloudClient client;
    /**
     * Join request built by the last joinRoom; replaced on each join.
     */
    private JoinConfig config;
    /**
     * Main-thread proxy around the app listener; null until setListener, and getEventHandler
     * substitutes a no-op listener while it is null.
     */
    private MainThreadProxyEventHandler eventHandler;
    /**
     * The listener of the one who asked for the join not yet answered: the answer is its, also
     * when another (a second room of the process) has set its listener since.
     */
    private final AtomicReference<BRTCListener> joinAsker = new AtomicReference<>();

    /**
     * Time in ms taken right after client.joinRoom; onRoomJoined reports the current time minus
     * this value as the join cost.
     */
    private long roomEnterTime = 0;

    /**
     * Ordinal of BRTCRoomType, compared with BIG.ordinal() to decide between asking the server and
     * local lookup. joinRoom writes it, and so does the room info in onRoomJoined and
     * onRoomSynced.
     */
    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();

    /*
     * Local streams
     */
    private LocalStreamWrapper localStreams;

    /**
     * Watches the display rotation. Local preview enables it and screen capture disables it; while
     * a gravity sensor mode is set, it passes rotation changes to checkEncRotation.
     */
    private DisplayOrientationDetector orientationEventListener;

    /*
     * Canvases attached to each VloudStream
     */
    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;

    /**
     * Remote user stream pool
     */
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;

    /**
     * Snapshot of the big local stream taken in OnRoomError; processRoomError reapplies its mute
     * flags after the room is joined again.
     */
    private BRTCStream oldBRTCStream;
    /**
     * Views that were attached to the big local stream before a room error; processRoomError
     * attaches them to the recreated stream.
     */
    private List<BRTCVideoView> oldCanvasList;

    /*
     * Local capture configuration (big stream)
     */
    private BRTCSendVideoConfig videoConfig;
    /**
     * Encoder settings for a screen stream; startScreenCapture replaces them with a non-null
     * config it is given.
     */
    private BRTCSendVideoConfig screenConfig;
    /**
     * Audio processing and codec settings read by createConfig. Extra parameters and
     * setAudioEncoderConfiguration change it; a null value makes createConfig fall back to its
     * defaults.
     */
    private BRTCSendAudioConfig audioConfig;

    /*
     * Local capture configuration (small stream)
     */
    private BRTCSendVideoConfig smallVideoConfig;

    /**
     * Free text from brtc.app.config. It is pushed to the client at once when the client exists,
     * and put into the customInfo of each join.
     */
    private String comments;
    /**
     * True from the posted join until leave; track, AV-state, connection, report and fallback
     * events are ignored while it is false.
     */
    private boolean inRoom;
    /**
     * Camera enumerator name from camera_enum_type. When set and not empty, prepareLocalStream
     * applies it and cameraToTexture to the camera wrapper before choosing a capturer.
     */
    private String cameraEnumType;
    private boolean cameraToTexture;
    /**
     * View given to startLocalPreview. It is kept so that stopping a screen share that held the
     * big slot can restart the camera preview into it.
     */
    private BRTCVideoView cameraView;
    /**
     * View for the screen share preview. It is set only when startScreenCapture receives a
     * BRTCAdaptCanvas and is cleared when the share stops.
     */
    private BRTCVideoView screenView;
    private BRTCScreenCapture screenCapture;
    /**
     * Capturer made from the granted projection; prepareLocalStream uses it instead of the camera
     * when screen capture is enabled and the caller asks for the screen.
     */
    private ScreenCapturerAndroid screenCapturerAndroid;

    /**
     * Camera picture capturing
     */
    private CameraCaptureWrapper cameraCaptureWrapper;
    /**
     * The same object is given to every local stream prepareLocalStream creates;
     * setLocalVideoProcessListener only swaps the listener inside it.
     */
    private final BRTCVideoFrameListener videoFrameListener;
    /**
     * Set as the custom audio callback in prepareLocalStream, but only if it holds a listener when
     * a stream is created.
     */
    private final BRTCAudioFrameListener audioFrameListener;
    /**
     * Thread and handler for the screen share steps; BRTCScreenCapture sends the message codes
     * handled in initScreenCapturer.
     */
    private Handler screenShareHandler;
    private HandlerThread screenShareThread;
    /**
     * Codec written into smallVideoConfig before each local stream is created; the codec_name
     * extra parameter sets it (0 gives H264, 1 gives VP8).
     */
    private BRTCSendVideoConfig.VideoCodec chooseCodec = BRTCSendVideoConfig.VideoCodec.H264;
    /**
     * Mirror mode for local rendering, applied through setMirrorMode whenever the local preview is
     * set up or changed.
     */
    private InternalConstant.BRTC_VIDEO_MIRROR_MODE mVideoRenderMirror = InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE;

    /**
     * 业务维度变量
     */
    private BRTCDef.BRTCRoleType roleType = BRTCDef.BRTCRoleType.BRTCRoleAnchor;

    /*
     * Video QoS preference
     */
    private BRTCDef.BRTCVideoQosPreference brtcVideoQosPreference = BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceSmooth;
    /**
     * Quality passed to startLocalAudio on the stream; with Music quality, prepareLocalStream also
     * turns off noise suppression and the high-pass filter in audioConfig.
     */
    private BRTCDef.BRTCAudioQuality audioQuality = BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault;

    /*
     * Encoded rotation mode
     */
    private BRTCDef.BRTCVideoRotation videoEncoderRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;

    /*
     * Gravity sensor mode
     */
    private BRTCDef.BRTCGSensorMode gravitySensorMode = BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE;

    /*
     * Encoded mirror mode
     */
    private VloudStream.EncMirrorMode videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;


    /**
     * Kinds of track change that avTrackChanged posts; added and removed events of the same media
     * share one branch in processAVTrackChanged.
     */
    private enum MEDIATRACK_EVENT_TYPE {
        VIDEO_TRACK_ADDED,
        VIDEO_TRACK_REMOVED,
        AUDIO_TRACK_ADDED,
        AUDIO_TRACK_REMOVED,
    }

    /**
     * Guards statistics between the work thread that fills it and the statistics thread that
     * drains it.
     */
    private final Object statisticsLock = new Object();
    /**
     * Posted on statisticsHandler; the same Runnable is removed before each repost, so at most one
     * tick is pending.
     */
    private final Runnable statisticsProcess = this::timerStatistics;

    /**
     * Slot the screen share uses: Sub for a separate stream, or Big to take the place of the
     * camera stream. The first startScreenCapture overload sets it.
     */
    private BRTCDef.BRTCVideoStreamType ScreenType = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
    /**
     * Set when a screen share takes the big slot while a camera stream existed, so
     * startLocalPreview publishes the recreated camera stream as well as previewing it.
     * Unpublishing the big stream clears it.
     */
    private Boolean isCameraPublish = false;

    /*
     * Whether a preview is live
     */
    private Boolean isCameraPreview = false;

    /*
     * Whether the front camera is enabled
     */
    private Boolean isFrontCamera = true;
    /**
     * Lowest native severity forwarded to LogUtil, set from native_log.level; the sink reads it on
     * each line, so a change applies at once.
     */
    private BRTCDef.BRTCLogLevel nativeLogLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelDebug;
    /**
     * Frame rate for the mute image; 5 until setVideoMuteImage stores another value.
     */
    private int mVideoBitmapFps = 5;

    /**
     * Audio attribute in use, 1 or 2. setSystemVolumeType calls the client only when its choice
     * differs from this value, and the track-created callback overwrites it with the attribute the
     * track was built with.
     */
    private int configuredAudioAttribute = 1;
    /**
     * Last requested volume type. While it is Auto, starting or stopping local audio runs
     * setSystemVolumeType again, because Auto depends on isStartLocalAudio.
     */
    private BRTCDef.BRTCSystemVolumeType configuredSystemVolumeType = BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto;

    /**
     * Private: createVloudRTC calls init() after this. Extra parameters are parsed here before the
     * client exists, so the comments text waits for joinRoom to be used, and localStreams is still
     * null.
     */
    private VloudRTC(BRTCInternalParams params) {
        super(params, "VloudJavaThread");

        // Keyed by user id. It is concurrent because some callers reach it off the work thread,
        // such as the debug dump in setExtraParameters and destroy's inline release.
        remoteUsers = new ConcurrentHashMap<>();
        brtcVloudStreamCanvas = new BRTCVloudStreamCanvas();
        videoConfig = new BRTCSendVideoConfig();
        screenConfig = new BRTCSendVideoConfig();
        audioConfig = new BRTCSendAudioConfig();
        videoFrameListener = new BRTCVideoFrameListener();
        audioFrameListener = new BRTCAudioFrameListener();

        setExtraParameters(params.extraParams);
    }

    /**
     * 房间回调
     */
    private VloudClientObserver clientObserver = new VloudClientObserver() {
        // A code of 65025 is dropped without being reported. Other codes are translated with
        // TransErrorCode and reported with a bundle holding reportErrorToOutside true and the id
        // of the failing method.
        @Override
        public void onFailed(int code, String msg, int methodId, String streamId) {
            LogUtil.e("BRTC-ClientObserver", "onFailed(): code:" + code + ", msg: " + msg + ", methodId: " + methodId + ", streamId: " + streamId);
            if (code == 65025) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("reportErrorToOutside", true);
            bundle.putInt("reportErrorMethod", methodId);

            reportError(TransErrorCode.TranErrorCodeFromFailedCode(code), msg, bundle);
        }

        @Override
        public void onClientStateChanged(int state, String msg) {
            LogUtil.d("BRTC-ClientObserver", "onClientStateChanged: code-" + state + ", msg-" + msg);
        }

        // Runs on the work thread after a rejoin that followed OnRoomError. It builds a fresh big
        // local slot with a new random id, gives it the saved views, restores the saved mute flags
        // and restarts the preview. Without the snapshot it returns early, and isRoomErroring
        // stays set.
        private void processRoomError() {
            if (oldBRTCStream == null) {
                LogUtil.e("BRTC-Impl", "Old local stream is null, cannot process room error");
                return;
            }

            localStreams.addStream(UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);

            // Makes sure the registry has a list for the new slot before the saved views replace
            // it.
            if (brtcVloudStreamCanvas.getStreamCanvas(localStreams.getMainBRTCVloudStream()) == null) {
                brtcVloudStreamCanvas.resetStreamCanvasList(localStreams.getMainBRTCVloudStream(), new ArrayList<>());
            }
            if (oldCanvasList != null) {
                brtcVloudStreamCanvas.resetStreamCanvasList(localStreams.getMainBRTCVloudStream(), oldCanvasList);
                localStreams.getMainBRTCVloudStream().setCanvasList(oldCanvasList);
            }

            // Only when audio or video was live before the error; with both muted, nothing is
            // unmuted and no preview starts.
            if (!oldBRTCStream.isMuteAudio() || !oldBRTCStream.isMuteVideo()) {
                muteLocalVideo(oldBRTCStream.isMuteVideo());
                muteLocalAudio(oldBRTCStream.isMuteAudio());

                // The preview goes through the main thread and back to the work thread, so it runs
                // after the tasks just posted by muteLocalVideo and muteLocalAudio, which create
                // the stream.
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(() -> {
                    if (handler == null || !handlerThread.isAlive()) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig).preview();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    });
                });
            }

            isRoomErroring = false;
        }

        // After a room error, the rejoin restores the local stream instead of reporting entry.
        // Otherwise the pending join asker, or the current listener, gets onEnterRoom with the
        // elapsed ms; for example 350 when the join was sent 350 ms earlier. The statistics
        // reporter is restarted in both cases.
        @Override
        public void onRoomJoined(String roomId, VloudRoomInfo roomInfo) {
            if (isRoomErroring) {
                if (handler != null && handlerThread.isAlive()) {
                    handler.post(() -> processRoomError());
                }
            } else {
                // getAndSet empties the slot, so a later onRoomJoined goes to the current listener
                // instead.
                BRTCListener asker = joinAsker.getAndSet(null);
                (asker != null ? asker : getEventHandler()).onEnterRoom(System.currentTimeMillis() - roomEnterTime);

                // Room type and silence from the server replace the values that joinRoom took from
                // the request.
                if (roomInfo != null) {
                    roomType = roomInfo.getRoomType();
                    silence = roomInfo.isSilence();
                    LogUtil.i("BRTC-ClientObserver", "onRoomJoined: " + roomInfo.toString());
                }
            }

            initStatisticsReporter();
        }

        // A leave started by the client itself is relayed as an active exit; no local cleanup runs
        // here.
        @Override
        public void onLeaveRoom(String roomId) {
            LogUtil.i("BRTC-ClientObserver", "Receive native leave room notification");
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.ACTIVE.ordinal());
        }

        // A closed room is left locally first, then reported to the listener with reason CLOSED.
        @Override
        public void onRoomClosed(String roomId) {
            LogUtil.i("BRTC-ClientObserver", "Receive native room closed notification");
            leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.CLOSED);
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.CLOSED.ordinal());
        }

        // Paging is on when the page size is below the total: for example pageSize 50 with total
        // 120 sets isPaging and reports the list as not complete. The update is posted so it is
        // ordered after the user-list tasks already queued.
        @Override
        public void onRoomSynced(String roomId, VloudRoomInfo roomInfo) {
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") sync done. " + roomInfo);
            if (roomInfo != null) {
                roomType = roomInfo.getRoomType();
                silence = roomInfo.isSilence();
                LogUtil.i("BRTC-ClientObserver", "onRoomSynced: " + roomInfo.toString());
            }

            // Without room info or a live work thread, only the log and the stored room fields
            // change.
            if (roomInfo == null || handler == null || handlerThread == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> {
                isPaging = roomInfo.getPageSize() < roomInfo.getTotal();

                getEventHandler().onUserListPageNotify(!isPaging);
            });
        }

        // Each user is joined and then each of their streams is handled as a fresh publish. All of
        // this is posted in order, so a user exists before its streams are looked up. Observers
        // are registered here on the callback thread, before the posted work runs.
        @Override
        public void onUserList(String roomId, VloudClientImp.UsersPageInfo usersPageInfo) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onUserList but handler is null");
                return;
            }

            LogUtil.i("BRTC-Impl", "onUserList, users count:" + usersPageInfo.users.length + " pageSize:"
                    + usersPageInfo.pageSize + " total:" + usersPageInfo.total);

            for (VloudUser user : usersPageInfo.users) {
                handler.post(() -> processParticipantJoin(user));

                final VloudStream[] streams = user.getStreams();

                if (streams != null) {
                    // Notify user stream info
                    for (final VloudStream stream : streams) {
                        stream.registerObserver(streamObserver);

                        try {
                            // Taking the snapshot on this thread keeps the values the stream had
                            // when the event arrived; a stream that throws is skipped, and the
                            // rest of the list is still processed.
                            final StreamPropertyCollection propertyCollection = new StreamPropertyCollection(stream);
                            handler.post(() -> processStreamPublished(propertyCollection, false));
                        } catch (IllegalStateException e) {
                            LogUtil.e("BRTC-Impl", "Exception occurred when processing onUserList callback");
                        }
                    }
                }
            }

            // Posted last, so the page notice follows every user and stream of the page; it
            // reports completion when the page size reaches the total.
            handler.post(() -> {
                getEventHandler().onUserListPageNotify(usersPageInfo.pageSize >= usersPageInfo.total);
                isPaging = usersPageInfo.pageSize < usersPageInfo.total;
            });
        }

        // Same flow for an unpaged list, where the array length is compared with the total: for
        // example 30 users of 100 sets isPaging and reports the list as not complete.
        @Override
        public void onUserList(String roomId, VloudUser[] VloudUsers, int total) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onUserList but handler is null");
                return;
            }

            LogUtil.i("BRTC-Impl", "onUserList, users count:" + VloudUsers.length + "users count:" + total);

            for (VloudUser user : VloudUsers) {
                handler.post(() -> processParticipantJoin(user));

                final VloudStream[] streams = user.getStreams();

                if (streams != null) {
                    // Notify user stream info
                    for (final VloudStream stream : streams) {
                        stream.registerObserver(streamObserver);
                        try {
                            final StreamPropertyCollection propertyCollection = new StreamPropertyCollection(stream);
                            handler.post(() -> processStreamPublished(propertyCollection, false));
                        } catch (IllegalStateException e) {
                            LogUtil.e("BRTC-Impl", "Exception occurred when processing onUserList callback");
                        }
                    }
                }
            }

            handler.post(() -> {
                // Complete when every user fits; for example 100 of 100 reports true and clears
                // isPaging.
                getEventHandler().onUserListPageNotify(VloudUsers.length >= total);
                isPaging = VloudUsers.length < total;
            });
        }

        // Answers queryUser. Streams are processed with isOnQuery true, which lets
        // processStreamPublished apply the locally stored mute flags and resubscribe. No page
        // notice is sent.
        @Override
        public void onQueryUser(String roomId, VloudUser[] VloudUsers) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onQueryUser but handler is null");
                return;
            }

            LogUtil.i("BRTC-Impl", "onQueryUser, users count:" + VloudUsers.length + "room id:" + roomId);

            for (VloudUser user : VloudUsers) {
                handler.post(() -> processParticipantJoin(user));

                final VloudStream[] streams = user.getStreams();

                if (streams != null) {
                    // Notify user stream info
                    for (final VloudStream stream : streams) {
                        stream.registerObserver(streamObserver);
                        try {
                            final StreamPropertyCollection propertyCollection = new StreamPropertyCollection(stream);
                            handler.post(() -> processStreamPublished(propertyCollection, true));
                        } catch (IllegalStateException e) {
                            LogUtil.e("BRTC-Impl", "Exception occurred when processing onUserList callback");
                        }

                    }
                }
            }
        }

        // Relays a custom command to the listener; the text is turned back into bytes with the
        // platform default charset.
        @Override
        public void onMessage(String roomId, VloudClientImp.MessageInfo msgInfo) {
            String peerId = msgInfo.userId;
            String msg = msgInfo.msg;
            int seq = msgInfo.seq;
            int cmdId = msgInfo.cmdid;
            getEventHandler().onRecvCustomCmdMsg(peerId, cmdId, seq, msg.getBytes());
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") onMessage. cmdId: " + cmdId + ", msg: " + msgInfo.msg + ", seq: " + msgInfo.seq);
        }

        // Creates the user's wrapper if there is none and reports the entry. A repeated join for a
        // known user keeps its streams but reports entry again. Empty user ids are ignored.
        private void processParticipantJoin(VloudUser user) {
            checkIsOnJavaWorkThread();

            String uid = user.getUserId();
            if (uid.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onParticipantJoin: " + user);

            if (remoteUsers.get(uid) == null) {
                BRTCVloudStreamWrapper brtcVloudStreamWrapper = new BRTCVloudStreamWrapper(uid);
                remoteUsers.put(uid, brtcVloudStreamWrapper);
            }

            LogUtil.i("BRTC-ClientObserver", "Current participant count: " + remoteUsers.size());

            getEventHandler().onRemoteUserEnterRoom(uid);
        }

        // Posted so joins are ordered with the stream events that follow them.
        @Override
        public void onParticipantJoin(String roomId, VloudUser user) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onParticipantJoin but handler is null");
                return;
            }

            handler.post(() -> processParticipantJoin(user));
        }

        // Stops status reports and level polling on subscribed streams that still hold a client
        // stream, empties the wrapper and removes the user. It also drops the user's last volume
        // so it no longer appears in volume events, then reports the leave with the reason
        // ordinal.
        private void processParticipantLeft(VloudUser user, int reason) {
            checkIsOnJavaWorkThread();

            String uid = user.getUserId();
            if (uid.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onParticipantLeft, " + user.getUserId());

            // 1.remove stream info
            BRTCVloudStreamWrapper streamWrapper = remoteUsers.get(uid);
            if (streamWrapper != null) {
                for (BRTCVloudStream brtcVloudStream : streamWrapper.getAllStreams()) {
                    VloudStream stream = brtcVloudStream.getVloudStream();
                    if (brtcVloudStream == null || !brtcVloudStream.isSendSubscribe() || stream == null) {
                        continue;
                    }

                    try {
                        stream.stopReportStatus();
                        stream.stopGetAudioLevel();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                streamWrapper.removeAll();
            }

            remoteUsers.remove(uid);
            LogUtil.i("BRTC-ClientObserver", "(" + user.getUserId() + ") leave room, current participant count : " + remoteUsers.size());

            // Without this, the next volume event would still list the departed user with its last
            // level.
            uidToVolumeState.remove(uid);
            getEventHandler().onRemoteUserLeaveRoom(user.getUserId(), reason);
        }

        @Override
        public void onParticipantLeft(String roomId, VloudUser user) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onParticipantLeft but handler is null");
                return;
            }

            handler.post(() -> processParticipantLeft(user, BRTCDef.BRTC_REMOTE_USER_LEAVE_REASON.ACTIVE.ordinal()));
        }

        // Eviction of the local user leaves the room and reports EVICTED. Eviction of another user
        // is handled like a leave with reason EVICTED. Null or empty ids are ignored.
        @Override
        public void onEvicted(String roomId, VloudUser kickedUser) {
            String uid = kickedUser.getUserId();
            if (uid == null || uid.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onEvicted, " + uid);

            // The local user is matched by id; leaveRoom posts the cleanup and quits the work
            // thread before the exit is reported.
            if (localUserId.equals(uid)) {
                leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.EVICTED);
                getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.EVICTED.ordinal());
            } else {
                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-Impl", "Receive onEvicted but handler is null");
                    return;
                }

                handler.post(() -> processParticipantLeft(kickedUser, BRTCDef.BRTC_REMOTE_USER_LEAVE_REASON.EVICTED.ordinal()));
            }
        }

        // A rejoin of the same user elsewhere forces a local leave with reason REJOIN.
        @Override
        public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo rejoinedInfo) {
            LogUtil.i("BRTC-ClientObserver", "onUserRejoined, info: " + rejoinedInfo);
            leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.REJOIN);
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.REJOIN.ordinal());
        }

        // Applies a remote publish to the user's wrapper in one of three ways. The same stream id
        // again refreshes availability. A new id in an occupied Big or Sub slot replaces the old
        // stream. Otherwise a new slot is created, rendered into any views already registered, and
        // then subscribed (auto receive) or announced. The user must already be known; publishes
        // for unknown users are logged and dropped.
        private void processStreamPublished(StreamPropertyCollection propertyCollection, boolean isOnQuery) {
            checkIsOnJavaWorkThread();

            String uid = propertyCollection.getUserId();
            String streamId = propertyCollection.getStreamId();

            // Streams without a user or stream id are ignored.
            if (uid.isEmpty() || streamId.isEmpty()) {
                return;
            }

            BRTCVloudStreamWrapper streamWrapper = remoteUsers.get(uid);
            if (streamWrapper == null) {
                LogUtil.e("BRTC-ClientObserver", "Receive stream published but not found the user(" + uid + ")");
                return;
            }

            // 判断主辅流
            BRTCDef.BRTCVideoStreamType streamType = propertyCollection.isScreenShare() ?
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub
                    : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
            try {
                final boolean srcHasV = propertyCollection.hasVideo();
                final boolean srcHasA = propertyCollection.hasAudio();
                final boolean srcVEnable = propertyCollection.isVideoEnable();
                final boolean srcAEnable = propertyCollection.isAudioEnable();
                LogUtil.i("BRTC-ClientObserver", "onStreamPublished, uid:" + uid + ", stream_id:" + streamId
                        + ", src.has.v:" + srcHasV + ", src.has.a:" + srcHasA + ", src.v.enable:" + srcVEnable + ", src.a.enable:" + srcAEnable
                        + ", streamType:" + streamType);

                // 该流已存在：按当前状态重新回调可用性
                if (streamWrapper.isStreamExist(uid, streamId)) {
                    LogUtil.d("BRTC-Impl", "streamWrapper isStreamExist userId streamId: " + uid + " " + streamId);
                    // Same id: only the availability callbacks are repeated with the current
                    // source flags.
                    BRTCVloudStream brtcVloudStream = streamWrapper.getStreamByType(streamType);
                    if (propertyCollection.isScreenShare()) {  // 辅流
                        brtcVloudStream.onUserSubStreamAvailable(uid, srcVEnable, getEventHandler());
                    } else {       // 主流
                        // 根据内部的mute状态处理是否需要暂停音频还是视频(只有onQueryUser()回调中走到这里)
                        if (isOnQuery) {
                            LogUtil.d("BRTC-Impl", "isMutedAudio: " + brtcVloudStream.isMutedAudio() + "  Video: " + brtcVloudStream.isMutedVideo());
                            // For a query answer the track is enabled to match the stored mute
                            // flag; for example source audio enabled with the stored audio unmuted
                            // gives enableAudioTrack(true).
                            if (srcAEnable) {
                                VloudStream stream = brtcVloudStream.getVloudStream();
                                if (stream != null) {
                                    try {
                                        stream.enableAudioTrack(!brtcVloudStream.isMutedAudio());
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (srcVEnable) {
                                VloudStream stream = brtcVloudStream.getVloudStream();
                                if (stream != null) {
                                    try {
                                        stream.enableVideoTrack(!brtcVloudStream.isMutedVideo());
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Main streams report both video and audio availability from the source
                        // enable flags.
                        brtcVloudStream.onUserVideoAvailable(uid, srcVEnable, getEventHandler());
                        brtcVloudStream.onUserAudioAvailable(uid, srcAEnable, getEventHandler());
                    }
                } else if (streamWrapper.isStreamTypeExist(streamType)) { // 该流不存在，但同类型的主流或辅流存在
                    LogUtil.d("BRTC-Impl", "streamWrapper isStreamExist streamType: " + streamType);
                    // New id in a taken slot: the old stream is unsubscribed first, so its reports
                    // and level polling stop before the slot points at the new one.
                    BRTCVloudStream existStream = streamWrapper.getStreamByType(streamType);
                    // 取消旧流的订阅
                    unsubscribe(existStream);
                    // 更新为新流
                    existStream.setVloudStream(propertyCollection.getStream());
                    existStream.getBRTCStream().setStreamId(streamId);
                    // Resubscribe when the old stream was subscribed or when this is a query
                    // answer; for example an unsubscribed slot in a normal publish is only
                    // announced, not subscribed.
                    if (existStream.isSendSubscribe() || isOnQuery && !existStream.isSendSubscribe()) {
                        subscribe(existStream);
                    }else {
                        LogUtil.d("BRTC-Impl", "brtcVlouStream isSendSubscribe false, isScreen: " + propertyCollection.isScreenShare());
                        if (propertyCollection.isScreenShare()) {  // 辅流
                            existStream.onUserSubStreamAvailable(uid, srcVEnable, getEventHandler());
                        } else {       // 主流
                            existStream.onUserVideoAvailable(uid, srcVEnable, getEventHandler());
                            existStream.onUserAudioAvailable(uid, srcAEnable, getEventHandler());
                        }
                    }
                } else {
                    // streamWrapper 不存在该流
                    int streamCount = streamWrapper.addStream(uid, streamId, streamType);
                    // 根据流的isAudioEnable等 处理具体的音轨，视频轨道，屏幕流等业务逻辑 开始
                    LogUtil.i("BRTC-ClientObserver", "[" + uid + "] stream count: " + streamCount);

                    BRTCVloudStream brtcVloudStream = streamWrapper.getStreamByType(streamType);

                    // The registry list is created empty when absent, so the emptiness check below
                    // has a list to read.
                    if (brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream) == null) {
                        brtcVloudStreamCanvas.resetStreamCanvasList(brtcVloudStream, new ArrayList<>());
                    }

                    // The client stream and its id are set on the slot before rendering, so
                    // renderCanvas has a stream to draw.
                    brtcVloudStream.setVloudStream(propertyCollection.getStream()); // 设置vloudStream
                    brtcVloudStream.getBRTCStream().setStreamId(streamId);

                    // Views registered before the stream arrived, such as those set on a
                    // placeholder slot in a silent big room, are now rendered.
                    if (!brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream).isEmpty()) { // 主流辅流都可以通过这个判断是否需要渲染视频
                        for (BRTCVideoView canvas : brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream)) {
                            // Each view gets a fresh canvas on the main thread; the latch blocks
                            // this work thread until setupCanvas has run, because renderCanvas
                            // needs that canvas.
                            final CountDownLatch latch = new CountDownLatch(1);
                            mainHandler.post(() -> {
                                setupCanvas(canvas, uid, false);
                                latch.countDown();
                            });
                            ThreadUtils.awaitUninterruptibly(latch);
                            // The first decoded frame size is reported through onFirstVideoFrame
                            // with this slot's type value.
                            brtcVloudStream.renderCanvas(((BRTCAdaptCanvas)canvas).getCanvas(), new FirstRenderListener(new RenderCallback() {
                                @Override
                                public void onFrameSize(int width, int height, BRTCAdaptCanvas canvas) {
                                    getEventHandler().onFirstVideoFrame(uid, streamType.getValue(), width, height);
                                }
                            }, (BRTCAdaptCanvas)canvas));
                        }
                        // Unmuting here also subscribes the stream when it is not subscribed yet.
                        if (brtcVloudStream.isMutedVideo()){
                            muteRemoteVideoStreamInternal(brtcVloudStream, false);
                        }
                    }

                    // A screen share with live video is announced as a sub stream with the global
                    // video mute applied; startRemoteView subscribes it later.
                    if (propertyCollection.isScreenShare() && srcHasV && srcVEnable) {
                        // 收到辅流
                        // 设置音轨和视轨
                        brtcVloudStream.setMutedVideo(isVideoAllMute); // 全局配置视频不渲染
                        brtcVloudStream.onUserSubStreamAvailable(uid, true, getEventHandler());
                    } else {
                        // 主流或无视频的辅流
                        propertyCollection.getStream().startGetAudioLevel(100);
                        // Auto receive: muteRemoteAudio(false) is posted and runs after this task,
                        // while the stream is subscribed right away.
                        if (isAutoRecvMode()) {
                            if (isOnQuery) {
                                // 在queryUser的回调中，streamWrapper必然存在该流，见上面
                                LogUtil.e("BRTC-Impl", "in the queryUser`s callback, streamWrapper must exist: " + streamType);
                            }
                            LogUtil.i("BRTC-Impl", "Auto receive mode, subscribe the stream " + streamId);
                            // The call still ORs in isAudioAllMute, so a global mute wins.
                            muteRemoteAudio(uid, false); // 全局配置
                            subscribe(brtcVloudStream);
                        } else {
                            // 不是自动订阅模式
                            if (srcHasV && srcVEnable) {
                                brtcVloudStream.setMutedVideo(isVideoAllMute); // 全局配置
                                brtcVloudStream.onUserVideoAvailable(uid, true, getEventHandler());
                            }
                            if (srcHasA && srcAEnable) {
                                brtcVloudStream.setMutedAudio(isAudioAllMute); // 全局配置
                                brtcVloudStream.onUserAudioAvailable(uid, true, getEventHandler());
                            }
                        }
                    }
                }
                // 根据流的isAudioEnable等 处理具体的音轨，视频轨道，屏幕流等业务逻辑 结束
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // The observer is registered at once, so track events that arrive before the posted task
        // are not missed; then the publish is posted.
        @Override
        public void onStreamPublished(VloudStream stream) {
            stream.registerObserver(streamObserver);

            try {
                final StreamPropertyCollection propertyCollection = new StreamPropertyCollection(stream);

                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-Impl", "Receive onStreamPublished but handler is null");
                    return;
                }

                handler.post(() -> processStreamPublished(propertyCollection, false));
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamPublished callback");
            }
        }

        // Drops a remote stream only when its id is the one recorded for the user. It stops the
        // stream's reports, removes it from the wrapper, reports its media as unavailable, then
        // detaches and disposes it.
        private void processStreamUnpublished(StreamPropertyCollection streamPropertyCollection) {
            checkIsOnJavaWorkThread();

            String uid = streamPropertyCollection.getUserId();
            String streamId = streamPropertyCollection.getStreamId();
            if (uid.isEmpty() || streamId.isEmpty()) {
                return;
            }

            BRTCVloudStreamWrapper streamWrapper = remoteUsers.get(uid);
            if (streamWrapper == null) {
                LogUtil.w("BRTC-ClientObserver", "Receive stream unpublished but not found the user(" + uid + ")");
                return;
            }

            BRTCDef.BRTCVideoStreamType streamType = streamPropertyCollection.isScreenShare() ?
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub
                    : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
            // An unpublish for an id the wrapper does not hold, such as an older stream already
            // replaced in its slot, is ignored.
            if (!streamWrapper.isStreamExist(uid, streamId)) {
                LogUtil.w("BRTC-Impl", "onStreamUnpublished, user: " + uid + ", stream: " + streamId + " not exist");
                return;
            }

            BRTCVloudStream brtcVloudStream = streamWrapper.getStreamByType(streamType);
            if (brtcVloudStream == null) {
                LogUtil.w("BRTC-ClientObserver", "Receive stream unpublished message but not found stream object for user: " + uid);
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onStreamUnpublished(" + uid + "): " + streamId);

            try {
                streamPropertyCollection.getStream().stopReportStatus();
                streamPropertyCollection.getStream().stopGetAudioLevel();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // removeStream returns how many streams the user has left.
            int streamCount = streamWrapper.removeStream(brtcVloudStream);
            LogUtil.i("BRTC-ClientObserver", "After stream unpublished, current streams count for user " + uid + " is: " + streamCount);


            if (streamPropertyCollection.isScreenShare()) {
                brtcVloudStream.onUserSubStreamAvailable(uid, false, getEventHandler());
            } else {
                brtcVloudStream.onUserVideoAvailable(uid, false, getEventHandler());
                brtcVloudStream.onUserAudioAvailable(uid, false, getEventHandler());
            }
            // Detached before dispose so later lookups of this slot object see no stream.
            brtcVloudStream.setVloudStream(null);
            try {
                streamPropertyCollection.getStream().dispose();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStreamUnpublished(VloudStream stream) {
            try {
                StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);
                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-Impl", "Receive onStreamUnpublished but handler is null");
                    return;
                }

                handler.post(() -> processStreamUnpublished(streamPropertyCollection));
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamUnpublished callback");
            }
        }

        // Reports error -3302. When local streams exist, it also keeps the big stream's state and
        // views, releases that stream without unpublishing, and removes its slot. isRoomErroring
        // then makes the next onRoomJoined call processRoomError instead of reporting entry.
        @Override
        public void OnRoomError(String errorMsg) {
            LogUtil.e("BRTC-ClientObserver", "Room error msg: " + errorMsg);

            if (handler == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> {
                reportError(-3302, errorMsg);

                // 获取旧本地流的信息
                if (localStreams != null) {
                    // Taken before the release, which clears the slot's stream.
                    oldBRTCStream = localStreams.getBRTCStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    oldCanvasList = brtcVloudStreamCanvas.getStreamCanvas(localStreams.getMainBRTCVloudStream());

                    releaseLocalStream(false, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    // The views are put back on the slot object after the release; the slot then
                    // leaves the wrapper while oldCanvasList keeps the views.
                    localStreams.getBRTCVloudStreamByStreamType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig).setCanvasList(oldCanvasList);
                    localStreams.removeStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);

                    isRoomErroring = true;
                }
            });
        }

        // A successful reconnect is relayed as onConnectionRecovery.
        @Override
        public void onReConnect() {
            LogUtil.i("BRTC-ClientObserver", "Reconnect finish");
            getEventHandler().onConnectionRecovery();
        }

        // A failed reconnect is reported as error -3309.
        @Override
        public void onReConnectFailed() {
            LogUtil.e("BRTC-ClientObserver", "Reconnect failed");
            reportError(-3309);
        }

        @Override
        public void onConnect() {
            LogUtil.i("BRTC-ClientObserver", "Connected");
        }

        // Connect failures reach onError with reportErrorToOutside set to false in the bundle.
        @Override
        public void onConnectFailed(int code, String msg) {
            LogUtil.e("BRTC-ClientObserver", "Connect failed, code:" + code + ", msg=" + msg);

            Bundle bundle = new Bundle();
            bundle.putBoolean("reportErrorToOutside", false);
            reportError(code, msg, bundle);
        }

        @Override
        public void onDisConnect() {
            LogUtil.i("BRTC-ClientObserver", "Disconnect");
        }

        @Override
        public void onTryToReConnect() {
            LogUtil.i("BRTC-ClientObserver", "onTryToReConnect");
            getEventHandler().onTryToReconnect();
        }

        @Override
        public void onConnectLost() {
            LogUtil.i("BRTC-ClientObserver", "onConnectLost");
            getEventHandler().onConnectionLost();
        }

    };

    /**
     * 流回调
     */
    private VloudStreamObserver streamObserver = new VloudStreamObserver() {
        // The proxy video sink, named by the stream id, is initialized on the callback thread
        // before the change is posted.
        @Override
        public void onVideoTrackAdded(VloudStream stream) {
            stream.initializeProxyVideoSink(stream.getStreamId());
            avTrackChanged(stream, MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED);
        }

        @Override
        public void onVideoTrackRemoved(VloudStream stream) {
            avTrackChanged(stream, MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_REMOVED);
        }

        @Override
        public void onAudioTrackAdded(VloudStream stream) {
            avTrackChanged(stream, MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED);
        }

        @Override
        public void onAudioTrackRemoved(VloudStream stream) {
            avTrackChanged(stream, MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_REMOVED);
        }

        // Reapplies the stored mute flag when a track appears or goes away. For remote streams it
        // also reports media availability from the source flags. Local streams are found by object
        // in localStreams and remote ones by user and slot. Remote streams whose id no longer
        // matches the wrapper are ignored.
        private void processAVTrackChanged(StreamPropertyCollection streamPropertyCollection, MEDIATRACK_EVENT_TYPE mediaTrackType) {
            checkIsOnJavaWorkThread();

            String uid = streamPropertyCollection.getUserId();
            String streamId = streamPropertyCollection.getStreamId();
            if (inRoom && !uid.isEmpty()) {
                final boolean isLocalStream = uid.equals(localUserId);
                final boolean isScreen = streamPropertyCollection.isScreenShare();
                // A local event can arrive after leave has set localStreams to null; it is
                // dropped.
                if (isLocalStream && localStreams == null) {
                    // 本地流为空，直接返回
                    LogUtil.w("BRTC-Impl", "localStreams is null");
                    return;
                }

                BRTCDef.BRTCVideoStreamType streamType = isScreen ?
                        BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;

                BRTCVloudStream brtcVloudStream = isLocalStream ?
                        localStreams.getBRTCVloudStreamByVloudStream(streamPropertyCollection.getStream()) : getStreamInfoByStreamType(uid, streamType);

                if (brtcVloudStream == null) {
                    LogUtil.w("BRTC-StreamObserver", "Try to process (" + streamId + ") video/audio track changed but stream object is null");
                    return;
                }

                if (!isLocalStream) {
                    BRTCVloudStreamWrapper brtcVloudStreamWrapper = remoteUsers.get(uid);
                    if (brtcVloudStreamWrapper == null) {
                        return;
                    }

                    if (!brtcVloudStreamWrapper.isStreamExist(uid, streamId)) {
                        LogUtil.w("BRTC-Impl", "processAVTrackChanged, user: " + uid + ", stream: " + streamId + ", type: " + streamType + " not exist");
                        return;
                    }
                }

                // Mute flags stored on the slot object decide whether the new track plays.
                final boolean localMuteV = brtcVloudStream.isMutedVideo();
                final boolean localMuteA = brtcVloudStream.isMutedAudio();

                if (mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED
                        || mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_REMOVED) {
                    // 1 for added and 0 for removed; used only in the log line.
                    int trackState = mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED ? 1 : 0;

                    LogUtil.i("BRTC-StreamObserver", (isLocalStream ? "local" : (uid + ", " + streamId)) + " video track changed to " +
                            (trackState == 1 ? "added" : "removed")
                            + ", mute:" + localMuteV + ", sourceEnabled:" + streamPropertyCollection.isVideoEnable());
                    try {
                        // 自动模式都是通过enabletrack控制视频画面
                        if (isLocalStream || !isAutoRecvMode()) {
                            // Local streams and manual mode switch the whole media; for example a
                            // remote slot with localMuteV true in auto mode gets
                            // enableVideoTrack(false) instead.
                            streamPropertyCollection.getStream().enableVideo(!localMuteV);
                        } else {
                            streamPropertyCollection.getStream().enableVideoTrack(!localMuteV);
                        }

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (!isLocalStream) {
                        // Video is available only when the source has video and has it enabled;
                        // the same flag goes to the sub or the main callback.
                        boolean srcHasV = streamPropertyCollection.hasVideo() && streamPropertyCollection.isVideoEnable();
                        LogUtil.i("BRTC-StreamObserver", uid + ", " + streamId
                                + ", src.has.v:" + streamPropertyCollection.hasVideo() + ", src.v.enable:" + streamPropertyCollection.isVideoEnable());
                        // 主辅流都在这里回调视频可用状态
                        if (isScreen) {
                            brtcVloudStream.onUserSubStreamAvailable(uid, srcHasV, getEventHandler());
                        } else {
                            brtcVloudStream.onUserVideoAvailable(uid, srcHasV, getEventHandler());
                        }
                    }
                }

                if (mediaTrackType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED
                        || mediaTrackType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_REMOVED) {
                    int trackState = mediaTrackType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED ? 1 : 0;

                    LogUtil.i("BRTC-StreamObserver", (isLocalStream ? "local" : (uid + ", " + streamId)) + " audio track changed to " +
                            (trackState == 1 ? "added" : "removed")
                            + ", mute:" + localMuteA + ", sourceEnabled:" + streamPropertyCollection.isAudioEnable());
                    try {
                        // 自动模式都是通过enabletrack控制音频播放
                        if (isLocalStream || !isAutoRecvMode()) {
                            streamPropertyCollection.getStream().enableAudio(!localMuteA);
                        } else {
                            streamPropertyCollection.getStream().enableAudioTrack(!localMuteA);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    // Audio availability is reported for remote main streams only.
                    if (!isLocalStream && !isScreen) {
                        boolean srcHasA = streamPropertyCollection.hasAudio() && streamPropertyCollection.isAudioEnable();
                        LogUtil.i("BRTC-StreamObserver", "src.has.a: " + streamPropertyCollection.hasAudio()
                                + ", src.a.enable: " + streamPropertyCollection.isAudioEnable());
                        brtcVloudStream.onUserAudioAvailable(uid, srcHasA, getEventHandler());
                    }
                }
            }
        }

        // Builds the snapshot on the callback thread and posts the processing; a stream whose
        // getters throw is logged and skipped.
        private void avTrackChanged(VloudStream stream, MEDIATRACK_EVENT_TYPE mediaTrackType) {
            try {
                final StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);
                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-Impl", "Proocess avTrackChanged but handler is null");
                    return;
                }

                handler.post(() -> processAVTrackChanged(streamPropertyCollection, mediaTrackType));
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing avTrackChanged callback");
            }
        }

        @Override
        public void onStreamAVStateChange(VloudStream stream, boolean audio, boolean video) {
            try {
                final StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);
                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-StreamObserver", "Process onStreamAVStateChange but handler is null");
                    return;
                }

                handler.post(() -> processStreamAVStateChange(streamPropertyCollection, audio, video));
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamAVStateChange callback");
            }
        }

        // Passes the remote source's audio and video enable flags straight to the availability
        // callbacks; screen streams report video only, and changes on the local user's streams are
        // ignored.
        private void processStreamAVStateChange(StreamPropertyCollection streamPropertyCollection, boolean audio, boolean video) {
            checkIsOnJavaWorkThread();

            String uid = streamPropertyCollection.getUserId();
            final boolean isScreen = streamPropertyCollection.isScreenShare();
            if (inRoom && !uid.isEmpty()) {
                try {
                    LogUtil.i("BRTC-StreamObserver", uid + "StreamUpdate, src.has.a:" + streamPropertyCollection.hasAudio() + ", src.a.enable:" + audio
                            + ", src.has.v:" + streamPropertyCollection.hasVideo() + ", src.v.enable:" + video);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Local state changes are left to the local mute methods.
                if (uid.equals(localUserId)) {
                    // 本地流的状态变化不处理
                } else {
                    BRTCVloudStream brtcVloudStream =
                            getStreamInfoByStreamType(
                                    uid,
                                    isScreen ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub :
                                            BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    if (brtcVloudStream == null) {
                        LogUtil.w("BRTC-Impl", "Receive stream av state change but not found its info");

                        return;
                    }
                    if (isScreen) {
                        brtcVloudStream.onUserSubStreamAvailable(uid, video, getEventHandler());
                    } else {
                        brtcVloudStream.onUserVideoAvailable(uid, video, getEventHandler());
                        brtcVloudStream.onUserAudioAvailable(uid, audio, getEventHandler());
                    }
                }
            }
        }


        @Override
        public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state) {
            try {
                final StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);

                if (handler == null || !handlerThread.isAlive()) {
                    LogUtil.w("BRTC-StreamObserver", "Process onStreamConnectionChange but handler is null");
                    return;
                }
                handler.post(() -> processStreamConnectionChange(streamPropertyCollection, state));
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamConnectionChange callback");
            }
        }

        // Maps the client's connection state onto BRTCStreamState and keeps the subscribe flag in
        // line: CONNECTING marks the slot subscribed, CLOSED marks it unsubscribed, and other
        // states leave the flag alone.
        private void processStreamConnectionChange(StreamPropertyCollection streamPropertyCollection, VloudStreamImp.ConnectionState state) {
            checkIsOnJavaWorkThread();

            if (!inRoom || streamPropertyCollection.getUserId() == null) {
                return;
            }
            // INITED stays for any state the switch does not list.
            InternalConstant.BRTCStreamState streamState = InternalConstant.BRTCStreamState.INITED;
            switch (state) {
                case INITED:
                    streamState = InternalConstant.BRTCStreamState.INITED;
                    break;
                case CONNECTING:
                    streamState = InternalConstant.BRTCStreamState.CONNECTING;
                    break;
                case FAILED:
                    streamState = InternalConstant.BRTCStreamState.FAILED;
                    break;
                case DISCONNECTED:
                    streamState = InternalConstant.BRTCStreamState.DISCONNECTED;
                    break;
                case CONNECTED:
                    streamState = InternalConstant.BRTCStreamState.CONNECTED;
                    break;
                case CLOSED:
                    streamState = InternalConstant.BRTCStreamState.CLOSED;
                default:
                    break;
            }

            LogUtil.i("BRTC-StreamObserver", streamPropertyCollection.getUserId() + ", " + streamPropertyCollection.getStreamId()
                    + " connection state changed to: " + state);

            final String uid = streamPropertyCollection.getUserId();
            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(uid, streamPropertyCollection.isScreenShare() ?
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub :
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            // Only remote slots are found here; local streams have no entry in remoteUsers.
            if (brtcVloudStream != null) {
                brtcVloudStream.setStreamState(streamState);
                // 设置subscribe的标识符
                if (streamState == InternalConstant.BRTCStreamState.CONNECTING) {
                    brtcVloudStream.setSendSubscribe(true);
                } else if(streamState == InternalConstant.BRTCStreamState.CLOSED) {
                    brtcVloudStream.setSendSubscribe(false);
                }
            }
        }

        // Runs on the callback thread and stores the state on the stream object itself; nothing is
        // posted.
        @Override
        public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {
            if (stream == null) return;
            LogUtil.i("BRTC-StreamObserver", "(" + stream.getUserId() + ") stream state changed to: " + state);
            ((VloudStreamImp) stream).setStreamState(state);
        }

        // Reports are posted to calculateStatistics only while in the room; the statistics thread
        // picks up the results on its next tick.
        @Override
        public void onStreamReport(VloudStream stream, VloudStatsReport report) {
            try {
                final StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);

                if (inRoom && handler != null) {
                    handler.post(() -> calculateStatistics(streamPropertyCollection, report));
                }
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamReport callback");
            }
        }

        // Volume reports are dropped unless enableAudioVolumeEvaluation was given a positive
        // interval.
        @Override
        public void onStreamAudioReport(VloudStream stream, VloudStatsReport audioReport) {
            String uid = stream.getUserId();

            if (inRoom && enableAudioVolume) {
                if (handler != null) {
                    handler.post(() -> processStreamAudioReport(uid, audioReport));
                }
            }
        }

        // Stores the user's level scaled to 0-100 with rounding, then emits at most one event per
        // interval listing every stored level, with the highest as the total; for example levels
        // 20 and 55 give a total of 55.
        private void processStreamAudioReport(String uid, VloudStatsReport audioReport) {
            checkIsOnJavaWorkThread();

            // Rounds to the nearest integer: 0.374 gives (int)(37.4 + 0.5) = 37, and 0.376 gives
            // 38.
            uidToVolumeState.put(uid, (int) (audioReport.audioLevel * 100.0 + 0.5));
            long now = System.currentTimeMillis();
            // Levels are still stored while throttled, so the next event carries the newest value
            // of each user.
            if (now - reportVolumeTs < audioVolumeIntervalMs) {
                return;
            }
            reportVolumeTs = now;
            int totalVolume = 0;
            ArrayList<BRTCDef.BRTCVolumeInfo> volumeInfoList = new ArrayList<>();
            for (Map.Entry<String, Integer> it : uidToVolumeState.entrySet()) {
                if (totalVolume < it.getValue()) {
                    totalVolume = it.getValue();
                }

                volumeInfoList.add(new BRTCDef.BRTCVolumeInfo(it.getKey(), it.getValue()));
            }
            getEventHandler().onUserVoiceVolume(volumeInfoList, totalVolume);
        }

        @Override
        public void onStreamFailed(VloudStream stream, int error, String msg) {
            LogUtil.e("BRTC-StreamObserver", "!!!!! " + stream.getUserId() + " failed, code: " + error + ", message: " + msg);
        }

        @Override
        public void onRecvSEIMsg(VloudStream stream, byte[] data) {
            getEventHandler().onRecvSEIMsg(stream.getUserId(), data);
        }

        // Relays a switch to or from the fallback stream, for the local stream or for a remote
        // user; ignored outside the room.
        @Override
        public void onVideoSwitch(VloudStream stream, boolean isFallback) {
            String uid = stream.getUserId();
            boolean local = stream.isLocal();

            if (!inRoom) {
                return;
            }

            if (local) {
                getEventHandler().onLocalVideoFallback(isFallback);
            } else {
                getEventHandler().onRemoteVideoFallback(uid, isFallback);
            }
        }

        @Override
        public void onFirstVideoFrame(VloudStream stream, long time, int width, int height) {
            LogUtil.i("BRTC-StreamObserver", stream.getStreamId() + " onFirstVideoFrame(" + width + "x" + height + ")");
        }

        // Logs the current playout volume together with the first audio frame, then notifies the
        // listener.
        @Override
        public void onFirstAudioFrame(VloudStream stream, long time) {
            LogUtil.i("BRTC-StreamObserver", "onFirstAudioFrame(" + stream.getStreamId() + ", " + time + ")"
                    + ", current playout volume: " + getAudioPlayoutVolume());
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", stream.getStreamId() + " first audio frame, current playout vol:" + getAudioPlayoutVolume());
            getEventHandler().onFirstAudioFrame(stream.getUserId());
        }

        // Relays the type of local stream whose first frame went out.
        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            LogUtil.i("BRTC-StreamObserver", "onSendFirstLocalVideoFrame, streamType:" + streamType);
            getEventHandler().onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onSendFirstLocalVideoFrame() {
        }

        // Posted so the check of localStreams runs on the work thread.
        @Override
        public void onSendFirstLocalAudioFrame() {
            if (handler == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> processSendFirstLocalAudioFrame());
        }

        // Reads the capture volume for the log, then notifies; nothing is sent when the big local
        // stream is gone.
        private void processSendFirstLocalAudioFrame() {
            checkIsOnJavaWorkThread();
            if (localStreams == null) {
                LogUtil.w("BRTC-Impl", "localStreams is null");
                return;
            }
            // The capture volume comes from the big local stream, which is the one that carries
            // audio.
            VloudStream vloudStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (vloudStream != null) {
                try {
                    int volume = vloudStream.getRecordVolume();
                    LogUtil.i("BRTC-StreamObserver", "onSendFirstLocalAudioFrame, current capture volume: " + volume);
                    Logging.report(Logging.Severity.LS_INFO, "VloudRTC", " first local audio frame sent, current capture vol:" + volume);
                    getEventHandler().onSendFirstLocalAudioFrame();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Camera events. An error or a freeze schedules a preview reset 2 s later on the work thread,
     * at most 10 times each. A first frame puts both counters back to 0, so each limit counts
     * failures since the last good start.
     */
    private final CameraCaptureWrapper.CameraDeviceEventListener cameraDeviceEventListener = new CameraCaptureWrapper.CameraDeviceEventListener() {
        @Override
        public void onCameraError(String error) {
            LogUtil.e("BRTC-Impl", "Camera error: " + error);
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                // The reset runs only while fewer than 10 resets were made since the last first
                // frame; the eleventh error is still reported but not retried.
                handler.postDelayed(() -> {
                    if (cameraErrorRecoveryCount < 10) { //最多Error后重置10次
                        cameraErrorRecoveryCount++;
                        resetPreview();
                    }
                }, 2 * 1000);
            }
            // The error is reported at once, whether or not a reset was scheduled.
            reportError(-1301, error);
        }

        @Override
        public void onCameraDisconnected() {
            LogUtil.w("BRTC-Impl", "Camera disconnected");
            reportError(-1325);
        }

        @Override
        public void onCameraClosed() {
            LogUtil.w("BRTC-Impl", "Camera closed");
        }

        @Override
        public void onCameraFreezed(String freezedState) {
            LogUtil.w("BRTC-Impl", "Camera frozen:" + freezedState);
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                handler.postDelayed(() -> {
                    // The freeze retry also needs local streams, since resetPreview works on the
                    // big local stream.
                    if (cameraFreezedRetryCount < 10 && localStreams != null) {//最多Error后重置10次
                        cameraFreezedRetryCount++;
                        resetPreview();
                    }
                }, 2 * 1000);
            }
            // A freeze goes straight to the listener as -1324 with the freeze text.
            getEventHandler().onError(-1324, freezedState, null);
        }

        // The new facing is stored, and the local view's mirror mode is applied again with 17 for
        // front and 1 for back as the second argument.
        @Override
        public void onCameraSwitchDone(boolean isFrontFacing) {
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                handler.post(() -> {
                    isFrontCamera = isFrontFacing;
                    if (localStreams != null) {
                        localStreams.getMainBRTCVloudStream().setMirrorMode(
                                localStreams.getMainBRTCVloudStream().getMirrorMode(),
                                isFrontCamera ? 17 : 1
                        );
                    }
                });
            }
        }

        @Override
        public void onCameraSwitchError(String errorMessage) {
            LogUtil.e("BRTC-Impl", "Camera switch error: " + errorMessage);
            reportError(-1316, errorMessage);
        }

        // A first frame means the camera works again, so both retry counters start over.
        @Override
        public void onFirstFrameAvailable() {
            LogUtil.i("BRTC-Impl", "The first camera frame available");
            cameraErrorRecoveryCount = 0;
            cameraFreezedRetryCount = 0;
        }
    };
    /**
     * Server silence flag of the room. In a big room, while it is true, unmuting a user asks the
     * server with queryUser, getStreamInfoByStreamType creates placeholders for unknown users, and
     * pullUsers refuses to page.
     */
    private boolean silence = false;

    /**
     * Native log lines whose tag starts with any of these prefixes are dropped by the sink.
     */
    private final String[] nativeTagBlacklist = new String[]{
            "turn_port",
            "p2p_transport",
            "dtls_srtp_transport",
            "channel",
            "basic_port_allocator",
            "acm_receiver",
            "remote_ntp_time_estimator",
            "audio_device_buffer",
            "video_render_frames",
            "render_delay_buffer",
    };

    /**
     * Last volume, 0-100, of each user who sent an audio report; an entry is removed when its user
     * leaves.
     */
    private final ConcurrentHashMap<String, Integer> uidToVolumeState = new ConcurrentHashMap<>();

    /**
     * Accumulator filled by calculateStatistics and emptied on each tick by timerStatistics,
     * always under statisticsLock.
     */
    private final BRTCStatistics statistics = new BRTCStatistics();

    /*
     * Whether local audio capture is started
     */
    private boolean isStartLocalAudio = false;

    /**
     * Drops the view references, then unsubscribes, unregisters and disposes each remote stream
     * and empties the map. After that it disposes the local wrapper; localStreams is set to null
     * in finally, so it is null afterwards even if dispose throws. Synchronized because destroy
     * may run it inline on the caller thread.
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
                    // Unsubscribing first stops reports and level polling before the stream is
                    // disposed.
                    try {
                        unsubscribe(stream);
                        VloudStream vloudStream = stream.getVloudStream();
                        if (vloudStream != null) {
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
            localStreams = null;
        }
        // Canvas lists of every stream, local and remote, are dropped from the registry.
        brtcVloudStreamCanvas.clearCanvasList();
    }

    /**
     * Switches a remote stream between its big and small encodings: type Small asks for index 0,
     * and any other type asks for index 1. Nothing happens for a missing slot, for the type
     * already set, or when the publisher sent only one video encoding; the recorded type changes
     * only when the toggle is sent.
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

    /**
     * Empties the wrappers and the map without unsubscribing; joinRoom calls it, and so does
     * destroy after clearBRTCVloudStream.
     */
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
     * Never returns null: without a listener, a NullBRTCListener takes the events.
     */
    private BRTCListener getEventHandler() {
        BRTCListener listener = eventHandler;
        return listener == null ? new NullBRTCListener() : listener;
    }

    /**
     * Construction parses the extra parameters, then init() creates the client and the capture
     * helpers.
     */
    public static VloudRTC createVloudRTC(BRTCInternalParams params) {
        VloudRTC rtc = new VloudRTC(params);
        rtc.init();
        return rtc;
    }

    public VloudBeautyManager getVloudBeautyManager() {
        return VloudClient.getVloudBeautyManager();
    }

    /**
     * Front is assumed when no camera wrapper exists.
     */
    public boolean isFrontCamera() {
        CameraCaptureWrapper.CameraFacing cameraFacing = (cameraCaptureWrapper == null) ?
                CameraCaptureWrapper.CameraFacing.FRONT : cameraCaptureWrapper.getCameraFacing();
        return cameraFacing == CameraCaptureWrapper.CameraFacing.FRONT;
    }

    /**
     * Wraps the listener so callbacks run on the main thread; the screen capturer gets the same
     * wrapper. A join answer still pending goes to the listener saved in joinAsker.
     */
    @Override
    public void setListener(BRTCListener listener) {
        eventHandler = new MainThreadProxyEventHandler(mainHandler, listener);
        if (screenCapture != null) {
            screenCapture.setEventHandler(eventHandler);
        }
    }


    /**
     * Stops statistics and the floating window and waits up to 2 s for the API task thread. It
     * then releases streams, the room, the camera, the screen thread, audio routing and the client
     * globals on the work thread, or inline when that thread is gone.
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
            Thread.currentThread().interrupt();
        }
        // Release on the Java work thread when it is alive, otherwise run inline.
        Runnable uninitRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs before inRoom is cleared, so the room is left after every stream is let go.
                clearBRTCVloudStream();
                // An engine let go while still in its room (its leave never asked for) leaves it.
                if (inRoom) {
                    inRoom = false;
                    client.leaveRoom();
                }

                enableAudioVolume = false;
                if (orientationEventListener != null) {
                    orientationEventListener.setListener(null);
                    orientationEventListener = null;
                }

                // The camera wrapper is disposed here; a later preview needs a new engine.
                if (cameraCaptureWrapper != null) {
                    cameraCaptureWrapper.dispose();
                    cameraCaptureWrapper = null;
                }

                clearRemoteUserMap();
                // Removes the app foreground/background hook registered in init under the same
                // key.
                Utils.getActivityLifecycle().removeOnAppStatusChangedListener(VloudRTC.class);

                unInitScreenCapturer();
                // Audio routing and the client globals are released last, after every stream has
                // been disposed.
                audioManager.release();
                VloudClient.uninitGlobals();
            }
        };
        if (handlerThread == null || !handlerThread.isAlive() || handler == null) {
            LogUtil.d("BRTC-Impl", "handlerThread is not alive");
            uninitRunnable.run();
        } else {
            // The pending statistics Runnable is removed from the work handler before the release
            // is posted.
            handler.removeCallbacks(statisticsProcess);
            handler.post(uninitRunnable);
        }

        // super.destroy runs only on API 18 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.destroy();
        }
    }

    /**
     * Takes the shared work thread from HandlerManager when none is held (leaveRoom drops it),
     * remembers the first asker, and posts the join. The posted task requires a user id and a
     * token, reporting -3319 or -2001 otherwise. It stores the room settings, builds a JoinConfig,
     * clears remote state and adds a big local slot with a random id before the client joins.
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
        // compareAndSet keeps an earlier unanswered asker, so a second join before the answer does
        // not replace it.
        joinAsker.compareAndSet(null, getEventHandler());

        handler.post(() -> {
            // The params must be BRTCInternalParams; the cast throws for any other type.
            BRTCInternalParams params1 = (BRTCInternalParams) params;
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
            // A new local wrapper for each join, bound to the same client; remote users left from
            // an earlier session are cleared without unsubscribing.
            localStreams = new LocalStreamWrapper(localUserId, client);
            clearRemoteUserMap();

            config = new JoinConfig();
            config.roomId = params1.roomId;
            config.userId = params1.userId;
            config.roomType = params1.roomType.ordinal(); //房间类型
            config.isSilence = params1.silecne;
            config.platform = "Android";
            config.version = "2.6.6";
            // customInfo is built from the comments text set by brtc.app.config.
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
            // getErrorReportUrl picks the report endpoint from the API address.
            config.errorReportUrl = getErrorReportUrl(params1);//错误日志上报
            // Redundancy changes only for a non-zero value; otherwise the 10.0 set in init stays.
            if(params1.audioRedundancy != 0){
                VloudClient.setOpusEncodeRedundancy(params1.audioRedundancy);
            }

            //主流默认
            localStreams.addStream(UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            // The slot exists before the client joins, so preview and mute calls posted after this
            // task find a big stream slot.
            client.joinRoom(config, params1.token);
            roomEnterTime = System.currentTimeMillis();
            // inRoom turns true when the request is sent, not when the server answers.
            inRoom = true;
        });
    }

    /**
     * 退出房间
     *
     * @param reason 退出的原因
     */
    private void leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON reason) {
        // Clears the pending asker and statistics, hides the floating window, and on Android Q and
        // later stops the media service. It then posts the cleanup and quits the work thread.
        // quitSafely still runs the cleanup already posted, and the handler fields are set to null
        // so later calls return early until joinRoom asks HandlerManager for a thread again.
        LogUtil.i("BRTC-Impl", "leaveRoom, reason:" + reason);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "leave room: "+reason);

        joinAsker.set(null);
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
        handler.post(() -> {

            clearBRTCVloudStream();
            inRoom = false;
            client.leaveRoom();
            LogUtil.i("BRTC-Impl", "Native leave room finished");
        });
        // Waits up to 2 s for the cleanup to finish; an interrupt is set again on the calling
        // thread.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            try {
                handlerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            handlerThread = null;
            this.handler = null;
        }

    }

    @Override
    public void leaveRoom() {
        leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.ACTIVE);
    }

    /**
     * Switching to audience mutes local audio and video, which unpublishes or releases the stream;
     * switching back unmutes nothing. The listener, when set, is told 0 and an empty message.
     */
    @Override
    public void switchRole(BRTCDef.BRTCRoleType role) {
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
            eventHandler.onSwitchRole(0, "");
        }
    }

    /**
     * Checks the mic permission on the main thread and reports -1317 without stopping. The start
     * itself is posted. isStartLocalAudio changes before the volume type is evaluated again so
     * that Auto selects communication mode, and fake source playback is turned on only on the
     * first start; a second start leaves it as it is.
     */
    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        LogUtil.i("BRTC-Impl", "startLocalAudio with quality :" + quality);
        if (mainHandler == null) {
           return;
        }
        mainHandler.post(()->{
            if (!CameraCaptureWrapper.hasMicPhonePermission(context)) {
                reportError(-1317);
            }
        });
        audioQuality = quality;
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        // The client call is queued on the work thread, after any stream tasks posted earlier.
        handler.post(client::startLocalAudio);
        boolean isStarted = isStartLocalAudio;
        isStartLocalAudio = true;
        if (configuredSystemVolumeType == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto) {
            setSystemVolumeType(this.configuredSystemVolumeType);
        }
        if (client != null && !isStarted) {
            client.EnableFakeAudioSourcePlay(true);
        }
    }

    /**
     * Posts the stop, clears isStartLocalAudio so Auto falls back to media mode, and turns fake
     * source playback off only when audio had been started.
     */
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

    /**
     * The audience may only mute. On the work thread, unmuting needs mic rights (-1317 otherwise)
     * and a big slot, and a repeat of the current state is ignored. If video is muted as well,
     * audio is the only media, so the stream is created on unmute and published or unpublished as
     * a whole; otherwise the audio is switched on the running stream. The flag is stored only
     * after the change is applied.
     */
    @Override
    public void muteLocalAudio(boolean mute) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local audio: "+mute);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        if (roleType == BRTCDef.BRTCRoleType.BRTCRoleAudience && mute == false) {
            return;
        }
        handler.post(() -> {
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
            if(mute == stream.isMuteAudio()){
                return;
            }
            // Unmuting audio while video is muted may find no stream yet, so it is created first;
            // prepareLocalStream also returns true for an existing one.
            if (stream.isMuteVideo() && !mute) {
                result = prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false);
            }
            if (result) {
                VloudStream stream1 = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream1 == null) {
                    LogUtil.i("BRTC-Impl", "muteLocalAudio VloudStream is null!!!");
                    return;
                }
                // With video muted, the audio track alone decides whether anything is sent, so the
                // stream is published or unpublished with it.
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

    /**
     * Same rules as muteLocalAudio with the media swapped: the audience cannot unmute, unmuting
     * needs camera rights (-1314 otherwise), and with audio muted the video track decides
     * publishing.
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local video: "+mute);

        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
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

            // Unmuting video while audio is muted may find no stream yet, so it is created first.
            if (stream.isMuteAudio() && !mute) {
                result = prepareLocalStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false);
            }
            if (result) {
                VloudStream stream1 = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream1 == null) {
                    LogUtil.i("BRTC-Impl", "muteLocalVideo VloudStream is null!!!");
                    return;
                }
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

    /**
     * Stores the mute, applies it by track in auto receive mode or by switching the media in
     * manual mode, and subscribes when unmuting a slot that is not subscribed.
     */
    private void muteRemoteAudioStreamInternal(BRTCVloudStream stream, boolean mute) {
        checkIsOnJavaWorkThread();
        if (stream == null) {
            LogUtil.w("BRTC-Impl", "Try to mute remote stream audio but stream object is null");
            return;
        }
        stream.setMutedAudio(mute);
        VloudStream vloudStream = stream.getVloudStream();
        if (vloudStream != null) {
            try {
                LogUtil.i("BRTC-Impl", "muteRemoteAudioStreamInternal(" + vloudStream.getUserId() + ") enableAudio:" + !mute);
                if (isAutoRecvMode()) {
                    vloudStream.enableAudioTrack(!mute);
                } else {
                    vloudStream.enableAudio(!mute);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (!mute && !stream.isSendSubscribe()) {
            LogUtil.i("BRTC-Impl", "subscribe stream(" + stream.getStreamId() + ") because unmute audio");
            subscribe(stream);
        }
    }

    /**
     * The effective mute is the request ORed with the global mute; for example mute false while
     * isAudioAllMute is true still mutes. In a silent big room an unmute only stores the flag and
     * asks the server for the user, and onQueryUser then applies it.
     */
    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        LogUtil.i("BRTC-Impl", "muteRemoteAudio: uid:" + uid + ", mute:" + mute + ", isAudioAllMute:" + isAudioAllMute);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute remote audio("+uid+"): "+mute+", "+isAudioAllMute);


        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            // Only the main (Big) slot carries remote audio.
            boolean isMutedStream = isAudioAllMute || mute;
            BRTCVloudStream stream = getStreamInfoByStreamType(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (stream == null) {
                LogUtil.w("BRTC-Impl", "Not found this stream(uid:" + uid + "), cannot mute");
                return;
            }
            stream.setMutedAudio(isMutedStream);
            if (roomType == BRTCInternalParams.BRTCRoomType.BIG.ordinal() && !isMutedStream && silence) {
                LogUtil.d("BRTC-Impl", "roomType: " + roomType + ", Need to search user from server");
                queryUser(new String[]{uid});
            } else {
                muteRemoteAudioStreamInternal(stream, isMutedStream);
            }
        });
    }


    /**
     * Sets the global flag and applies the same value to every known stream, main and sub;
     * unmuting may subscribe them.
     */
    @Override
    public void muteAllRemoteAudio(boolean muted) {
        LogUtil.i("BRTC-Impl", "muteAllRemoteAudio: " + muted);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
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

    /**
     * Stores the mute, applies it by track in auto mode or by switching the media in manual mode,
     * and subscribes when unmuting a slot that is not subscribed.
     */
    private void muteRemoteVideoStreamInternal(BRTCVloudStream stream, boolean mute) {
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
        // The requested type is resolved by getStreamInfoByStreamType, which maps every type
        // except Sub to the Big slot. A silent big room asks the server on unmute, as
        // muteRemoteAudio does.
        LogUtil.i("BRTC-Impl", "muteRemoteVideoStreamByType(" + streamType + "), uid:" + id + ", mute:" + muted);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        handler.post(() -> {
            boolean mute;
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
        muteRemoteVideoStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.ordinal(), userId, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        muteRemoteVideoStreamByType(streamType, userId, mute);
    }

    /**
     * Sets the global video flag and applies it to every known stream, main and sub.
     */
    @Override
    public void muteAllRemoteVideoStreams(boolean muted) {
        LogUtil.i("BRTC-Impl", "muteAllRemoteVideoStreams: " + muted);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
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

    /**
     * Affects only the main stream's playout; for example 150 is clamped to 100 and sent as 10.0,
     * and 35 is sent as 3.5.
     */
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
                vloudStream.setVolume(Math.min(Math.max(volume, 0), 100) / 10.0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        });

    }

    // 更新画面质量代理
    @Override
    public void setVideoEncoderParam(BRTCSendVideoConfig param) {
        // An equal config is ignored. Otherwise the config is stored and the big local stream
        // rebuilt: it is released (unpublished if published), created with the new settings, then
        // published or previewed again to match its earlier state. Before a stream exists only the
        // config is stored.
        if (videoConfig.configEquals(param)) {
            return;
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        LogUtil.i("BRTC-Impl", "setVideoEncoderParam: " + param.toString());
        handler.post(() -> {
            videoConfig = param;
            // Also returns when no big slot exists, such as before joinRoom.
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

    /**
     * Only stored; streams created later read it, and a running stream is not changed.
     */
    @Override
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig audioConfig) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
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
        // The cast to BRTCAdaptCanvas in the render paths needs this check to pass first.
        if (!(videoView instanceof BRTCAdaptCanvas)) {
            LogUtil.e("BRTC-Impl", "Wrong video view type, use BRTCAdaptCanvas");
            return false;
        }
        return true;
    }

    /**
     * Stores the view and the facing even before a room exists, then returns until localStreams
     * exists. The canvas is built on the main thread; on the work thread the stream is created,
     * the camera turned to the requested side, the stream published if needed and previewed once,
     * and the view rendered with a first-frame callback.
     */
    @Override
    public void startLocalPreview(boolean isFrontCamera, BRTCVideoView local) {
        if (!checkVideoViewType(local)) {
            return;
        }
        cameraView = local;  // 保留参数引用
        this.isFrontCamera = isFrontCamera;
        if (localStreams == null) {
            LogUtil.w("BRTC-Impl", "Start local video preview need to join room first");
            return;
        }
        // A screen share in the big slot is stopped and the call returns; the stop path restarts
        // the camera preview only if it was already on.
        if (screenCapture.isEnabled() && ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) {
            //开启了屏幕分享，需要关闭屏幕分享
            stopScreenCapture();
            return;
        }
        BRTCVloudStream localMainStream = localStreams.getMainBRTCVloudStream();
        // A slot whose id is the text "null" has no stream yet; a fresh slot with a random id
        // replaces it.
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
        // Canvas setup needs the main thread; stream creation and rendering then go back to the
        // work thread, in that order.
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
                        // The wrapper's facing is changed and the camera switched only when it
                        // differs from the request.
                        if (cameraFacing != cameraCaptureWrapper.getCameraFacing()) {
                            cameraCaptureWrapper.setCameraFacing(cameraFacing);
                            cameraCaptureWrapper.switchCamera();
                        }
                    }
                    VloudStream vloudStream = finalLocalMainStream.getVloudStream();
                    if (vloudStream == null) {
                        // the stream was let go (the room left) while the preview waited for this thread
                        return;
                    }
                    try {
                        // isCameraPublish is set when a screen share took the big slot, so the
                        // recreated camera stream is published again.
                        if (isCameraPublish) {
                            client.addStream(vloudStream);
                            vloudStream.publish();
                        }
                        // Preview starts once; later calls only add the view.
                        if (!isCameraPreview) {
                            vloudStream.preview();
                            isCameraPreview = true;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // The preview paths pass 16 for front and 0 for back as the second argument,
                    // before the first frame is rendered.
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

    /**
     * Stops the preview, drops the big local stream's views and stops the camera. When a screen
     * share holds the big slot, its stream and views are left alone, but the camera is still
     * stopped.
     */
    private void stopLocalPreviewInternal() {

        orientationEventListener.disable();
        isCameraPreview = false;

        cameraView = null;  // 释放对BRTCVideoView的引用(引用生命周期不一致)
        try {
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
        handler.post(this::stopLocalPreviewInternal);
    }

    /**
     * Adds another view to the existing big local stream without creating or previewing it;
     * localStreams must exist when the main-thread task runs.
     */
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

    /**
     * Removes one view from the big local stream and from the registry; the stream keeps running.
     */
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


    /**
     * The type is stored only when local streams exist; otherwise it is dropped.
     */
    @Override
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE type) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (localStreams != null) {
                mVideoRenderMirror = type;
                localStreams.getMainBRTCVloudStream().setMirrorMode(mVideoRenderMirror, isFrontCamera ? 16 : 0);
            }
        });
    }

    /**
     * Enable maps to horizontal mirroring and anything else to none; the facing argument is 0 for
     * remote streams.
     */
    @Override
    public void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCVideoMirrorType mirror) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(userId, streamType);
            if (brtcVloudStream != null) {
                brtcVloudStream.setMirrorMode(mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable ? InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL : InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE, 0);
            }
        });
    }

    /**
     * Builds the canvas on the main thread. Then, on the work thread, it subscribes when needed,
     * unmutes video (which also subscribes), registers and renders the view, and switches to the
     * requested encoding. Sub streams are always subscribed here. Main streams in manual mode are
     * subscribed unless both audio and video are muted; in auto mode they were subscribed on
     * publish.
     */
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
                // A view being started means the video is wanted, so a muted slot is unmuted.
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
                // Done after rendering; for example type Small asks a publisher with several
                // encodings for index 0.
                switchStreamIndex(brtcVloudStream, streamType);

            });
        });
    }

    /**
     * Replaces every view of the stream with this one, then switches encoding and renders.
     */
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
            if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
            handler.post(() -> {
                BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
                if (stream == null) return;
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
                        getEventHandler().onFirstVideoFrame(userId, stream.getStreamType().ordinal(), width, height);
                    }
                }, adaptCanvas));
            });
        });
    }

    /**
     * Sub streams are unsubscribed. Main streams in auto mode only mute video, so audio keeps
     * flowing; in manual mode they are unsubscribed only when no audio is wanted or available. A
     * slot without a stream only has its flag and views cleared.
     */
    @Override
    public void stopRemoteView(final String userId, final int streamType) {
        if (userId == null) {
            return;
        }
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
            if (stream != null) {
                Logging.report(Logging.Severity.LS_INFO,"VloudRTC", "stopRemoteView, " + userId + ", " + stream.getStreamId() + ", " + streamType + ", auto_recv_mode:" + isAutoRecvMode());
                VloudStream remoteStream = stream.getVloudStream();
                if(null == remoteStream ){
                    stream.setSendSubscribe(false);
                    stream.clearAllCanvas();
                    return;
                }
                if (streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue()) {
                    LogUtil.i("BRTC-Impl", "unsubscribe this stream(" + userId + ") since its stream type is sub");
                    unsubscribe(stream);
                } else {
                    if(isAutoRecvMode()){
                        muteRemoteVideoStream(userId, true);
                    }else{
                        Logging.report(Logging.Severity.LS_INFO,"VloudRTC", "stopRemoteView("+userId+"): src.has.a:"+remoteStream.hasAudio()+", src.a.enable:"+remoteStream.isAudioEnable()
                                + ", subj.has.a:"+stream.hasAudio()+", subj.a.muted:"+stream.isMutedAudio());
                        // Unsubscribes when the slot has no audio, its audio is muted, or the
                        // source has none; otherwise the subscription stays for the audio.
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

    /**
     * Adds one more view to a remote slot without changing subscription or encoding.
     */
    @Override
    public void addRemoteView(String userId, int streamType, BRTCVideoView videoView) {
        if (!checkVideoViewType(videoView))
            return;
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
                    int canvasCount = stream.addRenderCanvas(brtcAdaptCanvas.getCanvas());
                    LogUtil.i("BRTC-Impl", "After adding remote canvas for user(" + userId + "), current canvas count : " + canvasCount);
                } else {
                    LogUtil.w("BRTC-Impl", "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot add new BRTCAdpatCanvas");
                }
            });
        });
    }

    /**
     * Removes one view from a remote slot; the subscription stays.
     */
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
                int canvasCount = stream.removeRenderCanvas(brtcAdaptCanvas.getCanvas());
                LogUtil.i("BRTC-Impl", "After removing remote canvas for user(" + userId + "), current canvas count : " + canvasCount);
            } else {
                LogUtil.w("BRTC-Impl", "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot remove BRTCAdpatCanvas");
            }
        });
    }

    /**
     * Applies only to the big local stream.
     */
    @Override
    public void setLocalRenderMode(final BRTCDef.BRTCVideoFillMode mode) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                localStreams.getMainBRTCVloudStream().setRenderMode(mode);
            }
        });
    }

    /**
     * Applies only to the user's main stream.
     */
    @Override
    public void setRemoteRenderMode(final String userId, final BRTCDef.BRTCVideoFillMode mode) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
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
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (null == stream) {
                return;
            }
            stream.setRenderRotation(rotation);
        });
    }

    /**
     * Runs synchronously at the front of the work queue. The small size must be strictly smaller
     * in both dimensions: big 1280x720 with small 640x360 passes, while small 1280x360 returns -1.
     * When a big stream exists it is rebuilt with one or two encodings and published or previewed
     * again; 0 is returned even if the rebuild fails.
     */
    @Override
    public int enableEncSmallVideoStream(final boolean enable, final BRTCSendVideoConfig smallConfig) {
        LogUtil.i("BRTC-Impl", "enableEncSmallVideoStream, enable:" + enable + ", config:" + smallConfig);
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return -1;
        return (Integer) ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            if (enable) {
                if (videoConfig.resolution.width <= smallConfig.resolution.width || videoConfig.resolution.height <= smallConfig.resolution.height)
                    return -1;
                smallVideoConfig = smallConfig;
            } else {
                smallVideoConfig = null;
            }

            // The small config is stored before this check, so it applies to the next stream even
            // without a slot.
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
            return 0;
        });
    }

    /**
     * Posted; returns 0 before the switch happens.
     */
    @Override
    public int setRemoteVideoStreamType(final String userId, final int type) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return -1;
        handler.post(() -> {
            BRTCVloudStream stream = getStreamInfoByStreamType(userId, BRTCDef.BRTCVideoStreamType.fromInt(type));
            // Switch to the requested stream
            switchStreamIndex(stream, type);
        });
        return 0;
    }

    /**
     * Applied only when a big local stream exists; the mode is stored then as well, and
     * togglePublishStream applies it again on publish.
     */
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
                    this.videoEncodeMirrorMode = videoEncodeMirrorMode;
                }
            }
        });
    }

    /**
     * Ignored while the gravity sensor drives rotation. The rotation is stored before the thread
     * check, so prepareLocalStream applies it to streams created later; values other than 90, 180
     * and 270 map to 0.
     */
    @Override
    public void setVideoEncoderRotation(final BRTCDef.BRTCVideoRotation rotation) {
        if(gravitySensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            return;
        }

        this.videoEncoderRotation = rotation;

        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (localStream != null) {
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

    /**
     * The bitmap and fps are stored only if a big local stream exists when the task runs.
     */
    @Override
    public void setVideoMuteImage(Bitmap bitmap, int fps) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if (null != localStreams) {
                VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if(localStream != null) {
                    localStream.setVideoMuteImage(bitmap, fps);
                    mVideoBitmap = bitmap;
                    mVideoBitmapFps = fps;
                }
            }
        });
    }

    /**
     * Called directly on the caller's thread.
     */
    @Override
    public void renewToken(String token) {
        client.refreshToken(token);
    }

    /**
     * Only stored; createConfig reads it when the next local stream is built.
     */
    @Override
    public void setNetworkQosParam(final BRTCDef.BRTCNetworkQosParam brtcNetworkQosParam) {
        this.brtcVideoQosPreference = brtcNetworkQosParam.preference;
    }

    /********************************Camera capture setting***********************************/

    @Override
    public void switchCamera() {
        // Posted; onCameraSwitchDone updates the stored facing afterwards.
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            if(null == cameraCaptureWrapper) {
                return;
            }

            cameraCaptureWrapper.switchCamera();
        });
    }

    /**
     * Returns 0 when the camera already faces the requested side and 1 when a switch was posted.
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
        return cameraCaptureWrapper == null ? 0 : cameraCaptureWrapper.getCameraZoomMaxRatio();
    }

    /**
     * Runs on the caller's thread.
     */
    @Override
    public void setZoom(final int distance) {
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

    /**
     * An id equal to the local user's picks a local stream of the given type; any other id is
     * looked up among remote users. The listener is not called when no stream is found.
     */
    @Override
    public void snapShotVideo(final String userId, final BRTCDef.BRTCVideoStreamType streamType, final BRTCListener.BRTCSnapShotListener listener) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) return;
        handler.post(() -> {
            VloudStream vloudStream = null;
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

    /**
     * Only speakerphone and earpiece change the preference. The flag then follows the device the
     * audio manager actually selected, which differs while a headset is plugged in. That value
     * drives the client's speaker switch and the playout volume lookup.
     */
    @Override
    public void setAudioRoute(BRTCDef.BRTCAudioRoute route)
    {
        Logging.report(Logging.Severity.LS_INFO,"VloudRTC" , "setAudioRoute: " + route.name());
        switch (route)
        {
            case BRTCAudioModeSpeakerphone:
                isSpeakerOn = true;
                break;
            case BRTCAudioModeEarpiece:
                isSpeakerOn = false;
                break;
        }
        // the choice is the audio manager's device while no headset (wired or Bluetooth) is plugged
        audioManager.setDefaultAudioDevice(isSpeakerOn ? BRTCAudioManager.AudioDevice.SPEAKER_PHONE : BRTCAudioManager.AudioDevice.EARPIECE);
        isSpeakerOn = audioManager.getSelectedAudioDevice() == BRTCAudioManager.AudioDevice.SPEAKER_PHONE;

        VloudClient.setSpeakerPhoneOn(isSpeakerOn);
    }

    /**
     * Maps the type to an audio attribute: Media gives 1, Auto gives 2 while local audio is
     * started and 1 otherwise, and any other type gives 2. Attribute 2 puts the system audio
     * manager in MODE_IN_COMMUNICATION and 1 in MODE_NORMAL, set only when different; the client
     * is told only when the attribute changes.
     */
    @Override
    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        configuredSystemVolumeType = type;

        int attr;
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
        int mode = (attr == 2) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getMode() != mode) {
            am.setMode(mode);
        }

        if (attr != configuredAudioAttribute) {
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "setSystemVolumeType from " + configuredAudioAttribute + " to " + attr);
            configuredAudioAttribute = attr;

            client.setSystemVolumeType(attr);
        }
    }

    /**
     * A positive interval enables volume events with a floor of 100 ms: 50 gives 100 and 300 stays
     * 300. Zero or less disables them.
     */
    @Override
    public void enableAudioVolumeEvaluation(final int intervalMs) {
        enableAudioVolume = intervalMs > 0;
        audioVolumeIntervalMs = Math.max(100, intervalMs);
    }

    /**
     * Blocks the caller until the work thread answers; the main stream is read first, then the
     * screen stream, and 0 is returned otherwise.
     */
    @Override
    public int getAudioCaptureVolume() {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return 0;
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            if (localStreams != null) {
                //get audio volume from Vloud SDK
                VloudStream stream = localStreams.getMainBRTCVloudStream().getVloudStream();
                try {
                    if (stream != null) {
                        return stream.getRecordVolume();
                    } else {
                        stream = localStreams.getSubBRTCVloudStream().getVloudStream();
                        if (stream != null) {
                            return stream.getRecordVolume();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        });
    }

    /**
     * Sets the capture volume of the big local stream only.
     */
    @Override
    public void setAudioCaptureVolume(int volume) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            if (localStreams != null) {
                VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream != null) {
                    //set audio volume for Vloud SDK
                    Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio capture volume: " + volume);
                    stream.setRecordVolume(volume);
                }
            }
        });
    }

    /**
     * Asks the client for the volume of the current output, speaker or earpiece.
     */
    @Override
    public int getAudioPlayoutVolume() {
        //Volume depends on whether the speaker is on
        return VloudClient.getSpeakerVolume(isSpeakerOn);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        //set volume for phone or speaker mode
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio playout volume: " + volume);
        VloudClient.setSpeakerVolume(volume);
    }

    @Override
    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        LogUtil.setLevel(LogConverter.convertToLogUtilLogLevel(level));
    }

    @Override
    public void setLogPath(String logPath) {
        LogUtil.setLogDirPath(logPath);
    }

    /**
     * Keeps the view only if it is an adapt canvas, and on Android Q and later starts the media
     * service first. The slot comes from streamType. Capture then starts, and the projection
     * result arrives on the screen share handler; an unsupported OS version is reported as -1309.
     */
    @Override
    public void startScreenCapture(int streamType, BRTCVideoView view, BRTCSendVideoConfig encSmallParam, BRTCScreenShareConfig config) {
        if (checkVideoViewType(view)) {
            screenView = view;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(context, MediaService.class);
            context.startService(intent);
        }
        if (screenCapture == null) return;
        orientationEventListener.disable();
        if (encSmallParam != null) {
            screenConfig = encSmallParam;
        }
        if (config.floatingView != null) {
            screenCapture.showFloatingWindow(config.floatingView);
        }
        ScreenType = BRTCDef.BRTCVideoStreamType.fromInt(streamType);
        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE error_code = screenCapture.start();
        if (error_code == BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT) {
            reportError(-1309);
        }
    }

    /**
     * Same as the other overload, but ScreenType and screenView are left as they are.
     */
    @Override
    @Deprecated
    public void startScreenCapture(BRTCSendVideoConfig param, BRTCScreenShareConfig config) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(context, MediaService.class);
            context.startService(intent);
        }
        if (screenCapture == null) return;
        orientationEventListener.disable();
        if (param != null) {
            screenConfig = param;
        }
        if (config.floatingView != null) {
            screenCapture.showFloatingWindow(config.floatingView);
        }

        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE error_code = screenCapture.start();
        if (error_code == BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT) {
            reportError(-1309);
        }
    }

    /**
     * The media service is stopped only when the capturer reports a successful stop.
     */
    @Override
    public void stopScreenCapture() {
        if (screenCapture != null) {
            screenCapture.hideFloatingWindow();
            if (!screenCapture.stop()) {
                LogUtil.e("BRTC-Impl", "Failed pause stop screen capture");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.stopService(new Intent(context, MediaService.class));
                }
            }
        }
    }

    /**
     * Pausing and resuming act only on an enabled capture and notify the listener when they
     * succeed.
     */
    @Override
    public void pauseScreenCapture() {
        if (screenCapture != null) {
            if (screenCapture.isEnabled()) {
                if (!screenCapture.pause()) {
                    LogUtil.e("BRTC-Impl", "Failed pause resume screen capture");
                } else {
                    getEventHandler().onScreenCapturePaused();
                }
            }
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (screenCapture != null) {
            if (screenCapture.isEnabled()) {
                if (!screenCapture.resume()) {
                    LogUtil.e("BRTC-Impl", "Failed to resume screen capture");
                } else {
                    getEventHandler().onScreenCaptureResumed();
                }
            }
        }
    }

    /**
     * Parses a JSON object of sections, each matched by name without case: brtc.audio.config,
     * brtc.video.params, brtc.field.trials, brtc.global.config and brtc.app.config. Debug commands
     * are handled first and end the call. A JSON error stops parsing at that point, and what was
     * already applied stays.
     */
    @Override
    public void setExtraParameters(String extraParams) {
        if (extraParams == null || extraParams.isEmpty()) {
            return;
        }

        if (processDebugParams(extraParams)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(extraParams);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String item = iterator.next();
                // Each section value must be an object; a non-object throws and ends parsing.
                JSONObject params = jsonObject.getJSONObject(item);
                LogUtil.i("BRTC-Impl", "extParams, (" + item + ")=(" + params.toString() + ")");
                if (0 == item.compareToIgnoreCase("brtc.audio.config")) {
                    if (audioConfig == null) {
                        audioConfig = new BRTCSendAudioConfig();
                    }
                    if (params instanceof JSONObject) {
                        //Vloud SDK audioEnhancement
                        if (params.has("aec")) {
                            audioConfig.enableAec = params.getBoolean("aec");
                        }
                        if (params.has("ns")) {
                            audioConfig.enableNs = params.getBoolean("ns");
                        }
                        if (params.has("agc")) {
                            audioConfig.enableAgc = params.getBoolean("agc");
                        }
                        if (params.has("highpass_filter")) {
                            audioConfig.enableHighpassFilter = params.getBoolean("highpass_filter");
                        }
                        if (params.has("daaec")) {
                            audioConfig.enableDaAec = params.getBoolean("daaec");
                        }
                        if (params.has("builtInaec")) {
                            VloudClient.setAcousticEchoCanceler(params.getBoolean("builtInaec"));
                        }
                        if (params.has("builtInns")) {
                            VloudClient.setNoiseSuppressor(params.getBoolean("builtInns"));
                        }
                        if (params.has("builtInagc")) {
                            VloudClient.setAutomaticGainControl(params.getBoolean("builtInagc"));
                        }
                        if (params.has("aec_dump_enable")) {
                            audioConfig.enableAecDumpFile = params.getBoolean("aec_dump_enable");
                        }
                        //Vloud Audio Enhancement
                        if (params.has("agc2")) {
                            audioConfig.enableAgc2 = params.getBoolean("agc2");
                        }
                        if (params.has("agc2_gain_db")) {
                            audioConfig.valueAgc2GainDb = params.getInt("agc2_gain_db");
                        }
                        // The whitelist compares the manufacturer and model joined with no
                        // separator; for example manufacturer "M" and model "N1" match the entry
                        // "MN1".
                        if (params.has("android_builtinaec_whitelist")) {
                            JSONArray array = params.getJSONArray("android_builtinaec_whitelist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    if (data != null && data.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        VloudClient.setAcousticEchoCanceler(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // A match turns off delay-agnostic AEC even when the daaec key turned it
                        // on.
                        if (params.has("android_daaec_blacklist")) {
                            JSONArray array = params.getJSONArray("android_daaec_blacklist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    if (data != null && data.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        audioConfig.enableDaAec = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // This list compares the model alone.
                        if (params.has("android_audio_source_whitelist")) {
                            JSONArray array = params.getJSONArray("android_audio_source_whitelist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    if (data != null && data.equals(Build.MODEL)) {
                                        VloudClient.setToggleAudioSource(true);
                                        break;
                                    }
                                }
                            }
                        }
                        if (params.has("sdk_default_microphone_volume")) {
                            VloudClient.setMicrophoneVolume(params.getInt("sdk_default_microphone_volume"));
                        }
                        if (params.has("sdk_default_speaker_volume")) {
                            //Default speaker volume is applied only once
                            if (isVolumeSeted) {
                                // Once the default volume has been applied, this key is skipped
                                // and the remaining keys are still processed.
                                LogUtil.d("BRTC-Impl", "Default speaker volume already applied");
                            } else {
                                // The requested percent is clamped to 0-100, and each system
                                // stream is raised, never lowered. For example a maximum of 15
                                // with a current volume of 6 is 40 percent, so a request of 60
                                // sets round(15 * 60 / 100) = 9.
                                int volume = params.getInt("sdk_default_speaker_volume");
                                volume = Math.max(Math.min(volume, 100), 0);
                                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                int max_volume_media = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                int max_volume_call = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                                // A zero maximum returns from the whole method, so later keys and
                                // sections are not read.
                                if (max_volume_media == 0 || max_volume_call == 0) {
                                    return;
                                }
                                int volume_media = (int)(am.getStreamVolume(AudioManager.STREAM_MUSIC) * (100.0f / max_volume_media));
                                int volume_call = (int)(am.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * (100.0f / max_volume_call));
                                if (volume_media < volume) {
                                    am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)Math.round(max_volume_media * volume / 100.0), AudioManager.FLAG_PLAY_SOUND);
                                }
                                if (volume_call < volume) {
                                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)Math.round(max_volume_call * volume / 100.0), AudioManager.FLAG_PLAY_SOUND);
                                }
                                isVolumeSeted = true;
                            }
                        }
                    }
                    LogUtil.i("BRTC-Impl", "Set extra audio params, current config: " + audioConfig.toString());
                }
                if (0 == item.compareToIgnoreCase("brtc.video.params")) {
                    if (params instanceof JSONObject) {
                        if (params.has("local_mirror")) {
                            int mode = params.getInt("local_mirror");
                            // Out-of-range values are clamped between NONE and HORIZONTAL_VERTICAL
                            // before indexing values().
                            mode = Math.min(Math.max(mode, InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal()), InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal());
                            setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE.values()[mode]);
                        }
                        if (params.has("enc_mirror")) {
                            int mode = params.getInt("enc_mirror");
                            // Values other than 0-3 keep the current mode; the mode is applied at
                            // once to a running big stream.
                            if (mode == 0) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;
                            } else if (mode == 1) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.HORIZON_MIRROR;
                            } else if (mode == 2) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.VERTICAL_MIRROR;
                            } else if (mode == 3) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.HORIZON_VERTICAL_MIRROR;
                            }
                            if (localStreams != null) {
                                VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                                if (stream != null) {
                                    stream.setVideoEncoderMirror(videoEncodeMirrorMode);
                                }
                            }
                        }
                        if (params.has("codec_name")) {
                            int codecType = params.getInt("codec_name");
                            if (codecType == 0) {
                                chooseCodec = BRTCSendVideoConfig.VideoCodec.H264;
                            } else if (codecType == 1) {
                                chooseCodec = BRTCSendVideoConfig.VideoCodec.VP8;
                            }
                        }
                        // A missing key throws and is caught here, so the other video keys are
                        // still read; each listed model is added to the H264 hardware exception
                        // list at most once.
                        try {
                            JSONArray array = params.getJSONArray("android_hardware_encode_blacklist");
                            if (array != null && array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String model_name = array.getString(i);
                                    if (!HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.contains(model_name)) {
                                        HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.add(model_name);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurswhen parsing json array: android_hardware_encode_blacklist");
                        }
                    }
                    // On a parse error the enumerator falls back to camera2 with texture output.
                    if (params.has("camera_enum_type")) {
                        try {
                            JSONObject camera_enum_type = params.getJSONObject("camera_enum_type");
                            cameraEnumType = camera_enum_type.getString("type");
                            cameraToTexture = camera_enum_type.getBoolean("to_texture");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurs when parsing json value: camera_enum_type");
                            cameraEnumType = "camera2";
                            cameraToTexture = true;
                        }
                    }
                    // Sets the width and height limit the client applies to hardware video
                    // decoding.
                    if (params.has("video_hw_decoder_limit")) {
                        try {
                            JSONObject vHwDecLimit = params.getJSONObject("video_hw_decoder_limit");
                            VloudClient.setVideoDecoderWHLimit(vHwDecLimit.getInt("width"), vHwDecLimit.getInt("height"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurs when parsing json value: video_hw_decoder_limit");
                        }
                    }
                }
                // Each trial string is the key followed by the value; for example key
                // "WebRTC-Foo/" and value "Enabled/" give "WebRTC-Foo/Enabled/".
                if (0 == item.compareToIgnoreCase("brtc.field.trials")) {

                    if (params instanceof JSONObject) {
                        Iterator<String> keys = params.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (params.has(key)) {
                                String value = params.getString(key);
                                LogUtil.i("BRTC-Impl", "Add field trial: " + key + ", value:" + value);
                                VloudClient.addFieldTrails(key + value);
                            }
                        }
                    }

                }
                if (0 == item.compareToIgnoreCase("brtc.global.config")) {

                    if (params instanceof JSONObject) {
                        // The enable and level keys are matched without case.
                        if (params.has("native_log")) {
                            JSONObject native_log = params.getJSONObject("native_log");
                            if (native_log instanceof JSONObject) {
                                Iterator<String> natives = native_log.keys();
                                while (natives.hasNext()) {
                                    String native_key = natives.next();
                                    if (0 == native_key.compareToIgnoreCase("enable")) {
                                        enableNativeLog = native_log.getBoolean(native_key);
                                    } else if (0 == native_key.compareToIgnoreCase("level")) {
                                        nativeLogLevel = LogConverter.convertIntToBRTCLogLevel(native_log.getInt(native_key));
                                    }
                                }
                            }
                        }
                        // Each entry gives a codec name and the largest number of hardware
                        // decoders of that codec.
                        if (params.has("hw_dec_limit")) {
                            JSONArray dec_limit = params.getJSONArray("hw_dec_limit");
                            if (dec_limit instanceof JSONArray) {
                                for (int i = 0; i < dec_limit.length(); i++) {
                                    JSONObject data = dec_limit.getJSONObject(i);
                                    if (data instanceof JSONObject) {
                                        String codec = data.getString("Codec");
                                        int max_count = data.getInt("MaxCount");
                                        LogUtil.i("BRTC-Impl", "Set video hardware decoder max instance count: " + codec + "," + max_count);
                                        VloudClient.addVideoDecoderLimitInfo(codec, max_count);
                                    }
                                }
                            }
                        }
                        if (params.has("debug_view_back_color")) {
                            enableVideoColored = params.getBoolean("debug_view_back_color");
                        }
                    }
                }
                // The comments text goes to the client at once when it exists, and into customInfo
                // on the next join.
                if (0 == item.compareToIgnoreCase("brtc.app.config")) {
                    if (params.has("comments")) {
                        comments = params.getString("comments");
                        if (client != null) {
                            client.setComments(comments);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType,
                                            BRTCListener.BRTCVideoFrameListener listener) {
        // Returns 0 for a listener and -1 for null.
        videoFrameListener.setListener(listener);
        return listener != null ? 0 : -1;
    }

    /**
     * Returns true once the task is posted; the message goes out on the big local stream if one
     * exists.
     */
    @Override
    public boolean sendSEIMsg(final byte[] data, int repeatCount) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return false;
        }
        handler.post(() -> {
            if (localStreams == null) return;
            VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if(stream != null){
                stream.sendSEIMsg(data, repeatCount);
            }
        });
        return true;
    }

    @Override
    public boolean sendCustomCmdMsg(final int cmdID, final byte[] data, boolean reliable, boolean ordered) {
        // The bytes become text with the default charset, and the call returns true.
        client.sendMessage(cmdID, null, new String(data));
        return true;
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        // Refused while screen capture is enabled; otherwise it only stores the mode, which the
        // orientation listener and setVideoEncoderRotation read.
        if (screenCapture.isEnabled()) {
            LogUtil.w("BRTC-Impl", "Not allowed to set gravity sensor mode for screen sharing");
            return;
        }
        gravitySensorMode = mode;
    }

    /**
     * A null image removes a logo set earlier. Otherwise the logo is halved, rotated and placed
     * with the normalized x and y swapped. For example, with a 640x360 config, x 0.1, y 0.2 and a
     * 200x100 image (50 wide after the turn), xPos = 640 * 0.8 - 50 = 462 and yPos = 360 * 0.1 =
     * 36.
     */
    @Override
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        LogUtil.i("BRTC-Impl", "setWatermark: streamType: " + streamType + ", x: " + x + ", y: " + y + ", width: " + width);
        if (localStreams == null)
            return;
        VloudStream vloudStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (vloudStream != null) {
            if (image == null) {
                if (isSetWatermarked) {
                    vloudStream.removeLogo(vloudStream.getUserId());
                    isSetWatermarked = false;
                }
            } else {
                // After halving and turning by 90 degrees, the width is half of the original
                // height.
                Bitmap newBitmap = rotateBitmap(image);
                // The logo is rotated by 90 degrees, so the normalized x and y swap axes
                int xPos = (int) (videoConfig.resolution.width * (1 - y) - newBitmap.getWidth());
                int yPos = (int) (videoConfig.resolution.height * x);
                vloudStream.addImageLogo(vloudStream.getUserId(), newBitmap, xPos, yPos, 1.0);
                isSetWatermarked = true;
            }
        }
    }

    /**
     * Asks the server for more users only while paging in a big room without silence; otherwise it
     * logs which condition failed.
     */
    @Override
    public void pullUsers(int count) {
        if (count <= 0) {
            LogUtil.e("BRTC-Impl", "count is illegal! count: " + count);
            return;
        }
        LogUtil.i("BRTC-Impl", "pullUsers: count: " + count);
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> {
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

    /**
     * On the work thread the query is sent at once, so posted tasks such as muteRemoteAudio can
     * call it inline; other threads post it. An empty array is ignored.
     */
    @Override
    public void queryUser(String[] queryUserIds) {
        if (queryUserIds.length <= 0)
            return;
        LogUtil.i("BRTC-Impl", "queryUser: queryUserIds: " + Arrays.toString(queryUserIds));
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

    /**
     * Returns a new bitmap at half size turned by 90 degrees; for example 200x100 becomes 50x100.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    private void reportError(int error) {
        reportError(error, "");
    }

    private void reportError(int error, String msg) {
        getEventHandler().onError(error, msg, null);
    }

    private void reportError(int error, String msg, Bundle extraInfo) {
        getEventHandler().onError(error, msg, extraInfo);
    }

    /**
     * Restarts the big stream's preview by stopping and starting it; the camera error and freeze
     * retries use it.
     */
    private void resetPreview() {
        if (localStreams == null)
            return;
        BRTCVloudStream pubStream = localStreams.getMainBRTCVloudStream();
        if (pubStream != null) {
            VloudStream vloudStream = pubStream.getVloudStream();
            if (vloudStream != null) {
                LogUtil.w("BRTC-Impl", "Reset camera preview since camera occur error or freezed");
                vloudStream.unPreview();
                vloudStream.preview();
            }
        }
    }

    /**
     * Stats upload lines go to BRTC-stats when printStatsReport is set. Other lines must pass the
     * level filter and the tag blacklist before reaching LogUtil at the matching level; severities
     * other than the four listed are not logged.
     */
    private void initNativeLogSink() {
        if (!enableNativeLog)
            return;
        Loggable customLogmsg = new Loggable() {
            @Override
            public void onLogMessage(String s, Logging.Severity severity, String tag) {
                if (printStatsReport && severity == Logging.Severity.LS_VERBOSE && tag.startsWith("vld_client") && s.contains("UploadReportStats")) {
                    Log.v("BRTC-stats", "[" + tag +"]" + s);
                    return;
                }
                if (LogConverter.compareLogLevel(nativeLogLevel, severity)) {
                    for (String str : nativeTagBlacklist) {
                        if (tag.startsWith(str))
                            return;
                    }
                    String msg = "[" + tag + "]" + s;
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
        // LS_VERBOSE lets every line reach the sink, which then does its own filtering.
        VloudClient.setLoggable(customLogmsg, Logging.Severity.LS_VERBOSE);
    }

    /**
     * Only an AudioRecord init error (-1302) and a microphone conflict (-1319) reach the listener;
     * other record and track errors are only logged.
     */
    private void initAudioEventSink() {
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
                // Keeps configuredAudioAttribute equal to the attribute the track was built with,
                // so setSystemVolumeType compares against the real value.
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

    /**
     * Needs context from the base class. Field trials, Opus redundancy, the video adapter and the
     * log sinks are set before initGlobals. Then the client is created with clientObserver, given
     * device info and told to collect statistics. Screen capture setup, audio routing and the app
     * foreground/background hook follow.
     */
    private void init() {
        orientationEventListener = new DisplayOrientationDetector(context);
        // Rotation changes reach checkEncRotation only while a gravity sensor mode is set.
        orientationEventListener.setListener(rotation -> {
            if (gravitySensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
                checkEncRotation(rotation);
            }
        });
        cameraCaptureWrapper = new CameraCaptureWrapper(context);
        cameraCaptureWrapper.setCameraDeviceListener(cameraDeviceEventListener);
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
        // reportInterval is taken in seconds and passed in ms, hence the factor 1000.
        client.statisticsStatus(true, reportInterval * 1000, 1);
        remoteUsers.clear();
        initScreenCapturer();
        audioManager = BRTCAudioManager.create(context, (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        // The hook is keyed by this class, and destroy removes it by the same key.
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

    /**
     * Waits up to 2 s for the screen thread to quit.
     */
    private void unInitScreenCapturer() {
        if (screenShareThread != null) {
            screenShareThread.quitSafely();
            try {
                screenShareThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                screenShareThread.interrupt();
            }
            screenShareThread = null;
        }
    }

    /**
     * Creates the capturer and its thread once. The handler reacts to codes 2 (projection
     * granted), 3 (setup), 4 (stop) and 5 (rejected) sent by the capturer, and each call hands the
     * handler to the capturer again.
     */
    private void initScreenCapturer() {
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(context);
            screenShareThread = new HandlerThread("screen_setup_thread", 5);
            screenShareThread.start();

            screenShareHandler = new Handler(screenShareThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 2: // projection granted: start screen capture and publish it
                            // The projection width and height come in arg1 and arg2, and the
                            // permission result intent in obj.
                            int width = msg.arg1;
                            int height = msg.arg2;
                            Intent data = (Intent) msg.obj;
                            if (localStreams == null)
                                return;
                            BRTCVloudStream findLocalStream = localStreams.getBRTCVloudStreamByStreamType(ScreenType);
                            // Taking the big slot unpublishes and releases the camera stream and
                            // sets isCameraPublish, so a later camera preview publishes again.
                            if (ScreenType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) {
                                if (localStreams.getVloudStream(ScreenType) != null) {
                                    isCameraPublish = true;
                                    releaseLocalStream(true, ScreenType);
                                }
                            }
                            if (findLocalStream != null)
                                findLocalStream.clearAllCanvas();
                            // A missing slot, or one still named "null", gets a new Sub slot whose
                            // id starts with "screen", which createConfig treats as a screen
                            // stream.
                            if (findLocalStream == null || findLocalStream.getStreamId().equals("null")) {
                                // first time need to create new local stream
                                localStreams.addStream("screen-" + UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
                                findLocalStream = localStreams.getBRTCVloudStreamByStreamType(ScreenType);
                            }
                            // the screen's video is on, in a new stream or in the camera's slot
                            findLocalStream.setMutedVideo(false);
                            // A view already on the slot ends the setup before the projection
                            // starts.
                            if (findLocalStream.findCanvas(screenView) != null) {
                                LogUtil.w("BRTC-Impl", "Already set preview video view(" + findLocalStream + ")");
                                return;
                            }
                            if (mainHandler == null) {
                                return;
                            }
                            // The projection capturer is stored before prepareLocalStream, which
                            // picks it up.
                            screenCapturerAndroid = screenCapture.initProjection(width, height, data);
                            BRTCVloudStream finalLocalMainStream = findLocalStream;
                            mainHandler.post(() -> {
                                if (screenView != null) {
                                    setupCanvas(screenView, "Screen_" + finalLocalMainStream.getUserId(), true);
                                }
                                if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                                    handler.post(() -> {
                                        // With screen share on, prepareLocalStream uses the
                                        // projection capturer and screenConfig.
                                        boolean success = prepareLocalStream(ScreenType, true);
                                        if (!success) {
                                            LogUtil.e("BRTC-Impl", "Failed to create local stream, cannot start preview");
                                            return;
                                        }
                                        VloudStream pubStream = finalLocalMainStream.getVloudStream();
                                        client.addStream(pubStream);
                                        try {
                                            pubStream.publish();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        if (screenView != null) {
                                            // render canvas
                                            brtcVloudStreamCanvas.addStreamCanvas(finalLocalMainStream, screenView);
                                            finalLocalMainStream.renderCanvas(((BRTCAdaptCanvas) screenView).getCanvas(), new FirstRenderListener(new RenderCallback() {
                                                @Override
                                                public void onFrameSize(int width, int height, BRTCAdaptCanvas brtcAdaptCanvas) {
                                                    getEventHandler().onFirstVideoFrame(finalLocalMainStream.getUserId(),
                                                            finalLocalMainStream.getStreamType().ordinal(), width, height);
                                                }
                                            }, (BRTCAdaptCanvas) screenView));
                                        }
                                        // Status reports start after publishing, so the screen
                                        // stream appears in statistics.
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
                        // Releases the screen stream (a Sub slot is removed with it) and tells the
                        // listener. When the share held the big slot, it restarts the camera
                        // preview into the saved view if the preview had been on.
                        case 4: // stop screen capture
                            if (localStreams != null) {
                                VloudStream stream = localStreams.getVloudStream(ScreenType);
                                if (localStreams.getBRTCVloudStreamByStreamType(ScreenType) != null) {
                                    localStreams.getBRTCVloudStreamByStreamType(ScreenType).clearAllCanvas();
                                }
                                if (stream != null) {
                                    stream.unPreview();
                                    stream.stopReportStatus();
                                    releaseLocalStream(true, ScreenType);
                                    if (eventHandler != null) {
                                        eventHandler.onScreenCaptureStoped(0);
                                    }
                                }
                            }
                            screenCapturerAndroid = null;
                            screenView = null;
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

    /**
     * 订阅远端用户的音视频流
     */
    private void subscribe(BRTCVloudStream vloudStream) {
        // Marks the slot subscribed before sending, registers the observer, subscribes, and starts
        // status reports and 100 ms level polling. A slot without a stream is left unmarked.
        checkIsOnJavaWorkThread();
        VloudStream stream = vloudStream.getVloudStream();
        if (null != stream) {
            LogUtil.i("BRTC-Impl", "subscribe " + stream.getUserId() + ", " + stream.getStreamId());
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
        // The flag is cleared even when the slot has no stream.
        vloudStream.setSendSubscribe(false);
        VloudStream stream = vloudStream.getVloudStream();
        if (null != stream) {
            LogUtil.i("BRTC-Impl", "unsubscribe " + stream.getUserId() + ", " + stream.getStreamId());
            stream.stopReportStatus();
            stream.stopGetAudioLevel();
            stream.unSubscribe();
        }
    }

    /**
     * Every type except Sub maps to the Big slot; for example Small returns the Big slot object.
     * In a silent big room an unknown user gets a placeholder wrapper with an empty stream id, so
     * the returned slot can hold views and mute flags set before the server sends the stream.
     */
    private BRTCVloudStream getStreamInfoByStreamType(String userId, BRTCDef.BRTCVideoStreamType type) {
        checkIsOnJavaWorkThread();

        // userId can be null
        if (null == userId) {
            return null;
        }

        BRTCVloudStreamWrapper userStream = remoteUsers.get(userId);
        if (userStream != null) {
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

    /**
     * Must run on the main thread. Each call builds a new canvas inside the view's container and
     * replaces the view's current canvas. The name is the user id, or "local_" or "Screen_" plus
     * the user id for local views. Returns true.
     */
    private boolean setupCanvas(BRTCVideoView brtcVideoView, String streamId, boolean isEnableCover) {
        checkIsOnMainThread();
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

    /**
     * Replaces videoConfig's requested size with the camera's closest supported size; for example
     * if the closest size to 1000x560 is 960x540, later streams and watermark positions use
     * 960x540.
     */
    private void updateClosestSupportedCameraCaptureResolution() {
        if (cameraCaptureWrapper == null || null == videoConfig || null == videoConfig.resolution) {
            return;
        }

        Size closest = cameraCaptureWrapper.getClosestSizeByResolution(videoConfig.resolution.width,
                videoConfig.resolution.height);
        LogUtil.i("BRTC-Impl", "Update closest camera capture resolution, request(" + videoConfig.resolution.width + "x"
                + videoConfig.resolution.height + "), closest(" + closest.width + "x" + closest.height + ")");
        videoConfig.resolution.width = closest.width;
        videoConfig.resolution.height = closest.height;
    }

    /**
     * Creates the local stream of a slot when it has none, or reuses the existing one, and returns
     * true when the slot then holds a stream. For an existing stream it only registers the
     * observer again and, when changing from a fake to a real camera, swaps the capturer. A new
     * stream takes the slot's id, the camera or screen config, the small config and enable flags
     * from the slot's mute state.
     */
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
                broadcastStream.setVideoCapture(videoCapturer, videoConfig.orientationMode.ordinal());
            }
            return true;
        }

        // Logs which kind of capturer was chosen before the null check below.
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
            // The small encoding uses the codec set by codec_name.
            if (null != smallVideoConfig) {
                smallVideoConfig.codec = chooseCodec;
            }
            // These hold enable states, the inverse of the slot's mute flags; for example video
            // muted and audio unmuted give video false and audio true. Without a slot object the
            // defaults are audio false and video true.
            boolean isMuteAudio = false;
            boolean isMuteVideo = true;
            BRTCVloudStream brtcVloudStream = localStreams.getBRTCVloudStreamByStreamType(type);
            if (null != brtcVloudStream) {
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
            if (null != customAudio && audioFrameListener.getListener() != null) {
                customAudio.setAudioFrameCallback(audioFrameListener);
            }

            broadcastStream.setVideoMuteImage(mVideoBitmap, mVideoBitmapFps);

            // Audio starts only on non-Sub streams, with level polling every 100 ms.
            if (type != BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
                // 没有麦克风权限时上报错误
                if (!CameraCaptureWrapper.hasMicPhonePermission(context)) {
                    reportError(-1317);
                }

                // This changes audioConfig, which createConfig reads for the streams built after
                // this one.
                if (audioQuality == BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic) {
                    audioConfig.enableNs = false;
                    audioConfig.enableHighpassFilter = false;
                }

                broadcastStream.startLocalAudio(audioQuality.getValue());
                broadcastStream.startGetAudioLevel(100);
            }

            // The stream is set on the slot before the rotation is applied again;
            // setVideoEncoderRotation posts a task that reads it back from the slot.
            brtcVloudStream.setVloudStream(broadcastStream);

            // 设置编码旋转角度
            setVideoEncoderRotation(videoEncoderRotation);
        }

        boolean isSuccessCreate;
        VloudStream stream = localStreams.getVloudStream(type);
        isSuccessCreate = stream != null;

        return isSuccessCreate;
    }

    /**
     * When unpublishing, the tracks are disabled, the observer removed and the stream unpublished.
     * In every case the stream is removed from the client, detached from its slot and released.
     * Sub slots are removed as well; the Big slot stays and keeps its id and views for the next
     * prepare. Returns false when there is nothing to release.
     */
    private boolean releaseLocalStream(boolean isUnpublish, BRTCDef.BRTCVideoStreamType type) {
        LogUtil.i("BRTC-Impl", "Release local stream, unpublish(" + isUnpublish + ")");

        if (null == localStreams || localStreams.getVloudStream(type) == null) {
            Log.w("BRTC-Impl", "Failed to release local stream because base stream object is null.");
            return false;
        }

        VloudStream broadcastStream = localStreams.getVloudStream(type);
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

        // the views come off the stream before it is released
        BRTCVloudStream userStream = localStreams.getBRTCVloudStreamByStreamType(type);
        if (userStream != null) {
            userStream.setVloudStream(null);
        }
        // 释放本身
        broadcastStream.release();

        if (type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
            localStreams.removeStream(type);
        }

        LogUtil.i("BRTC-Impl", "Local stream release finished");
        return true;
    }

    /**
     * Publishing adds the big stream to the client, publishes it, applies the encoder mirror again
     * and starts reports. Unpublishing as anchor removes the stream from the client but keeps it
     * for preview; as audience it releases the stream entirely.
     */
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
                isCameraPublish = false;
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

    /**
     * Builds the client stream config. A stream id containing "screen" marks a screen stream,
     * which gets no audio. With audioConfig null, audio processing flags default to on except AEC
     * dump and AGC2; the AEC3 flags are also on whenever delay-agnostic AEC is. Without a video
     * config the stream is H264 at 15 fps with one 640x360 encoding at 400; a small config adds a
     * second encoding to non-Sub streams.
     */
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
        audioProcessingMap.put("highpass_filter", audioConfig == null || audioConfig.enableHighpassFilter);
        audioProcessingMap.put("noise_suppression", audioConfig == null || audioConfig.enableNs);
        audioProcessingMap.put("echo_cancellation", audioConfig == null || audioConfig.enableAec);
        audioProcessingMap.put("auto_gain_control", audioConfig == null || audioConfig.enableAgc);
        audioProcessingMap.put("delay_agnostic_aec", audioConfig == null || audioConfig.enableDaAec);
        audioProcessingMap.put("aec_dump_file_enable",  audioConfig != null && audioConfig.enableAecDumpFile);

        audioProcessingMap.put("auto_gain_control2", audioConfig != null && audioConfig.enableAgc2);
        audioProcessingMap.put("aec3_use_external_delay_estimator", audioConfig == null || audioConfig.enableAEC3ExternalDelayEstimator || audioConfig.enableDaAec);
        audioProcessingMap.put("aec3_use_the_ability", audioConfig == null || audioConfig.enableAec3 || audioConfig.enableDaAec);

        Map<String, Integer> audioProcessingValueConfig = new HashMap<>();
        audioProcessingValueConfig.put("auto_gain_control2_db", audioConfig != null ? audioConfig.valueAgc2GainDb : 0);

        // 辅流为屏幕分享，主流为摄像头
        builder.setVideoStreamType(type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub ? VloudStreamConfig.VideoStreamType.SCREEN : VloudStreamConfig.VideoStreamType.CAMERA);
        builder.setAudioProcessConfig(audioProcessingMap);
        builder.setAudioProcessValueConfig(audioProcessingValueConfig);
        builder.setAudioNack(true).setAudioProcessing(true);
        if (audioConfig == null) {
            // Default audio is Opus at a bandwidth of 32.
            builder.setAudioCodec(BRTCSendAudioConfig.AudioCodec.OPUS.name()).setAudioBandWidth(32);
        } else {
            // 设置编码率和编码参数
            builder.setAudioBandWidth(audioConfig.bitrate).setAudioCodec(audioConfig.codec.name());
        }
        // 视频配置
        if (videoConfig == null) {
            builder.setVideoCodec(BRTCSendVideoConfig.VideoCodec.H264.name()).setFps(BRTCSendVideoConfig.FRAME_RATE.FRAME_RATE_FPS_15.getValue()).addVideoInfo(640, 360, 400);
        } else {
            builder.addVideoInfo(videoConfig.resolution.width, videoConfig.resolution.height, videoConfig.bitrate);
            builder.setVideoCodec(videoConfig.codec.name()).setFps(videoConfig.frameRate);
        }
        if (null != smallVideoConfig && type != BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
            builder.addVideoInfo(smallVideoConfig.resolution.width, smallVideoConfig.resolution.height, smallVideoConfig.bitrate);
        }
        return builder.getConfig();
    }
    /**
     * Turns one stream report into a local or remote entry and updates the shared totals under the
     * lock. Local bitrates are 0 when that media is disabled, the sample rate is fixed at 48000,
     * rtt comes from the first transport, and losses add audio and video, so 2 and 3 give 5.
     * Totals are overwritten by the latest report of their side, while entries pile up until the
     * next tick.
     */
    private void calculateStatistics(StreamPropertyCollection streamProperties, VloudStatsReport report) {
        if (streamProperties.getStream() == null || report == null) {
            return;
        }
        String userId = streamProperties.getUserId();
        if (userId == null || userId.isEmpty()) {
            return;
        }
        boolean isScreenShare = streamProperties.isScreenShare();
        if (streamProperties.isLocal()) {
            final BRTCStatistics.BRTCLocalStatistics localStatistics = new BRTCStatistics.BRTCLocalStatistics();
            localStatistics.audioBitrate = streamProperties.isAudioEnable() ? (int) report.bitrate.audioUpload : 0;
            localStatistics.videoBitrate = streamProperties.isVideoEnable() ? (int) report.bitrate.videoUpload : 0;
            localStatistics.audioSampleRate = 48000;
            localStatistics.frameRate = report.framerate;
            localStatistics.height = report.resolution.height;
            localStatistics.width = report.resolution.width;
            localStatistics.streamType = isScreenShare
                    ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue()
                    : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.getValue();

            synchronized (statisticsLock) {
                statistics.sendBytes = report.statsStatistics.getAudioBytesSent() + report.statsStatistics.getVideoBytesSent();
                if (report.transport_new != null) {
                    statistics.rtt = (int) report.transport_new[0].rtt;
                }
                statistics.upLoss = (int) (report.packetLoss.audioUpload + report.packetLoss.videoUpload);
                statistics.localArray.add(localStatistics);
            }

            // Local reports also check the display rotation, except during a screen share.
            if (orientationEventListener != null && !screenCapture.isEnabled()) {
                orientationEventListener.checkDisplayRotation();
            }
        } else {
            final BRTCStatistics.BRTCRemoteStatistics remoteStatistics = new BRTCStatistics.BRTCRemoteStatistics();
            remoteStatistics.userId = userId;
            remoteStatistics.finalLoss = (int) report.packetLoss.total;
            remoteStatistics.audioBitrate = (int) report.bitrate.audioDownload;
            remoteStatistics.videoBitrate = (int) report.bitrate.videoDownload;
            remoteStatistics.audioSampleRate = 48000;
            remoteStatistics.frameRate = report.framerate;
            remoteStatistics.height = report.resolution.height;
            remoteStatistics.width = report.resolution.width;
            remoteStatistics.jitterBufferDelay = (int) report.statsStatistics.getAudioJitterBufferMs();

            BRTCVloudStream brtcVloudStream = getStreamInfoByStreamType(userId, isScreenShare
                    ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub
                    : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (brtcVloudStream != null) {
                remoteStatistics.streamType = brtcVloudStream.getStreamType().getValue();
            }

            synchronized (statisticsLock) {
                statistics.receiveBytes = report.statsStatistics.getAudioBytesReceived() + report.statsStatistics.getVideoBytesReceived();
                statistics.downLoss = (int) (report.packetLoss.audioDownload + report.packetLoss.videoDownload);
                statistics.remoteArray.add(remoteStatistics);
            }
        }
    }
    /**
     * Takes a snapshot of the totals, empties the entry lists, sends onStatistics and schedules
     * the next tick on a fixed 2 s grid. For example the first run at T sets the target to T and
     * posts with 2000; a run at T+2010 posts with T+4000-(T+2010) = 1990, and a run that is late
     * posts with 0.
     */
    private void timerStatistics() {
        if (statisticsHandler == null) {
            return;
        }

        statisticsHandler.removeCallbacks(statisticsProcess);
        BRTCStatistics currentStatistics = new BRTCStatistics();
        // The CPU reading and the copy are taken under the lock, so a report arriving meanwhile
        // lands in the next tick.
        synchronized (statisticsLock) {
            currentStatistics.appCpu = CpuUtil.getAppCpuUsage();
            currentStatistics.rtt = statistics.rtt;
            currentStatistics.upLoss = statistics.upLoss;
            currentStatistics.downLoss = statistics.downLoss;
            currentStatistics.sendBytes = statistics.sendBytes;
            currentStatistics.receiveBytes = statistics.receiveBytes;
            currentStatistics.localArray.addAll(statistics.localArray);
            currentStatistics.remoteArray.addAll(statistics.remoteArray);
            statistics.remoteArray.clear();
            statistics.localArray.clear();
        }

        Log.v("BRTC-stats", currentStatistics.toString());
        getEventHandler().onStatistics(currentStatistics);

        if (statisticsProcessTimestamp == 0) {
            statisticsProcessTimestamp = System.currentTimeMillis();
        }

        // keep a fixed 2 second schedule regardless of processing time
        long delay = statisticsProcessTimestamp + 2000L - System.currentTimeMillis();
        statisticsHandler.postDelayed(statisticsProcess, delay > 0 ? delay : 0);
        statisticsProcessTimestamp += 2000L;
    }
    /**
     * Runs inline on the work thread and posts itself otherwise; it does nothing once the work
     * thread is gone.
     */
    private void unInitStatisticsReporter() {
        if (Thread.currentThread() == handlerThread) {
            unInitStatisticsReporterInternal();
        } else {
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                handler.post(() -> VloudRTC.this.unInitStatisticsReporterInternal());
            }
        }
    }
    /**
     * Waits up to 4 s for the statistics thread to quit.
     */
    private void unInitStatisticsReporterInternal() {
        if (statisticsThread != null) {
            statisticsThread.quitSafely();
            try {
                statisticsThread.join(4000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                statisticsThread.interrupt();
            }

            statisticsThread = null;
            statisticsHandler = null;
        }
    }
    private void initStatisticsReporter() {
        if (Thread.currentThread() == handlerThread) {
            initStatisticsReporterInternal();
        } else {
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                handler.post(() -> VloudRTC.this.initStatisticsReporterInternal());
            }
        }
    }
    /**
     * Any running reporter is stopped first, so repeated joins keep one thread. The first report
     * is sent at once from this thread, and later ones from the statistics thread.
     */
    private void initStatisticsReporterInternal() {
        unInitStatisticsReporter();

        statisticsThread = new HandlerThread("VloudStatisticsThread");
        statisticsThread.start();
        statisticsHandler = new Handler(statisticsThread.getLooper());
        statisticsProcessTimestamp = 0;
        timerStatistics();
    }
    /**
     * Picks the encoder rotation of the big local stream from the sensed rotation, the auto-rotate
     * setting, the display rotation and the camera facing. With auto-rotate on, 90 and 270 give 0,
     * and 180 gives 270 for the front camera at display rotation 0 (90 otherwise) with the reverse
     * for the back camera. With auto-rotate off, 90 and 270 pass through, and 180 gives 90 front
     * or 270 back when the display rotation value is 1, else 180.
     */
    private void checkEncRotation(BRTCDef.BRTCVideoRotation rotation) {
        if (localStreams == null || localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) == null) {
            return;
        }

        boolean isAutoRotateOn = Utils.isAutoRotateOn(context);
        int currentRotate = Utils.getDisplayRotation(context);

        switch (rotation) {
            case BRTCVideoRotation_0:
            default:
                currentRotate = 0;
                break;
            case BRTCVideoRotation_90:
                currentRotate = isAutoRotateOn ? 0 : 90;
                break;
            case BRTCVideoRotation_180:
                if (isAutoRotateOn) {
                    if (isFrontCamera()) {
                        if (currentRotate == 0) {
                            currentRotate = 270;
                        } else {
                            currentRotate = 90;
                        }
                    } else {
                        if (currentRotate == 0) {
                            currentRotate = 90;
                        } else {
                            currentRotate = 270;
                        }
                    }
                } else {
                    if (currentRotate == 1) {
                        if (isFrontCamera()) {
                            currentRotate = 90;
                        } else {
                            currentRotate = 270;
                        }
                    } else {
                        currentRotate = 180;
                    }
                }
                break;
            case BRTCVideoRotation_270:
                currentRotate = isAutoRotateOn ? 0 : 270;
                break;
        }

        VloudStream.EncRotationMode currentEncRotationMode;
        switch (currentRotate) {
            case 0:
            default:
                currentEncRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_0;
                break;
            case 90:
                currentEncRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_90;
                break;
            case 180:
                currentEncRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_180;
                break;
            case 270:
                currentEncRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_270;
                break;
        }

        VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            stream.setVideoEncoderRotation(currentEncRotationMode);
        }
    }
    /**
     * Returns true when the string is a debug command. Audio dump start and stop need a big local
     * stream with audio enabled. The video dump reads a JSON array of user ids and dumps each
     * user's main stream. Malformed JSON still counts as handled.
     */
    private boolean processDebugParams(String param) {
        // dump local audio
        if (param.equalsIgnoreCase("startDumpLocalAudioData") || param.equalsIgnoreCase("stopDumpLocalAudioData")) {
            if (localStreams == null) {
                return true;
            }

            VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (localStream != null && localStream.isAudioEnable()) {
                VloudClient.processLocalAudioDataDump(param);
            }
            return true;
        }
        // dump remote video
        else if (param.contains("startDumpRemoteUserVideoData")) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                JSONArray startDumpUserVideoId = jsonObject.getJSONArray("startDumpRemoteUserVideoData");
                for (int i = 0; i < startDumpUserVideoId.length(); ++i) {
                    String userId = startDumpUserVideoId.getString(i);
                    BRTCVloudStreamWrapper brtcVloudStreamWrapper = remoteUsers.get(userId);
                    if (brtcVloudStreamWrapper != null) {
                        BRTCVloudStream stream = brtcVloudStreamWrapper.getStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                        if (stream != null) {
                            stream.dumpVideoFrame();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    /**
     * The test endpoint when the API address contains apitest or apibeta, the online one
     * otherwise.
     */
    private String getErrorReportUrl(BRTCInternalParams params) {
        if (params.apiUrl.contains("apitest") || params.apiUrl.contains("apibeta")) {
            return "https://test-qs.sdkreport.example/brtcsdkreport";
        }
        return "https://qs.sdkreport.example/brtcsdkreport";
    }

    /**
     * Music calls need a client; start, stop, pause and resume also need a live work thread and
     * run on it, while this one and the volume, pitch, rate, seek and position calls run on the
     * caller's thread.
     */
    public void setMusicObserver(int id, VloudMusicObserver observer) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            client.SetMusicObserver(id, observer);
        }
    }

    /**
     * Returns true even when nothing was posted.
     */
    public boolean startPlayMusic(VloudMusicParam param) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> client.StartPlayMusic(param));
        }
        return true;
    }

    public void stopPlayMusic(int id) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> client.StopPlayMusic(id));
        }
    }

    public void pausePlayMusic(int id) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> client.PausePlayMusic(id));
        }
    }

    public void resumePlayMusic(int id) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.post(() -> client.ResumePlayMusic(id));
        }
    }

    public void setAllMusicVolume(int volume) {
        if (client != null) {
            client.SetAllMusicVolume(volume);
        }
    }

    public void setMusicPublishVolume(int id, int volume) {
        if (client != null) {
            client.SetMusicPublishVolume(id, volume);
        }
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        if (client != null) {
            client.SetMusicPlayoutVolume(id, volume);
        }
    }

    public void setMusicPitch(int id, float pitch) {
        if (client != null) {
            client.SetMusicPitch(id, pitch);
        }
    }

    public void setMusicSpeedRate(int id, float speedRate) {
        if (client != null) {
            client.SetMusicSpeedRate(id, speedRate);
        }
    }

    /**
     * Returns 0 without a client.
     */
    public long getMusicCurrentPosInMS(int id) {
        if (client != null) {
            return client.GetMusicCurrentPosInMS(id);
        }
        return 0;
    }

    public long getMusicDurationInMS(String path) {
        if (client != null) {
            return client.GetMusicDurationInMS(path);
        }
        return 0;
    }

    public void seekMusicToPosInMS(int id, int pts) {
        if (client != null) {
            client.SeekMusicToPosInMS(id, pts);
        }
    }

    public void enableVoiceEarMonitor(boolean enable) {
        if (client != null) {
            client.EnableVoiceEarMonitor(enable);
        }
    }

    public void setVoiceEarMonitorVolume(int volume) {
        if (client != null) {
            client.SetVoiceEarMonitorVolume(volume);
        }
    }

    /**
     * An empty array when no camera wrapper exists.
     */
    public String[] getCameraNames() {
        if (cameraCaptureWrapper == null) {
            return new String[0];
        }
        return cameraCaptureWrapper.getCameraNames();
    }

    public List<CameraEnumerationAndroid.CaptureFormat> getCameraSupportFormats(String cameraName) {
        if (cameraCaptureWrapper == null) {
            return Collections.emptyList();
        }
        return cameraCaptureWrapper.getCameraSupportFormats(cameraName);
    }

    /**
     * Copies a stream's identity and media flags when built on the callback thread, so posted work
     * sees the values from the moment of the event; the stream itself is kept for later calls.
     * Callers catch the IllegalStateException that the stream getters may throw.
     */
    private class StreamPropertyCollection {
        private VloudStream stream;
        private String roomId;
        private String streamId;
        private String userId;
        private boolean isLocal;
        private boolean isAudioEnable;
        private boolean isVideoEnable;
        private boolean hasAudio;
        private boolean hasVideo;
        private boolean isScreenShare;
        private Map<String, String> relationalMap;
        private String bridgeUrl;
        private VloudStreamConfig config;

        public String getRoomId() {
            return roomId;
        }

        public boolean isAudioEnable() {
            return isAudioEnable;
        }

        public boolean hasAudio() {
            return hasAudio;
        }

        public boolean hasVideo() {
            return hasVideo;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public boolean isScreenShare() {
            return isScreenShare;
        }

        public boolean isVideoEnable() {
            return isVideoEnable;
        }

        public Map<String, String> getRelationalMap() {
            return relationalMap;
        }

        public String getBridgeUrl() {
            return bridgeUrl;
        }

        public String getStreamId() {
            return streamId;
        }

        public VloudStream getStream() {
            return stream;
        }

        public String getUserId() {
            return userId;
        }

        public StreamPropertyCollection(VloudStream stream) {
            this.stream = stream;
            this.roomId = stream.getRoomId();
            this.streamId = stream.getStreamId();
            this.userId = stream.getUserId();
            this.isLocal = stream.isLocal();
            this.isAudioEnable = stream.isAudioEnable();
            this.isVideoEnable = stream.isVideoEnable();
            this.hasAudio = stream.hasAudio();
            this.hasVideo = stream.hasVideo();
            this.isScreenShare = stream.isScreenShare();
        }
    }
}
