// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;

public interface VloudStreamObserver {
    void onVideoTrackAdded(VloudStream stream);

    void onVideoTrackRemoved(VloudStream stream);

    void onAudioTrackAdded(VloudStream stream);

    void onAudioTrackRemoved(VloudStream stream);

    void onStreamAVStateChange(VloudStream stream, boolean audio, boolean video);

    void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state);

    void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state);

    void onStreamReport(VloudStream stream, VloudStatsReport report);

    void onStreamAudioReport(VloudStream stream, VloudStatsReport audioReport);

    void onStreamFailed(VloudStream stream, int error, String msg);

    void onRecvSEIMsg(VloudStream stream, byte[] data);

    void onVideoSwitch(VloudStream stream, boolean isFallback);

    void onFirstVideoFrame(VloudStream stream, long time, int width, int height);

    void onFirstAudioFrame(VloudStream stream, long time);

    void onSendFirstLocalVideoFrame(int streamType);

    void onSendFirstLocalVideoFrame();

    void onSendFirstLocalAudioFrame();
}
