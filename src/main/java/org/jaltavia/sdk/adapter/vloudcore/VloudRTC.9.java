package org.jaltavia.sdk.adapter.vloudcore;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.baijiayun.CameraEnumerationAndroid;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudMusicObserver;
import org.jaltavia.webrtc.sdk.VloudMusicParam;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;
import org.jaltavia.webrtc.sdk.util.CpuUtil;
import org.jaltavia.webrtc.sdk.util.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics aggregate is shared between the stream stats callbacks and the periodic reporter
 * on statisticsThread. Every access goes through statisticsLock.
 */
public class VloudRTC extends ABRTC {
    private VloudClient client;
    private Handler statisticsHandler;
    private HandlerThread statisticsThread;
    private final Object statisticsLock;
    private long statisticsProcessTimestamp;
    private LocalStreamWrapper localStreams;
    private final BRTCStatistics statistics;
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private Boolean isFrontCamera;
    private final Runnable statisticsProcess;
    private CameraCaptureWrapper cameraCaptureWrapper;
    private BRTCScreenCapture screenCapture;
    private DisplayOrientationDetector orientationEventListener;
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
            // A disabled track reports 0 even if the report still carries an upload bitrate.
            localStatistics.audioBitrate = streamProperties.isAudioEnable() ? (int) report.bitrate.audioUpload : 0;
            localStatistics.videoBitrate = streamProperties.isVideoEnable() ? (int) report.bitrate.videoUpload : 0;
            // The sample rate is reported as a fixed 48000, not read from the report.
            localStatistics.audioSampleRate = 48000;
            localStatistics.frameRate = report.framerate;
            localStatistics.height = report.resolution.height;
            localStatistics.width = report.resolution.width;
            localStatistics.streamType = isScreenShare
                    ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue()
                    : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.getValue();

            synchronized (statisticsLock) {
                // These totals are overwritten, not summed, per stream, so with several local
                // streams the last one processed wins.
                statistics.sendBytes = report.statsStatistics.getAudioBytesSent() + report.statsStatistics.getVideoBytesSent();
                if (report.transport_new != null) {
                    // Only the first transport entry supplies rtt. When transport_new is null, the
                    // previous rtt is kept.
                    statistics.rtt = (int) report.transport_new[0].rtt;
                }
                statistics.upLoss = (int) (report.packetLoss.audioUpload + report.packetLoss.videoUpload);
                statistics.localArray.add(localStatistics);
            }

            // The display rotation is rechecked on each local stats pass, but only while screen
            // capture is off.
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

            // The lookup uses the Sub type for screen share and the Big type otherwise. If no
            // stream is found, streamType keeps its default.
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
    private void timerStatistics() {
        if (statisticsHandler == null) {
            return;
        }

        // Drop any pending tick first, so a direct call and an already queued one never both stay
        // scheduled.
        statisticsHandler.removeCallbacks(statisticsProcess);
        BRTCStatistics currentStatistics = new BRTCStatistics();
        // Snapshot and clear under one lock, so each report holds exactly the entries added since
        // the previous tick. The listener is then called outside the lock.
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
        // Advance the base by exactly 2000 ms rather than resetting it to now, so ticks stay on a
        // fixed grid. For example, with a base of 10000 and the run at 10300, the delay is 1700
        // and the next base is 12000. A late run posts with delay 0 and catches up instead of
        // drifting.
        statisticsProcessTimestamp += 2000L;
    }
    private void unInitStatisticsReporter() {
        // Setup and teardown are confined to handlerThread. From any other thread they are posted
        // there, and dropped silently if that thread is not alive.
        if (Thread.currentThread() == handlerThread) {
            unInitStatisticsReporterInternal();
        } else {
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                handler.post(() -> VloudRTC.this.unInitStatisticsReporterInternal());
            }
        }
    }
    private void unInitStatisticsReporterInternal() {
        if (statisticsThread != null) {
            // quitSafely lets messages that are already due finish. join waits at most 4 s. The
            // fields are cleared even on timeout, and timerStatistics stops rescheduling once
            // statisticsHandler is null.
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
    private void initStatisticsReporterInternal() {
        // This runs on handlerThread, so the old statistics thread is torn down synchronously
        // before the new one is created. Only one statistics thread exists at a time.
        unInitStatisticsReporter();

        statisticsThread = new HandlerThread("VloudStatisticsThread");
        statisticsThread.start();
        statisticsHandler = new Handler(statisticsThread.getLooper());
        // The first report is produced immediately on this thread; later ones are posted to
        // statisticsHandler.
        timerStatistics();
    }
    private void checkEncRotation(BRTCDef.BRTCVideoRotation rotation) {
        if (localStreams == null || localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) == null) {
            return;
        }

        boolean isAutoRotateOn = Utils.isAutoRotateOn(context);
        int currentRotate = Utils.getDisplayRotation(context);

        // With auto-rotate on, 90 and 270 encode as 0. The 180 case depends on camera facing and
        // the current display rotation. With auto-rotate off, a display rotation value of 1 gives
        // 90 for the front camera and 270 otherwise; any other value gives 180.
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
        // Any value other than 90, 180 or 270 falls back to 0.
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
     * Returns true when param was consumed as a debug command, even if nothing was dumped, and
     * false when the caller should handle it.
     */
    private boolean processDebugParams(String param) {
        // dump local audio
        if (param.equalsIgnoreCase("startDumpLocalAudioData") || param.equalsIgnoreCase("stopDumpLocalAudioData")) {
            if (localStreams == null) {
                return true;
            }

            VloudStream localStream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            // Local audio is dumped only when the Big local stream exists and has audio enabled.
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
    private String getErrorReportUrl(BRTCInternalParams params) {
        // Precondition: apiUrl must be non-null. Test and beta API hosts report to the test
        // endpoint.
        if (params.apiUrl.contains("apitest") || params.apiUrl.contains("apibeta")) {
            return "https://test-qs.sdkreport.example/brtcsdkreport";
        }
        return "https://qs.sdkreport.example/brtcsdkreport";
    }

    public void setMusicObserver(int id, VloudMusicObserver observer) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            // Unlike the playback calls, the observer is set on the caller's thread, although it
            // uses the same liveness guard.
            client.SetMusicObserver(id, observer);
        }
    }

    public boolean startPlayMusic(VloudMusicParam param) {
        if (client != null && handler != null && handlerThread != null && handlerThread.isAlive()) {
            // Playback control runs on handlerThread and is dropped while that thread is not
            // alive. The return value is true either way.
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

    /**
     * The volume, pitch, speed and seek setters call the client directly on the caller's thread
     * and need only a client.
     */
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

    public long getMusicCurrentPosInMS(int id) {
        if (client != null) {
            return client.GetMusicCurrentPosInMS(id);
        }
        // Without a client this returns 0, which cannot be told apart from a real position of
        // zero.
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

    public String[] getCameraNames() {
        if (cameraCaptureWrapper == null) {
            // Returns an empty array, never null, when no camera wrapper exists.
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
     * A snapshot of a stream's properties taken at construction. Later changes to the stream are
     * not reflected. The stream must be non-null.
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

    private enum MEDIATRACK_EVENT_TYPE {
        VIDEO_TRACK_ADDED,      /**< 有视频流Track被添加. */
        VIDEO_TRACK_REMOVED,    /**< 有视频流Track被移除. */
        AUDIO_TRACK_ADDED,      /**< 有音频流Track被添加. */
        AUDIO_TRACK_REMOVED,    /**< 有音频流Track被移除. */
    }
}
