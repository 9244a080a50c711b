/*
 * Declares the callbacks an adapter delivers to the host once set through setRtcEngineObserver,
 * plus two plain stats holders. Most events name the user by uid and the stream by an int session
 * type, while the stats classes carry a BJYSessionType instead. Implementations must provide every
 * method, because the interface has no defaults.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

/**
 * What the RTC engine tells its host: room, publish and subscribe results, remote media, stats,
 * freezes, screen capture and live (mix stream) events.
 */
public interface BJYRtcEventObserver {

    void onJoinRoomResult(int result);

    void onPublishResult(int sessionType, String uid);

    void onUnpublishResult(int sessionType, String uid);

    /**
     * extra is typed Object, so its meaning depends on the adapter sending it.
     */
    void onSubscribeResult(int sessionType, String uid, Object extra);

    void onUnsubscribeResult(int sessionType, String uid);

    void onRemoteAudioAvailable(String uid, int sessionType, boolean available);

    void onRemoteVideoAvailable(String uid, int sessionType, boolean available);

    void onFirstFrameAvailable(String uid, int sessionType);

    void onOccurError(BJYRtcErrors error);

    void onRemoteStreamStats(String uid, RemoteStreamStats stats);

    void onLocalStreamStats(LocalStreamStats stats);

    void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String source, boolean upload);

    void onRtcLag(String uid);

    void onRtcLagV1(String uid);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStoped(int reason);

    void onSwitchRole(BLiveDef.BLiveRoleType role);

    void onMixStreamAdded(String streamId, MixSteamAddressBean address);

    void onMixStreamUpdate(String streamId, MixSteamAddressBean address);

    void onMixStreamRemoved(String streamId);

    /**
     * Filled by an adapter for each remote stream. The fields are public and mutable with no
     * checks, and any field an adapter leaves unset stays zero or null.
     */
    class RemoteStreamStats {
        public String uid;
        public BJYRtcCommon.BJYSessionType sessType;
        public int width;
        public int height;
        public int fps;
        public int receivedVideoBitrate;
        public int receivedAudioBitrate;
        public int receivedVideoLostRate;
    }

    /**
     * The local publisher's counterpart, which also carries both upload and download loss rates.
     */
    class LocalStreamStats {
        public BJYRtcCommon.BJYSessionType sessionType;
        public int width;
        public int height;
        public int fpsSent;
        public int videoBitrateSent;
        public int audioBitrateSent;
        public int videoPacketsLostRateSent;
        public int uploadLossRate;
        public int downloadLossRate;
    }
}
