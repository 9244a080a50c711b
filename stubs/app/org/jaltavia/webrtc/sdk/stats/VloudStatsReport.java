// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.stats;

/**
 * One stream's statistics report.
 */
public class VloudStatsReport {
    public double audioLevel;
    public int framerate;
    public Bitrate bitrate = new Bitrate();
    public Resolution resolution = new Resolution();
    public PacketLoss packetLoss = new PacketLoss();
    public StatsStatistics statsStatistics = new StatsStatistics();
    public Transport[] transport_new;

    public static class Bitrate {
        public double audioUpload;
        public double videoUpload;
        public double audioDownload;
        public double videoDownload;
    }

    public static class Resolution {
        public int width;
        public int height;
    }

    public static class PacketLoss {
        public double audioUpload;
        public double videoUpload;
        public double audioDownload;
        public double videoDownload;
        public double total;
    }

    public static class Transport {
        public double rtt;
    }

    public static class StatsStatistics {
        long audioBytesSent;
        long videoBytesSent;
        long audioBytesReceived;
        long videoBytesReceived;
        double audioJitterBufferMs;

        public void setSent(long bytes) {
            videoBytesSent = bytes;
        }

        public void setReceived(long bytes) {
            videoBytesReceived = bytes;
        }

        public long getAudioBytesSent() {
            return audioBytesSent;
        }

        public long getVideoBytesSent() {
            return videoBytesSent;
        }

        public long getAudioBytesReceived() {
            return audioBytesReceived;
        }

        public long getVideoBytesReceived() {
            return videoBytesReceived;
        }

        public double getAudioJitterBufferMs() {
            return audioJitterBufferMs;
        }
    }
}
