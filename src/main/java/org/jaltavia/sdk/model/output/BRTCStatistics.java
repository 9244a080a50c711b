/*
 * A plain report object with top-level numbers for CPU, round trip, loss and byte totals. It also
 * holds one entry per local stream and per remote stream, each with size, frame rate, bitrates and
 * streamType. Both lists start empty rather than null.
 */
package org.jaltavia.sdk.model.output;

import java.util.ArrayList;

/**
 * One statistics report: totals and the local and remote streams' figures.
 */
public class BRTCStatistics {
    public int appCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<BRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<BRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class BRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int streamType;
    }

    public static class BRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int jitterBufferDelay;
        public int streamType;
    }

    @Override
    public String toString() {
        // Prints only the list sizes, not their entries, so the log line stays short.
        return "BRTCStatistics{appCpu=" + appCpu + ", rtt=" + rtt + ", upLoss=" + upLoss + ", downLoss=" + downLoss
                + ", sendBytes=" + sendBytes + ", receiveBytes=" + receiveBytes + ", local=" + localArray.size()
                + ", remote=" + remoteArray.size() + "}";
    }
}
