/*
 * Turns BLive SDK listener callbacks into calls on a BJYRtcEventObserver and the BRTCAdapter,
 * converting each SDK user id string into a numeric uid, a BJY uid string and a session type
 * through Enums. Remote users are tracked in a concurrent map of BRTCPeer keyed by numeric uid.
 * Entries are added when a user enters or first sends audio or video, and removed on leave or once
 * both audio and video are gone. Per-peer flags make onPublishResult fire once per attach cycle.
 * Most forwarding is skipped until setRtcEngineObserver is called, and once an observer is set,
 * setLocalUserId must come before the local first-frame callbacks, which dereference
 * mLocalUserPeer.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BRTCAdapter;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.BRTCPeer;
import com.baijiayun.bjyrtcengine.Enums;
import com.baijiayun.bjyrtcengine.LogUtil;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.listener.BLiveListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.output.BRTCStatistics;

public class BRTCSdkEventHandler implements BLiveListener {
    private static final String TAG = "bjyrtc-BRTCEventHandler";
    private BRTCAdapter mBRTCAdapter;
    private BJYRtcEventObserver mRtcEventObserver = null;
    /**
     * Keyed by the numeric uid from Enums.userIdToUid. Several callbacks create entries lazily, so
     * any of them may be the first to see a given user. The map is emptied on room exit.
     */
    private final ConcurrentHashMap<Integer, BRTCPeer> mAllPeers = new ConcurrentHashMap<>();
    /**
     * Created only by setLocalUserId. It holds just the publish flag set by the local first-frame
     * callbacks.
     */
    private BRTCPeer mLocalUserPeer;
    /**
     * Becomes true only in onEnterRoom when an observer is present, and is reset by onExitRoom.
     */
    private boolean isJoined = false;

    public BRTCSdkEventHandler(BRTCAdapter bRTCAdapter) {
        this.mBRTCAdapter = bRTCAdapter;
    }

    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    public void setLocalUserId(String myUid) {
        LogUtil.i(TAG, "setLocalUserId: " + myUid);
        // Integer.parseInt throws NumberFormatException for a non-numeric id; "123" yields a peer
        // with uid 123.
        mLocalUserPeer = new BRTCPeer(Integer.parseInt(myUid));
    }

    public boolean getJoinRoomState() {
        return isJoined;
    }

    @Override
    public void onEnterRoom(long l) {
        // With no observer set, entering the room is neither reported nor recorded, so
        // getJoinRoomState stays false.
        if (mRtcEventObserver != null) {
            LogUtil.i(TAG, "onEnterRoom, roomId: " + l);
            mRtcEventObserver.onJoinRoomResult(0);
            isJoined = true;
        }
    }

    @Override
    public void onExitRoom(int i) {
        LogUtil.i(TAG, "onLeaveRoom, reason: " + i);
        // Clearing drops every peer's publish flag, so onPublishResult can fire again after a
        // rejoin. The observer is not told about the exit.
        mAllPeers.clear();
        isJoined = false;
    }

    @Override
    public void onRemoteUserEnterRoom(String s) {
        int uid = Enums.userIdToUid(s);
        // A duplicate enter keeps the existing peer and its audio, video and publish flags.
        if (!mAllPeers.containsKey(uid)) {
            BRTCPeer peer = new BRTCPeer(uid);
            mAllPeers.put(uid, peer);
            LogUtil.i(TAG, "onUserJoined, uid= " + uid + ", current peers count:" + mAllPeers.size());
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {
        int uid = Enums.userIdToUid(s);
        String remoteUid = Enums.convertBRTCUidToBJYUid(uid);
        LogUtil.i(TAG, "onUserLeave, uid: " + uid + ", bjyUid: " + remoteUid);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        // The adapter unsubscribe runs whether or not an observer is set; the map removal and the
        // unpublish callback depend on the observer.
        mBRTCAdapter.unsubscribe(remoteUid, sessType, false);
        if (mRtcEventObserver != null) {
            mAllPeers.remove(uid);
            mRtcEventObserver.onUnpublishResult(sessType, remoteUid);
        }
    }

    @Override
    public void onError(int errorCode, String errMsg, Bundle extraInfo) {
        LogUtil.i(TAG, "onError: " + errorCode + ", errMsg=" + errMsg);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onOccurError(new BJYRtcErrors(errorCode, errMsg));
        }
    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {
        // The loss rates used for local stats come from this top-level statistics object, not from
        // the per-entry items.
        ArrayList<BRTCStatistics.BRTCLocalStatistics> localStatisticsArray = statistics.localArray;

        // Each remote entry becomes one RemoteStreamStats. Its uid is the SDK userId string as
        // given, not the converted BJY uid, and its session type is always camera master
        // regardless of the uid.
        for (BRTCStatistics.BRTCRemoteStatistics statisticRemote : statistics.remoteArray) {
            String uid = statisticRemote.userId;
            BJYRtcEventObserver.RemoteStreamStats remoteStreamStats = new BJYRtcEventObserver.RemoteStreamStats();
            remoteStreamStats.uid = uid;
            remoteStreamStats.fps = statisticRemote.frameRate;
            remoteStreamStats.height = statisticRemote.height;
            remoteStreamStats.receivedVideoBitrate = statisticRemote.videoBitrate;
            remoteStreamStats.receivedAudioBitrate = statisticRemote.audioBitrate;
            remoteStreamStats.width = statisticRemote.width;
            remoteStreamStats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            remoteStreamStats.receivedVideoLostRate = statisticRemote.finalLoss;
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onRemoteStreamStats(uid, remoteStreamStats);
            }
        }
        // Every local entry gets the same upLoss and downLoss. upLoss fills both
        // videoPacketsLostRateSent and uploadLossRate.
        for (BRTCStatistics.BRTCLocalStatistics statisticLocal : localStatisticsArray) {
            BJYRtcEventObserver.LocalStreamStats localStreamStats = new BJYRtcEventObserver.LocalStreamStats();

            localStreamStats.audioBitrateSent = statisticLocal.audioBitrate;
            localStreamStats.videoBitrateSent = statisticLocal.videoBitrate;
            localStreamStats.fpsSent = statisticLocal.frameRate;
            localStreamStats.width = statisticLocal.width;
            localStreamStats.height = statisticLocal.height;
            localStreamStats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            localStreamStats.videoPacketsLostRateSent = statistics.upLoss;
            localStreamStats.uploadLossRate = statistics.upLoss;
            localStreamStats.downloadLossRate = statistics.downLoss;
            // The adapter receives local stats even when no observer is set.
            if (mBRTCAdapter != null) {
                mBRTCAdapter.pushLocalStreamStats(localStreamStats);
            }
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onLocalStreamStats(localStreamStats);
            }
        }

    }

    @Override
    public void onFirstVideoFrame(String s, int i, int i1, int i2) {
        // As the log shows, i1 and i2 are width and height; they are not passed on, and i is
        // unused.
        int uid = Enums.userIdToUid(s);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        String remoteUid = Enums.convertBRTCUidToBJYUid(uid);
        LogUtil.i(TAG, "onFirstVideoFrameRendered, uid=" + uid + ", width=" + i1 + ", height=" + i2);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onFirstFrameAvailable(remoteUid, sessType);
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");
        if (mRtcEventObserver != null) {
            // Only the flag is set here, and no callback is sent. Local peer state is separate
            // from mAllPeers.
            if (!mLocalUserPeer.hasFiredPublishResult()) {
                mLocalUserPeer.setHasFiredPublishResult(true);
            }
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame(int i) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame, uid=" + i);
        if (mRtcEventObserver != null) {
            if (!mLocalUserPeer.hasFiredPublishResult()) {
                mLocalUserPeer.setHasFiredPublishResult(true);
            }
        }
    }

    @Override
    public void onFirstAudioFrame(String s) {
        if (mRtcEventObserver != null) {
            int uid = Enums.userIdToUid(s);
            // Registers the peer early so later availability callbacks find it instead of creating
            // it.
            if (!mAllPeers.containsKey(uid)) {
                BRTCPeer brtcPeer = new BRTCPeer(uid);
                mAllPeers.put(uid, brtcPeer);
            }

            LogUtil.d(TAG, "[callback] onFirstRemoteAudioFrame, uid=" +
                Enums.convertBRTCUidToBJYUid(uid) + ", sessType=" + Enums.getSessionTypeFromUserId(uid));
        }
    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {
        int uid = Enums.userIdToUid(s);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        String remoteUid = Enums.convertBRTCUidToBJYUid(uid);
        // A peer missing from the map, for example after an earlier removal, is recreated with
        // fresh flags.
        BRTCPeer brtcPeer = mAllPeers.get(uid);
        if (brtcPeer == null) {
            LogUtil.d(TAG, "onUserAudioAvailable(uid:" + remoteUid + ", sessType: " +
                sessType + ", new BRTCPeer()");
            brtcPeer = new BRTCPeer(uid);
            mAllPeers.put(uid, brtcPeer);
        }
        brtcPeer.setAudioAttach(b);
        LogUtil.d(TAG, "onUserAudioAvailable(uid:" + remoteUid + ", sessType: " +
            sessType + ", available: " + b + "), isVideoAttach: " + brtcPeer.isVideoAttach());

        if (mRtcEventObserver != null) {
            // The flag limits onPublishResult to one call per cycle. Example: audio true fires
            // onPublishResult and audio available; then video true fires only video available.
            // Audio false keeps the peer because video is still attached. Video false then resets
            // the flag and removes the peer, so the next audio true fires onPublishResult again.
            if (b) {
                if (!brtcPeer.hasFiredPublishResult()) {
                    brtcPeer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, remoteUid);
                }
                // Like the video path, this passes the converted remoteUid, so observers receive
                // the same id form for audio and video.
                mRtcEventObserver.onRemoteAudioAvailable(remoteUid, sessType, true);
            } else {
                mRtcEventObserver.onRemoteAudioAvailable(remoteUid, sessType, false);
                // The peer is dropped only when neither track is attached. Removing it while video
                // remains would lose the publish flag and repeat onPublishResult.
                if (!brtcPeer.isVideoAttach()) {
                    brtcPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                }
            }
        }
    }

    @Override
    public void onUserVideoAvailable(String s, boolean b) {
        int uid = Enums.userIdToUid(s);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        String remoteUid = Enums.convertBRTCUidToBJYUid(uid);
        BRTCPeer brtcPeer = mAllPeers.get(uid);
        if (brtcPeer == null) {
            LogUtil.d(TAG, "onUserVideoAvailable(uid:" + remoteUid +
                ", new BRTCPeer()");
            brtcPeer = new BRTCPeer(uid);
            mAllPeers.put(uid, brtcPeer);
        }
        // The attach flag is updated even without an observer, so later audio callbacks still see
        // the correct video state.
        brtcPeer.setVideoAttach(b);
        LogUtil.d(TAG, "onUserVideoAvailable(uid:" + remoteUid + ", sessType: " +
            sessType + ", available: " + b + "), isAudioAttach: " + brtcPeer.isAudioAttach());
        if (mRtcEventObserver != null) {
            if (b) {
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + remoteUid
                    + ", sessType=" + sessType + ", from onUserVideoAvailable");
                // The publish flag is shared with the audio path, so whichever track arrives first
                // triggers onPublishResult.
                if (!brtcPeer.hasFiredPublishResult()) {
                    brtcPeer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, remoteUid);
                }
                mRtcEventObserver.onRemoteVideoAvailable(remoteUid, sessType, true);
            } else {
                LogUtil.d(TAG, "uid=" + remoteUid + ", sessType="
                    + sessType + ", from onUserVideoAvailable. brtcPeer.isAudioAttach()" + brtcPeer.isAudioAttach());
                mRtcEventObserver.onRemoteVideoAvailable(remoteUid, sessType, false);

                // Mirrors the audio path: the flag reset and removal wait until audio is also
                // detached.
                if (!brtcPeer.isAudioAttach()) {
                    brtcPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                }
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
        // Sub-stream availability is only logged and does not reach the observer.
        LogUtil.d(TAG, "onUserSubStreamAvailable(uid:" + s + ", available: " + b);
    }

    /**
     * The screen capture, role switch and mix stream callbacks below are passed straight to the
     * observer and dropped when none is set.
     */
    @Override
    public void onScreenCaptureStarted() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCapturePaused() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStoped(int i) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStoped(i);
        }
    }

    @Override
    public void onSwitchRole(BLiveDef.BLiveRoleType bLiveRoleType) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onSwitchRole(bLiveRoleType);
        }
    }

    @Override
    public void onMixStreamAdded(String s, MixSteamAddressBean mixSteamAddressBean) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onMixStreamAdded(s, mixSteamAddressBean);
        }
    }

    @Override
    public void onMixStreamUpdate(String s, MixSteamAddressBean mixSteamAddressBean) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onMixStreamUpdate(s, mixSteamAddressBean);
        }
    }

    @Override
    public void onMixStreamRemoved(String s) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onMixStreamRemoved(s);
        }
    }

    /**
     * Volume reports are ignored. The empty handlers from here on mean these events have no effect
     * on peers, join state or the observer.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> volumeInfos, int totalVolume) {

    }

    @Override
    public void onSwitchRole(int code, String errorMsg) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onTryToReconnect() {

    }

    /**
     * BLive room enter and exit do not change isJoined; only onEnterRoom and onExitRoom do.
     */
    @Override
    public void onEnterBLiveRoom(long l) {

    }

    @Override
    public void onExitBLiveRoom(int i) {

    }

    @Override
    public void onStartTranscode(String s) {

    }

    @Override
    public void onStopTranscode(String s) {

    }

    /**
     * Custom command messages, missed-message notices and SEI payloads are discarded here.
     */
    @Override
    public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {

    }

    @Override
    public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {

    }

    @Override
    public void onRecvSEIMsg(String s, byte[] bytes) {

    }
}
