package org.jaltavia.sdk.adapter.vloudcore;
import android.os.Bundle;
import com.baijiayun.Logging;
import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalParams;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.sdk.utils.TransErrorCode;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;
import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;

public class VloudRTC extends ABRTC {

    /**
     * Entries are created only in processParticipantJoin. Streams for a user id not in this map
     * are dropped.
     */
    private final Map<String, BRTCVloudStreamWrapper> remoteUsers;
    private final BRTCVloudStreamCanvas brtcVloudStreamCanvas;
    private LocalStreamWrapper localStreams;

    private BRTCSendVideoConfig videoConfig;
    private BRTCSendVideoConfig screenConfig;
    private BRTCSendAudioConfig audioConfig;
    private BRTCSendVideoConfig.VideoCodec chooseCodec = BRTCSendVideoConfig.VideoCodec.H264;
    private final BRTCVideoFrameListener videoFrameListener;
    private InternalConstant.BRTC_VIDEO_MIRROR_MODE mVideoRenderMirror = InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE;

    /**
     * 业务维度变量
     */
    private BRTCDef.BRTCRoleType roleType = BRTCDef.BRTCRoleType.BRTCRoleAnchor;
    private BRTCDef.BRTCVideoQosPreference brtcVideoQosPreference = BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceSmooth;
    private BRTCDef.BRTCAudioQuality audioQuality = BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault;
    private BRTCDef.BRTCVideoRotation videoEncoderRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
    private BRTCDef.BRTCGSensorMode gravitySensorMode = BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE;
    private VloudStream.EncMirrorMode videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;


    private enum MEDIATRACK_EVENT_TYPE {
        VIDEO_TRACK_ADDED,
        VIDEO_TRACK_REMOVED,
        AUDIO_TRACK_ADDED,
        AUDIO_TRACK_REMOVED,
    }

    private final Object statisticsLock = new Object();
    private final Runnable statisticsProcess = this::timerStatistics;
    private BRTCDef.BRTCVideoStreamType ScreenType = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
    private Boolean isCameraPublish = false;
    private Boolean isCameraPreview = false;
    private Boolean isFrontCamera = true;
    private BRTCDef.BRTCLogLevel nativeLogLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelDebug;
    private int mVideoBitmapFps = 5;

    private int configuredAudioAttribute = 1;
    private BRTCDef.BRTCSystemVolumeType configuredSystemVolumeType = BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto;

    private final BRTCAudioFrameListener audioFrameListener;

    /**
     * setExtraParameters runs after every final field is assigned.
     */
    private VloudRTC(BRTCInternalParams params) {
        super(params, "VloudJavaThread");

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
        @Override
        public void onFailed(int code, String msg, int methodId, String streamId) {
            LogUtil.e("BRTC-ClientObserver", "onFailed(): code:" + code + ", msg: " + msg + ", methodId: " + methodId + ", streamId: " + streamId);
            // This failure code is only logged and is never passed to reportError.
            if (code == 65025) {
                return;
            }

            // The error is flagged for outside reporting together with the method that failed.
            // onConnectFailed sets the same flag to false.
            Bundle bundle = new Bundle();
            bundle.putBoolean("reportErrorToOutside", true);
            bundle.putInt("reportErrorMethod", methodId);

            reportError(TransErrorCode.TranErrorCodeFromFailedCode(code), msg, bundle);
        }

        @Override
        public void onClientStateChanged(int state, String msg) {
            LogUtil.d("BRTC-ClientObserver", "onClientStateChanged: code-" + state + ", msg-" + msg);
        }

        // This runs on the worker after a rejoin that followed OnRoomError. It adds a fresh main
        // stream under a random id, reattaches the saved canvases, and reapplies the saved mute
        // state. It returns early without clearing isRoomErroring when nothing was saved, so the
        // next onRoomJoined tries the recovery again.
        private void processRoomError() {
            if (oldBRTCStream == null) {
                LogUtil.e("BRTC-Impl", "Old local stream is null, cannot process room error");
                return;
            }

            localStreams.addStream(UUID.randomUUID().toString(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);

            // A canvas list is created first so the lookup never returns null. The saved list then
            // replaces it when one exists.
            if (brtcVloudStreamCanvas.getStreamCanvas(localStreams.getMainBRTCVloudStream()) == null) {
                brtcVloudStreamCanvas.resetStreamCanvasList(localStreams.getMainBRTCVloudStream(), new ArrayList<>());
            }
            if (oldCanvasList != null) {
                brtcVloudStreamCanvas.resetStreamCanvasList(localStreams.getMainBRTCVloudStream(), oldCanvasList);
                localStreams.getMainBRTCVloudStream().setCanvasList(oldCanvasList);
            }

            // Mutes are reapplied and preview restarted only when audio or video was live. If both
            // were muted, the new stream keeps its defaults and no preview starts.
            if (!oldBRTCStream.isMuteAudio() || !oldBRTCStream.isMuteVideo()) {
                muteLocalVideo(oldBRTCStream.isMuteVideo());
                muteLocalAudio(oldBRTCStream.isMuteAudio());

                if (mainHandler == null) {
                    return;
                }
                // The preview runs on the worker after one pass through the main looper. Each hop
                // checks again that its target is still available. isRoomErroring is cleared below
                // before this preview has run.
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

        @Override
        public void onRoomJoined(String roomId, VloudRoomInfo roomInfo) {
            // After a room error no second onEnterRoom is sent and roomInfo is not reread.
            // initStatisticsReporter runs on both paths.
            if (isRoomErroring) {
                if (handler != null && handlerThread.isAlive()) {
                    handler.post(() -> processRoomError());
                }
            } else {
                // The elapsed time in ms is reported. For example, with roomEnterTime at 1000 and
                // the join at 1350, onEnterRoom receives 350.
                getEventHandler().onEnterRoom(System.currentTimeMillis() - roomEnterTime);

                if (roomInfo != null) {
                    roomType = roomInfo.getRoomType();
                    silence = roomInfo.isSilence();
                    LogUtil.i("BRTC-ClientObserver", "onRoomJoined: " + roomInfo.toString());
                }
            }

            initStatisticsReporter();
        }

        @Override
        public void onLeaveRoom(String roomId) {
            LogUtil.i("BRTC-ClientObserver", "Receive native leave room notification");
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.ACTIVE.ordinal());
        }

        @Override
        public void onRoomClosed(String roomId) {
            LogUtil.i("BRTC-ClientObserver", "Receive native room closed notification");
            // Local teardown runs before the app receives onExitRoom.
            leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.CLOSED);
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.CLOSED.ordinal());
        }

        @Override
        public void onRoomSynced(String roomId, VloudRoomInfo roomInfo) {
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") sync done. " + roomInfo.toString());
            if (roomInfo != null) {
                roomType = roomInfo.getRoomType();
                silence = roomInfo.isSilence();
                LogUtil.i("BRTC-ClientObserver", "onRoomSynced: " + roomInfo.toString());
            }

            if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> {
                // For example, pageSize 50 with total 120 sets isPaging and reports the list as
                // incomplete.
                isPaging = roomInfo.getPageSize() < roomInfo.getTotal();

                getEventHandler().onUserListPageNotify(!isPaging);
            });
        }

        @Override
        public void onUserList(String roomId, VloudClientImp.UsersPageInfo usersPageInfo) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onUserList but handler is null");
                return;
            }

            LogUtil.i("BRTC-Impl", "onUserList, users count:" + usersPageInfo.users.length + " pageSize:"
                    + usersPageInfo.pageSize + " total:" + usersPageInfo.total);

            // For each user, the join task is posted before the tasks for that user's streams. The
            // handler runs them in posting order, so processStreamPublished finds the wrapper that
            // processParticipantJoin created and does not drop the stream as belonging to an
            // unknown user.
            for (VloudUser user : usersPageInfo.users) {
                handler.post(() -> processParticipantJoin(user));

                final VloudStream[] streams = user.getStreams();

                if (streams != null) {
                    // Notify user stream info
                    for (final VloudStream stream : streams) {
                        // The observer is registered on the callback thread before posting, so
                        // track events for this stream reach streamObserver.
                        stream.registerObserver(streamObserver);

                        try {
                            // If building the property collection throws IllegalStateException,
                            // only this stream is skipped; the other streams and users still go
                            // on.
                            final StreamPropertyCollection propertyCollection = new StreamPropertyCollection(stream);
                            handler.post(() -> processStreamPublished(propertyCollection, false));
                        } catch (IllegalStateException e) {
                            LogUtil.e("BRTC-Impl", "Exception occurred when processing onUserList callback");
                        }
                    }
                }
            }

            // This is posted after every user task, so the page notice follows all joins. The list
            // counts as complete when pageSize >= total.
            handler.post(() -> {
                getEventHandler().onUserListPageNotify(usersPageInfo.pageSize >= usersPageInfo.total);
                isPaging = usersPageInfo.pageSize < usersPageInfo.total;
            });
        }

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
                getEventHandler().onUserListPageNotify(VloudUsers.length < total);
                isPaging = VloudUsers.length >= total;
            });
        }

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
                            // Passing true makes processStreamPublished reapply stored mutes on
                            // known streams and always subscribe a replaced stream.
                            handler.post(() -> processStreamPublished(propertyCollection, true));
                        } catch (IllegalStateException e) {
                            LogUtil.e("BRTC-Impl", "Exception occurred when processing onUserList callback");
                        }

                    }
                }
            }
        }

        @Override
        public void onMessage(String roomId, VloudClientImp.MessageInfo msgInfo) {
            String peerId = msgInfo.userId;
            String msg = msgInfo.msg;
            int seq = msgInfo.seq;
            int cmdId = msgInfo.cmdid;
            // The message text is turned into bytes with the platform default charset.
            getEventHandler().onRecvCustomCmdMsg(peerId, cmdId, seq, msg.getBytes());
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") onMessage. cmdId: " + cmdId + ", msg: " + msgInfo.msg + ", seq: " + msgInfo.seq);
        }

        // This runs on the worker thread and ignores an empty user id. A repeated join keeps the
        // existing wrapper and its streams, but onRemoteUserEnterRoom fires every time.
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

        @Override
        public void onParticipantJoin(String roomId, VloudUser user) {
            if (handler == null || !handlerThread.isAlive()) {
                LogUtil.w("BRTC-Impl", "Receive onParticipantJoin but handler is null");
                return;
            }

            handler.post(() -> processParticipantJoin(user));
        }

        // Status reporting and audio level polling are stopped only for streams whose subscribe
        // flag is set. All streams are then removed, and the user is dropped from both maps before
        // the app is told.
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

            // The user's last level is dropped so it no longer appears in volume reports or raises
            // the maximum.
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

        @Override
        public void onEvicted(String roomId, VloudUser kickedUser) {
            String uid = kickedUser.getUserId();
            if (uid == null || uid.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onEvicted, " + uid);

            // Eviction of the local user leaves the room. Any other evicted user is handled as a
            // remote leave with reason EVICTED.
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

        @Override
        public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo rejoinedInfo) {
            LogUtil.i("BRTC-ClientObserver", "onUserRejoined, info: " + rejoinedInfo);
            // Every rejoin notification makes this client leave with reason REJOIN.
            leaveRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.REJOIN);
            getEventHandler().onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON.REJOIN.ordinal());
        }

        // Each user holds at most one stream per type: screen share maps to Sub, everything else
        // to Big. There are three cases. If the same stream id is already known, its availability
        // is sent again. If another stream of the same type exists, it is replaced in place and
        // keeps its canvases and mute flags. Otherwise a new entry is added, rendered to any
        // waiting canvases, and subscribed or announced.
        private void processStreamPublished(StreamPropertyCollection propertyCollection, boolean isOnQuery) {
            checkIsOnJavaWorkThread();

            String uid = propertyCollection.getUserId();
            String streamId = propertyCollection.getStreamId();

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
            // Any IllegalStateException from a stream accessor ends processing of this stream
            // after printing the stack trace.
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
                    BRTCVloudStream brtcVloudStream = streamWrapper.getStreamByType(streamType);
                    if (propertyCollection.isScreenShare()) {  // 辅流
                        brtcVloudStream.onUserSubStreamAvailable(uid, srcVEnable, getEventHandler());
                    } else {       // 主流
                        // 根据内部的mute状态处理是否需要暂停音频还是视频(只有onQueryUser()回调中走到这里)
                        if (isOnQuery) {
                            LogUtil.d("BRTC-Impl", "isMutedAudio: " + brtcVloudStream.isMutedAudio() + "  Video: " + brtcVloudStream.isMutedVideo());
                            if (srcAEnable) {
                                VloudStream stream = brtcVloudStream.getVloudStream();
                                if (stream != null) {
                                    try {
                                        // The track is enabled with the inverse of the stored
                                        // mute, so a muted user stays muted after the query.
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

                        brtcVloudStream.onUserVideoAvailable(uid, srcVEnable, getEventHandler());
                        brtcVloudStream.onUserAudioAvailable(uid, srcAEnable, getEventHandler());
                    }
                } else if (streamWrapper.isStreamTypeExist(streamType)) { // 该流不存在，但同类型的主流或辅流存在
                    LogUtil.d("BRTC-Impl", "streamWrapper isStreamExist streamType: " + streamType);
                    BRTCVloudStream existStream = streamWrapper.getStreamByType(streamType);
                    // 取消旧流的订阅
                    unsubscribe(existStream);
                    // 更新为新流
                    existStream.setVloudStream(propertyCollection.getStream());
                    existStream.getBRTCStream().setStreamId(streamId);
                    // This condition is true whenever the old stream had been subscribed, or when
                    // the call comes from onQueryUser. A query therefore always subscribes the
                    // replacement.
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

                    // This ensures the canvas list exists so the isEmpty check below never sees
                    // null.
                    if (brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream) == null) {
                        brtcVloudStreamCanvas.resetStreamCanvasList(brtcVloudStream, new ArrayList<>());
                    }

                    brtcVloudStream.setVloudStream(propertyCollection.getStream()); // 设置vloudStream
                    brtcVloudStream.getBRTCStream().setStreamId(streamId);

                    // Canvases that were set up before the stream arrived are attached now.
                    if (!brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream).isEmpty()) { // 主流辅流都可以通过这个判断是否需要渲染视频
                        for (BRTCVideoView canvas : brtcVloudStreamCanvas.getStreamCanvas(brtcVloudStream)) {
                            // This blocks the worker thread until setupCanvas has run on the main
                            // thread, once for each canvas. The main thread must never wait on
                            // this worker thread, or neither side can go on.
                            final CountDownLatch latch = new CountDownLatch(1);
                            mainHandler.post(() -> {
                                setupCanvas(canvas, uid, false);
                                latch.countDown();
                            });
                            ThreadUtils.awaitUninterruptibly(latch);
                            // Every view in the canvas list is cast to BRTCAdaptCanvas. Any other
                            // BRTCVideoView type throws ClassCastException, which the catch below
                            // does not handle because it only takes IllegalStateException.
                            brtcVloudStream.renderCanvas(((BRTCAdaptCanvas)canvas).getCanvas(), new FirstRenderListener(new RenderCallback() {
                                @Override
                                public void onFrameSize(int width, int height, BRTCAdaptCanvas canvas) {
                                    getEventHandler().onFirstVideoFrame(uid, streamType.getValue(), width, height);
                                }
                            }, (BRTCAdaptCanvas)canvas));
                        }
                        if (brtcVloudStream.isMutedVideo()){
                            muteRemoteVideoStreamInternal(brtcVloudStream, false);
                        }
                    }

                    // A screen stream with live video only announces the sub stream, muted by the
                    // global video flag. The else branch also takes screen streams without video.
                    if (propertyCollection.isScreenShare() && srcHasV && srcVEnable) {
                        // 收到辅流
                        // 设置音轨和视轨
                        brtcVloudStream.setMutedVideo(isVideoAllMute); // 全局配置视频不渲染
                        brtcVloudStream.onUserSubStreamAvailable(uid, true, getEventHandler());
                    } else {
                        // 主流或无视频的辅流
                        propertyCollection.getStream().startGetAudioLevel(100);
                        // In auto receive mode the stream is subscribed at once. In manual mode
                        // only availability is announced, with the global mute flags applied
                        // first.
                        if (isAutoRecvMode()) {
                            if (isOnQuery) {
                                // 在queryUser的回调中，streamWrapper必然存在该流，见上面
                                LogUtil.e("BRTC-Impl", "in the queryUser`s callback, streamWrapper must exist: " + streamType);
                            }
                            LogUtil.i("BRTC-Impl", "Auto receive mode, subscribe the stream " + streamId);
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

        @Override
        public void onStreamPublished(VloudStream stream) {
            // The observer is attached even when the handler is gone and the stream is not
            // processed.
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

        // Reporting stops first. The stream is then removed, marked unavailable, and cleared from
        // its wrapper, and it is disposed last.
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
            // An unpublish for a stream id that is no longer held is ignored. This happens when
            // the id was already replaced by a newer stream of the same type, and it keeps that
            // replacement alive.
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

            int streamCount = streamWrapper.removeStream(brtcVloudStream);
            LogUtil.i("BRTC-ClientObserver", "After stream unpublished, current streams count for user " + uid + " is: " + streamCount);


            if (streamPropertyCollection.isScreenShare()) {
                brtcVloudStream.onUserSubStreamAvailable(uid, false, getEventHandler());
            } else {
                brtcVloudStream.onUserVideoAvailable(uid, false, getEventHandler());
                brtcVloudStream.onUserAudioAvailable(uid, false, getEventHandler());
            }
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
                    oldBRTCStream = localStreams.getBRTCStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    oldCanvasList = brtcVloudStreamCanvas.getStreamCanvas(localStreams.getMainBRTCVloudStream());

                    releaseLocalStream(false, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    // The saved canvas list is put back on the stream object before the stream is
                    // removed from localStreams.
                    localStreams.getBRTCVloudStreamByStreamType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig).setCanvasList(oldCanvasList);
                    localStreams.removeStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);

                    isRoomErroring = true;
                }
            });
        }

        @Override
        public void onReConnect() {
            LogUtil.i("BRTC-ClientObserver", "Reconnect finish");
            getEventHandler().onConnectionRecovery();
        }

        @Override
        public void onReConnectFailed() {
            LogUtil.e("BRTC-ClientObserver", "Reconnect failed");
            reportError(-3309);
        }

        @Override
        public void onConnect() {
            LogUtil.i("BRTC-ClientObserver", "Connected");
        }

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

        // This is ignored outside the room or for an empty user id. A local stream is found by its
        // stream object. A remote stream is found by user and type and must still carry this
        // stream id.
        private void processAVTrackChanged(StreamPropertyCollection streamPropertyCollection, MEDIATRACK_EVENT_TYPE mediaTrackType) {
            checkIsOnJavaWorkThread();

            String uid = streamPropertyCollection.getUserId();
            String streamId = streamPropertyCollection.getStreamId();
            if (inRoom && !uid.isEmpty()) {
                final boolean isLocalStream = uid.equals(localUserId);
                final boolean isScreen = streamPropertyCollection.isScreenShare();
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

                final boolean localMuteV = brtcVloudStream.isMutedVideo();
                final boolean localMuteA = brtcVloudStream.isMutedAudio();

                if (mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED
                        || mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_REMOVED) {
                    int trackState = mediaTrackType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED ? 1 : 0;

                    LogUtil.i("BRTC-StreamObserver", (isLocalStream ? "local" : (uid + ", " + streamId)) + " video track changed to " +
                            (trackState == 1 ? "added" : "removed")
                            + ", mute:" + localMuteV + ", sourceEnabled:" + streamPropertyCollection.isVideoEnable());
                    try {
                        // 自动模式都是通过enabletrack控制视频画面
                        if (isLocalStream || !isAutoRecvMode()) {
                            streamPropertyCollection.getStream().enableVideo(!localMuteV);
                        } else {
                            streamPropertyCollection.getStream().enableVideoTrack(!localMuteV);
                        }

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (!isLocalStream) {
                        // Video counts as available only when the source both has video and has it
                        // enabled.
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

                    // Screen streams never report audio availability; only the Big stream does.
                    if (!isLocalStream && !isScreen) {
                        boolean srcHasA = streamPropertyCollection.hasAudio() && streamPropertyCollection.isAudioEnable();
                        LogUtil.i("BRTC-StreamObserver", "src.has.a: " + streamPropertyCollection.hasAudio()
                                + ", src.a.enable: " + streamPropertyCollection.isAudioEnable());
                        brtcVloudStream.onUserAudioAvailable(uid, srcHasA, getEventHandler());
                    }
                }
            }
        }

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

        // State changes of the local user are ignored. For screen streams the audio flag is not
        // used.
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

        // Native states map one to one. CLOSED falls into default, which only breaks, and any
        // state not listed stays INITED.
        private void processStreamConnectionChange(StreamPropertyCollection streamPropertyCollection, VloudStreamImp.ConnectionState state) {
            checkIsOnJavaWorkThread();

            if (!inRoom || streamPropertyCollection.getUserId() == null) {
                return;
            }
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

        @Override
        public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {
            // Only null is checked. A stream that is not a VloudStreamImp throws
            // ClassCastException on the cast below.
            if (stream == null) return;
            LogUtil.i("BRTC-StreamObserver", "(" + stream.getUserId() + ") stream state changed to: " + state);
            ((VloudStreamImp) stream).setStreamState(state);
        }

        @Override
        public void onStreamReport(VloudStream stream, VloudStatsReport report) {
            try {
                final StreamPropertyCollection streamPropertyCollection = new StreamPropertyCollection(stream);

                // Statistics are computed only while in the room and only when a handler exists.
                if (inRoom && handler != null) {
                    handler.post(() -> calculateStatistics(streamPropertyCollection, report));
                }
            } catch (IllegalStateException e) {
                LogUtil.e("BRTC-Impl", "Exception occurred when processing onStreamReport callback");
            }
        }

        @Override
        public void onStreamAudioReport(VloudStream stream, VloudStatsReport audioReport) {
            String uid = stream.getUserId();

            // Volume reports are processed only while in the room and with volume reporting
            // enabled.
            if (inRoom && enableAudioVolume) {
                if (handler != null) {
                    handler.post(() -> processStreamAudioReport(uid, audioReport));
                }
            }
        }

        private void processStreamAudioReport(String uid, VloudStatsReport audioReport) {
            checkIsOnJavaWorkThread();

            // The level is scaled to a rounded percentage. For example, 0.456 gives 45.6 + 0.5 =
            // 46.1, which becomes 46.
            uidToVolumeState.put(uid, (int) (audioReport.audioLevel * 100.0 + 0.5));
            long now = System.currentTimeMillis();
            // Levels are stored on every report, but the list is sent at most once per
            // audioVolumeIntervalMs. With a 300 ms interval and the last send at 1000, a report at
            // 1200 is only stored.
            if (now - reportVolumeTs < audioVolumeIntervalMs) {
                return;
            }
            reportVolumeTs = now;
            int totalVolume = 0;
            ArrayList<BRTCDef.BRTCVolumeInfo> volumeInfoList = new ArrayList<>();
            for (Map.Entry<String, Integer> it : uidToVolumeState.entrySet()) {
                // totalVolume is the largest single level, not a sum: levels 20 and 46 give 46.
                // The map holds at least the entry just put, so the list is never empty here.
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

        @Override
        public void onFirstAudioFrame(VloudStream stream, long time) {
            LogUtil.i("BRTC-StreamObserver", "onFirstAudioFrame(" + stream.getStreamId() + ", " + time + ")"
                    + ", current playout volume: " + getAudioPlayoutVolume());
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", stream.getStreamId() + " first audio frame, current playout vol:" + getAudioPlayoutVolume());
            getEventHandler().onFirstAudioFrame(stream.getUserId());
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            LogUtil.i("BRTC-StreamObserver", "onSendFirstLocalVideoFrame, streamType:" + streamType);
            getEventHandler().onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onSendFirstLocalVideoFrame() {
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            if (handler == null || !handlerThread.isAlive()) {
                return;
            }
            handler.post(() -> processSendFirstLocalAudioFrame());
        }

        // Only the Big local stream is read for the capture volume. The event is not sent when
        // that stream is missing.
        private void processSendFirstLocalAudioFrame() {
            checkIsOnJavaWorkThread();
            if (localStreams == null) {
                LogUtil.w("BRTC-Impl", "localStreams is null");
                return;
            }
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

    private final CameraCaptureWrapper.CameraDeviceEventListener cameraDeviceEventListener = new CameraCaptureWrapper.CameraDeviceEventListener() {
        @Override
        public void onCameraError(String error) {
            LogUtil.e("BRTC-Impl", "Camera error: " + error);
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                // A reset is retried 2000 ms after each error, at most 10 times. The counter is
                // cleared on the next good frame. The error is reported at once whatever the retry
                // does.
                handler.postDelayed(() -> {
                    if (cameraErrorRecoveryCount < 10) { //最多Error后重置10次
                        cameraErrorRecoveryCount++;
                        resetPreview();
                    }
                }, 2 * 1000);
            }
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
                    // A freeze retry also needs localStreams to exist, and it has its own limit of
                    // 10.
                    if (cameraFreezedRetryCount < 10 && localStreams != null) {//最多Error后重置10次
                        cameraFreezedRetryCount++;
                        resetPreview();
                    }
                }, 2 * 1000);
            }
            // A freeze goes to onError directly instead of through reportError.
            getEventHandler().onError(-1324, freezedState, null);
        }

        @Override
        public void onCameraSwitchDone(boolean isFrontFacing) {
            if (handler != null && handlerThread != null && handlerThread.isAlive()) {
                // The camera facing is stored on the worker thread. The current mirror mode is
                // kept, and only the second argument follows the facing.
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

        @Override
        public void onFirstFrameAvailable() {
            LogUtil.i("BRTC-Impl", "The first camera frame available");
            // A delivered frame clears both retry counters, so each limit counts failures since
            // the last good frame.
            cameraErrorRecoveryCount = 0;
            cameraFreezedRetryCount = 0;
        }
    };

    private boolean enableAudioVolume;
    private int audioVolumeIntervalMs;
    private long reportVolumeTs;

    private boolean isAudioAllMute;
    private boolean isVideoAllMute;
    private boolean isPaging;
    private boolean inRoom;
    private boolean silence = false;
    private int roomType = BRTCInternalParams.BRTCRoomType.NORMAL.ordinal();
    private long roomEnterTime;

    // 房间出错时保存的本地流状态，重新进房后用于恢复
    private boolean isRoomErroring;
    /**
     * Set in OnRoomError and read by processRoomError during the next onRoomJoined.
     */
    private BRTCStream oldBRTCStream;
    private List<BRTCVideoView> oldCanvasList;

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
     * This holds the last rounded level per user id. It is written on the worker thread and
     * cleared when the user leaves.
     */
    private final ConcurrentHashMap<String, Integer> uidToVolumeState = new ConcurrentHashMap<>();

    private final BRTCStatistics statistics = new BRTCStatistics();

    private int cameraErrorRecoveryCount;

    private int cameraFreezedRetryCount;
}
