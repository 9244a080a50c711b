// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local stream's settings: what it carries, the codecs and the video layers.
 */
public class VloudStreamConfig {
    public enum VloudDegradationPreference {
        MAINTAIN_FRAMERATE,
        MAINTAIN_RESOLUTION
    }

    public enum VideoStreamType {
        CAMERA,
        SCREEN
    }

    public static class VideoInfo {
        public final int width;
        public final int height;
        public final int bitrate;

        VideoInfo(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }
    }

    String streamId;
    boolean hasAudio;
    boolean hasVideo;
    boolean audioEnable;
    boolean videoEnable;
    VloudDegradationPreference degradationPreference = VloudDegradationPreference.MAINTAIN_FRAMERATE;
    VideoStreamType videoStreamType = VideoStreamType.CAMERA;
    Map<String, Boolean> audioProcessConfig = new HashMap<>();
    Map<String, Integer> audioProcessValueConfig = new HashMap<>();
    boolean audioNack;
    boolean audioProcessing;
    String audioCodec = "OPUS";
    int audioBandWidth;
    String videoCodec = "H264";
    int fps = 15;
    final List<VideoInfo> videoInfos = new ArrayList<>();

    public String getStreamId() {
        return streamId;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public VideoStreamType getVideoStreamType() {
        return videoStreamType;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoStreamCount() {
        return videoInfos.size();
    }

    /**
     * The largest layer, or null when the stream sends no video layer.
     */
    public VideoInfo getMainVideoInfo() {
        VideoInfo main = null;
        for (VideoInfo info : videoInfos) {
            if (main == null || info.width * info.height > main.width * main.height) {
                main = info;
            }
        }
        return main;
    }

    public static class Builder {
        private final VloudStreamConfig config = new VloudStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setStreamId(String streamId) {
            config.streamId = streamId;
            return this;
        }

        public Builder setSubjectHasAudio(boolean hasAudio) {
            config.hasAudio = hasAudio;
            return this;
        }

        public Builder setSubjectHasVideo(boolean hasVideo) {
            config.hasVideo = hasVideo;
            return this;
        }

        public Builder setSubjectAudioEnable(boolean enable) {
            config.audioEnable = enable;
            return this;
        }

        public Builder setSubjectVideoEnable(boolean enable) {
            config.videoEnable = enable;
            return this;
        }

        public Builder setVloudDegradationPreference(VloudDegradationPreference preference) {
            config.degradationPreference = preference;
            return this;
        }

        public Builder setVideoStreamType(VideoStreamType type) {
            config.videoStreamType = type;
            return this;
        }

        public Builder setAudioProcessConfig(Map<String, Boolean> processConfig) {
            config.audioProcessConfig = processConfig;
            return this;
        }

        public Builder setAudioProcessValueConfig(Map<String, Integer> processValueConfig) {
            config.audioProcessValueConfig = processValueConfig;
            return this;
        }

        public Builder setAudioNack(boolean nack) {
            config.audioNack = nack;
            return this;
        }

        public Builder setAudioProcessing(boolean processing) {
            config.audioProcessing = processing;
            return this;
        }

        public Builder setAudioCodec(String codec) {
            config.audioCodec = codec;
            return this;
        }

        public Builder setAudioBandWidth(int bandWidth) {
            config.audioBandWidth = bandWidth;
            return this;
        }

        public Builder setVideoCodec(String codec) {
            config.videoCodec = codec;
            return this;
        }

        public Builder setFps(int fps) {
            config.fps = fps;
            return this;
        }

        public Builder addVideoInfo(int width, int height, int bitrate) {
            config.videoInfos.add(new VideoInfo(width, height, bitrate));
            return this;
        }

        public VloudStreamConfig getConfig() {
            return config;
        }
    }
}
