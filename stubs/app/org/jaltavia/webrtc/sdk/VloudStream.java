// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;

/**
 * A local stream (created by the app, previewed and published through its client) or the view a
 * client has of another user's published stream (subscribed to receive it). The stand-in carries
 * no media: it keeps the stream's state, passes it to the other clients of the room, and calls the
 * observers back as the engine does. Renders get one size-only frame when video starts flowing.
 * A released stream throws IllegalStateException.
 */
public abstract class VloudStream {
    public enum EncMirrorMode {
        NO_MIRROR,
        HORIZON_MIRROR,
        VERTICAL_MIRROR,
        HORIZON_VERTICAL_MIRROR
    }

    public enum EncRotationMode {
        KVIDEOROTATION_0,
        KVIDEOROTATION_90,
        KVIDEOROTATION_180,
        KVIDEOROTATION_270
    }

    public interface LocalVideoFrameListener {
        int onProcessVideoFrame(int textureId, int width, int height);
    }

    public interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap);
    }

    private final VloudStreamConfig config;
    private final String userId;
    private final String roomId;
    /**
     * For a remote view: the publisher's local stream.
     */
    final VloudStreamImp source;
    VloudClient client;
    private volatile VloudStreamObserver observer;
    private final List<VideoSink> renders = new CopyOnWriteArrayList<>();
    private volatile boolean released;

    // local: track enables (what is captured) and send enables (what is sent)
    private volatile boolean audioTrackEnabled;
    private volatile boolean videoTrackEnabled;
    volatile boolean audioEnabled;
    volatile boolean videoEnabled;
    private volatile boolean previewing;
    volatile boolean published;
    private volatile boolean localAudioStarted;
    private VideoCapturer capturer;
    private int captureOrientation;
    private LocalVideoFrameListener localVideoFrameListener;
    private EncMirrorMode encMirrorMode = EncMirrorMode.NO_MIRROR;
    private EncRotationMode encRotationMode = EncRotationMode.KVIDEOROTATION_0;
    private Bitmap muteImage;
    private final Map<String, Bitmap> logos = new HashMap<>();
    private int recordVolume = 100;

    // remote view: what this client receives
    private volatile boolean subscribed;
    private volatile boolean recvAudio = true;
    private volatile boolean recvVideo = true;
    private double volume = 10;
    private int videoIndex = 1;
    private volatile boolean reporting;
    private long sentBytes;
    private volatile int audioLevelIntervalMs;

    VloudStream(VloudStreamConfig config, String userId, String roomId, VloudStreamImp source) {
        this.config = config;
        this.userId = userId;
        this.roomId = roomId;
        this.source = source;
        if (source == null) {
            audioTrackEnabled = config.isAudioEnable();
            videoTrackEnabled = config.isVideoEnable();
            audioEnabled = audioTrackEnabled;
            videoEnabled = videoTrackEnabled;
        }
    }

    public static VloudStream create(VloudStreamConfig config, String userId, String roomId) {
        return new VloudStreamImp(config, userId, roomId, null);
    }

    private void checkAlive() {
        if (released) {
            throw new IllegalStateException("VloudStream " + getStreamId() + " has been released");
        }
    }

    public void registerObserver(VloudStreamObserver observer) {
        checkAlive();
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    VloudStreamObserver getObserver() {
        return observer;
    }

    public String getStreamId() {
        return config.getStreamId();
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isLocal() {
        return source == null;
    }

    public VloudStreamConfig getConfig() {
        return config;
    }

    public boolean hasAudio() {
        return config.hasAudio();
    }

    public boolean hasVideo() {
        return config.hasVideo();
    }

    public boolean isScreenShare() {
        return config.getVideoStreamType() == VloudStreamConfig.VideoStreamType.SCREEN;
    }

    /**
     * Whether the publisher sends audio.
     */
    public boolean isAudioEnable() {
        checkAlive();
        return source == null ? audioEnabled : source.audioEnabled;
    }

    public boolean isVideoEnable() {
        checkAlive();
        return source == null ? videoEnabled : source.videoEnabled;
    }

    // ---- local stream ----

    public void enableAudioTrack(boolean enable) {
        checkAlive();
        if (source == null) {
            audioTrackEnabled = enable;
            audioEnabled = enable;
            if (published) {
                VloudClient.room(this).streamChanged(this);
            }
        } else {
            recvAudio = enable;
        }
    }

    public void enableVideoTrack(boolean enable) {
        checkAlive();
        if (source == null) {
            videoTrackEnabled = enable;
            videoEnabled = enable;
            if (published) {
                VloudClient.room(this).streamChanged(this);
            }
        } else {
            recvVideo = enable;
        }
    }

    /**
     * For a local stream: start or stop sending audio. For a remote view: receive it or not.
     */
    public void enableAudio(boolean enable) {
        checkAlive();
        if (source == null) {
            boolean changed = audioEnabled != enable;
            audioEnabled = enable;
            audioTrackEnabled = enable;
            if (published && changed) {
                VloudClient.room(this).streamChanged(this);
                if (enable) {
                    VloudClient.post(() -> {
                        VloudStreamObserver current = observer;
                        if (current != null) {
                            current.onSendFirstLocalAudioFrame();
                        }
                    });
                }
            }
        } else {
            recvAudio = enable;
        }
    }

    public void enableVideo(boolean enable) {
        checkAlive();
        if (source == null) {
            boolean changed = videoEnabled != enable;
            videoEnabled = enable;
            videoTrackEnabled = enable;
            if (published && changed) {
                VloudClient.room(this).streamChanged(this);
                if (enable) {
                    sendFirstLocalVideoFrame();
                }
            }
        } else {
            recvVideo = enable;
        }
    }

    public void setVideoCapture(VideoCapturer capturer, int orientation) {
        checkAlive();
        if (this.capturer != null && this.capturer != capturer && previewing) {
            stopCapturer();
        }
        this.capturer = capturer;
        this.captureOrientation = orientation;
        if (previewing) {
            startCapturer();
        }
    }

    public void preview() {
        checkAlive();
        if (previewing) {
            return;
        }
        previewing = true;
        startCapturer();
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamStateChange(this, VloudStreamImp.StreamState.PREVIEWING);
        }
        deliverFrame();
    }

    public void unPreview() {
        checkAlive();
        if (!previewing) {
            return;
        }
        previewing = false;
        stopCapturer();
    }

    /**
     * Sends the stream to the room of the client it was added to.
     */
    public void publish() {
        checkAlive();
        if (source != null) {
            throw new IllegalStateException("Cannot publish a remote stream");
        }
        if (client == null || !client.isJoined()) {
            VloudClient.post(() -> {
                VloudStreamObserver current = observer;
                if (current != null) {
                    current.onStreamFailed(this, 1001, "Stream is not added to a joined client");
                }
            });
            return;
        }
        if (published) {
            return;
        }
        published = true;
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current != null) {
                current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CONNECTING);
                current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CONNECTED);
                current.onStreamStateChange(this, VloudStreamImp.StreamState.PUBLISHING);
            }
        });
        if (videoEnabled) {
            sendFirstLocalVideoFrame();
        }
        if (audioEnabled) {
            VloudClient.post(() -> {
                VloudStreamObserver current = observer;
                if (current != null) {
                    current.onSendFirstLocalAudioFrame();
                }
            });
        }
        client.room().publish(this);
    }

    public void unPublish() {
        unPublish(true);
    }

    public void unPublish(boolean notify) {
        checkAlive();
        if (!published) {
            return;
        }
        published = false;
        if (client != null) {
            client.room().unpublish(this);
        }
        if (notify) {
            VloudClient.post(() -> {
                VloudStreamObserver current = observer;
                if (current != null) {
                    current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CLOSED);
                }
            });
        }
    }

    public boolean isPublished() {
        return published;
    }

    public void startLocalAudio(int quality) {
        checkAlive();
        localAudioStarted = true;
    }

    public boolean isLocalAudioStarted() {
        return localAudioStarted;
    }

    public int getRecordVolume() {
        checkAlive();
        return recordVolume;
    }

    public void setRecordVolume(int volume) {
        checkAlive();
        recordVolume = volume;
    }

    public void setLocalVideoFrameListener(LocalVideoFrameListener listener) {
        checkAlive();
        localVideoFrameListener = listener;
    }

    public void setVideoEncoderMirror(EncMirrorMode mode) {
        checkAlive();
        encMirrorMode = mode;
    }

    public void setVideoEncoderRotation(EncRotationMode mode) {
        checkAlive();
        encRotationMode = mode;
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
        checkAlive();
        muteImage = image;
    }

    public void addImageLogo(String id, Bitmap image, int x, int y, double scale) {
        checkAlive();
        logos.put(id, image);
    }

    public void removeLogo(String id) {
        checkAlive();
        logos.remove(id);
    }

    public void sendSEIMsg(byte[] data, int repeatCount) {
        checkAlive();
        if (published && client != null) {
            client.room().sendSei(this, data);
        }
    }

    // ---- remote view ----

    public void subscribe() {
        checkAlive();
        if (source == null || subscribed) {
            return;
        }
        subscribed = true;
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current == null) {
                return;
            }
            current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CONNECTING);
            current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CONNECTED);
            current.onStreamStateChange(this, VloudStreamImp.StreamState.SUBSCRIBING);
            if (hasVideo()) {
                current.onVideoTrackAdded(this);
            }
            if (hasAudio()) {
                current.onAudioTrackAdded(this);
                if (source.audioEnabled) {
                    current.onFirstAudioFrame(this, System.currentTimeMillis());
                }
            }
        });
        deliverFrame();
    }

    public void unSubscribe() {
        checkAlive();
        if (!subscribed) {
            return;
        }
        subscribed = false;
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current != null) {
                current.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.CLOSED);
            }
        });
    }

    public void setVolume(double volume) {
        checkAlive();
        this.volume = volume;
    }

    public void toggleVideoStream(int index) {
        checkAlive();
        videoIndex = index;
    }

    public void initializeProxyVideoSink(String name) {
        checkAlive();
    }

    public void takeSnapshot(SnapshotCallback callback) {
        checkAlive();
        VloudStreamConfig.VideoInfo info = mainVideoInfo();
        int width = info == null ? 1 : info.width;
        int height = info == null ? 1 : info.height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        VloudClient.post(() -> callback.onSnapshot(bitmap));
    }

    // ---- both ----

    public void addRender(VideoSink render) {
        checkAlive();
        if (render == null || renders.contains(render)) {
            return;
        }
        renders.add(render);
        if (isVideoFlowing()) {
            deliverFrame(render);
        }
    }

    public void removeRender(VideoSink render) {
        checkAlive();
        renders.remove(render);
    }

    /**
     * Reports the stream's statistics to the observer at the client's statistics interval, from
     * the stream's state (what it sends or receives and at which size, rate and bitrate).
     */
    public void startReportStatus() {
        checkAlive();
        if (reporting) {
            return;
        }
        reporting = true;
        VloudClient.scheduleReport(this);
    }

    public void stopReportStatus() {
        checkAlive();
        reporting = false;
    }

    /**
     * One report; false once reporting has stopped.
     */
    boolean report(long intervalMs) {
        VloudStreamObserver current = observer;
        if (!reporting || released) {
            return false;
        }
        if (current == null) {
            return true;
        }
        VloudStreamConfig.VideoInfo info = mainVideoInfo();
        boolean video = isVideoFlowing() && (source == null ? published : subscribed) && info != null;
        boolean audio = hasAudio() && (source == null ? published && audioEnabled : subscribed && source.audioEnabled);
        double videoKbps = video ? info.bitrate : 0;
        double audioKbps = audio ? 32 : 0;
        VloudStatsReport report = new VloudStatsReport();
        report.framerate = video ? (source == null ? config : source.getConfig()).getFps() : 0;
        report.resolution.width = video ? info.width : 0;
        report.resolution.height = video ? info.height : 0;
        long bytes = (long) ((videoKbps + audioKbps) * intervalMs / 8);
        if (source == null) {
            report.bitrate.videoUpload = videoKbps;
            report.bitrate.audioUpload = audioKbps;
            sentBytes += bytes;
            report.statsStatistics.setSent(sentBytes);
        } else {
            report.bitrate.videoDownload = videoKbps;
            report.bitrate.audioDownload = audioKbps;
            sentBytes += bytes;
            report.statsStatistics.setReceived(sentBytes);
        }
        report.transport_new = new VloudStatsReport.Transport[]{new VloudStatsReport.Transport()};
        report.transport_new[0].rtt = 20;
        current.onStreamReport(this, report);
        return true;
    }

    public void startGetAudioLevel(int intervalMs) {
        checkAlive();
        audioLevelIntervalMs = intervalMs;
    }

    public void stopGetAudioLevel() {
        checkAlive();
        audioLevelIntervalMs = 0;
    }

    public void dispose() {
        if (released) {
            return;
        }
        if (source == null) {
            if (published) {
                unPublish(false);
            }
            stopCapturer();
            previewing = false;
        } else {
            subscribed = false;
        }
        renders.clear();
        observer = null;
        released = true;
    }

    public void release() {
        dispose();
    }

    // ---- engine side ----

    void sourceChanged() {
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current != null && !released) {
                current.onStreamAVStateChange(this, source.audioEnabled, source.videoEnabled);
            }
        });
        if (source.videoEnabled) {
            deliverFrame();
        }
    }

    void receiveSei(byte[] data) {
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current != null && subscribed) {
                current.onRecvSEIMsg(this, data);
            }
        });
    }

    private void sendFirstLocalVideoFrame() {
        final int type = isScreenShare() ? 2 : 0;
        VloudClient.post(() -> {
            VloudStreamObserver current = observer;
            if (current != null) {
                current.onSendFirstLocalVideoFrame(type);
            }
        });
    }

    private boolean isVideoFlowing() {
        if (source == null) {
            return previewing || (published && videoEnabled);
        }
        return subscribed && source.videoEnabled && hasVideo();
    }

    private VloudStreamConfig.VideoInfo mainVideoInfo() {
        return (source == null ? config : source.getConfig()).getMainVideoInfo();
    }

    private void deliverFrame() {
        if (!isVideoFlowing()) {
            return;
        }
        for (VideoSink render : renders) {
            deliverFrame(render);
        }
    }

    private void deliverFrame(VideoSink render) {
        VloudStreamConfig.VideoInfo info = mainVideoInfo();
        if (info == null) {
            return;
        }
        VideoFrame frame = new VideoFrame(info.width, info.height, 0, System.nanoTime());
        VloudClient.post(() -> {
            if (renders.contains(render)) {
                render.onFrame(frame);
            }
        });
    }

    private void startCapturer() {
        VloudStreamConfig.VideoInfo info = config.getMainVideoInfo();
        if (capturer != null && info != null) {
            capturer.startCapture(info.width, info.height, config.getFps());
        }
    }

    private void stopCapturer() {
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
