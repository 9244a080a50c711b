package org.jaltavia.sdk.adapter.vloudcore;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import com.baijiayun.ScreenCapturerAndroid;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;

// Constants and state fields that hold the room, camera, screen, audio and statistics
// settings of the Vloud-backed client.
public class VloudRTC extends ABRTC {
    private static final String LOG_REPORT_TAG = "VloudRTC";
    private static final String TAG = "BRTC-Impl";
    private static final String CLIENT_OBSERVER_TAG = "BRTC-ClientObserver";
    private static final String STREAM_OBSERVER_TAG = "BRTC-StreamObserver";
    private static final String AUDIO_EVENT_SINK_TAG = "BRTC-AudioEvent";
    private static final String NATIVE_TAG = "BRTC-native";
    private static final int AUDIO_LEVEL_INTERVAL_MS = 100;
    private static final String NATIVE_TAG_STATS_REPORT = "BRTC-stats";

    /**
     * Together with the interval below, this allows 10 attempts spaced 2000 apart, about 20000 in
     * all.
     */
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

    private BRTCDef.BRTCLogLevel nativeLogLevel;
    private long reportVolumeTs;
    private boolean enableNativeLog;
    private boolean enableAudioVolume;
    private int audioVolumeIntervalMs;
    private boolean isStartLocalAudio;
    private boolean isAudioAllMute;
    private boolean isVideoAllMute;
    private boolean isPaging;

    /**
     * Final, so every thread that locks on it always uses the same monitor object.
     */
    private final Object statisticsLock;
    private final Runnable statisticsProcess;
    private long statisticsProcessTimestamp;
    private boolean printStatsReport;
    private HandlerThread statisticsThread;
    private Handler statisticsHandler;
    /**
     * Final, so this one statistics object is the one updated and read for the life of the client.
     */
    private final BRTCStatistics statistics;
    /**
     * The array reference is final, but its elements can still be replaced.
     */
    private final String[] nativeTagBlacklist;
    /**
     * ConcurrentHashMap accepts no null keys or values, so a null uid or volume state throws
     * instead of being stored.
     */
    private final ConcurrentHashMap<String, Integer> uidToVolumeState;
    /**
     * WebRTC field trials use a "Name/Value/" form, and the closing slash on each of these lets
     * them be joined into one trial string without extra separators.
     */
    private static final String TRIAL_CONFIG_SEND_NACKDELAY = "WebRTC-SendNackDelayMs/10/";
    private static final String TRIAL_CONFIG_VIDEO_FLEXFEC = "WebRTC-FlexFEC-03/Enabled/";
    private static final String TRIAL_CONFIG_VIDEO_FLEXFEC_ADVERTISED = "WebRTC-FlexFEC-03-Advertised/Enabled/";
    private int mVideoBitmapFps;
    private Bitmap mVideoBitmap;
    private boolean isVolumeSeted;
    private boolean isSpeakerOn;
    private boolean isRoomErroring;
    // BRTC Status
    private boolean isPublished;
    private boolean silence;

    private VloudClient client;
    private JoinConfig config;
    private MainThreadProxyEventHandler eventHandler;
    private VloudClientObserver clientObserver;
    private VloudStreamObserver streamObserver;
    /**
     * Zero means no entry time has been recorded yet.
     */
    private long roomEnterTime = 0;
    /**
     * This stores the enum's ordinal, so reordering the constants of BRTCRoomType changes the
     * stored number.
     */
    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private BRTCDef.BRTCRoleType roleType;
    private LocalStreamWrapper localStreams;

    private DisplayOrientationDetector orientationEventListener;

    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private BRTCStream oldBRTCStream;
    private List<BRTCVideoView> oldCanvasList;

    private BRTCSendVideoConfig videoConfig;
    private BRTCSendVideoConfig screenConfig;
    private BRTCSendAudioConfig audioConfig;
    private BRTCSendVideoConfig smallVideoConfig;
    private BRTCDef.BRTCVideoQosPreference brtcVideoQosPreference;
    private BRTCDef.BRTCAudioQuality audioQuality;
    private BRTCDef.BRTCVideoRotation videoEncoderRotation;

    private String comments;
    private boolean inRoom;
    /**
     * These are boxed, so they can be null; unboxing a null in a condition throws
     * NullPointerException.
     */
    private Boolean isCameraPreview;
    private Boolean isCameraPublish;
    private Boolean isFrontCamera;
    private String cameraEnumType;
    private boolean cameraToTexture;
    private BRTCVideoView cameraView;
    private BRTCVideoView screenView;
    private BRTCSendVideoConfig.VideoCodec chooseCodec;
    private InternalConstant.BRTC_VIDEO_MIRROR_MODE mVideoRenderMirror;
    private VloudStream.EncMirrorMode videoEncodeMirrorMode;
    private BRTCDef.BRTCGSensorMode gravitySensorMode;
    private BRTCScreenCapture screenCapture;
    private ScreenCapturerAndroid screenCapturerAndroid;
    private CameraCaptureWrapper cameraCaptureWrapper;
    private final CameraCaptureWrapper.CameraDeviceEventListener cameraDeviceEventListener;
    private final BRTCVideoFrameListener videoFrameListener;
    private final BRTCAudioFrameListener audioFrameListener;
    private BRTCDef.BRTCVideoStreamType ScreenType;
    private Handler screenShareHandler;
    private HandlerThread screenShareThread;

    private int configuredAudioAttribute;
    private BRTCDef.BRTCSystemVolumeType configuredSystemVolumeType;
}
