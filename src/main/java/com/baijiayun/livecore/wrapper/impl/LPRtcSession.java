/*
 * Owns the one engine of the room, made lazily by engine() and used by LPRecorderImpl and
 * LPPlayerImpl, which register through setRecorder and setPlayer. Actions that need the RTC room
 * go through whenJoined, which queues them in pending until onJoinRoomResult reports success and
 * then runs them in order. Engine callbacks are routed by uid: the local media id goes to the
 * recorder, while other ids update videoAvailable and audioAvailable and reach the player only on
 * a change. dispose() ends it for good: engine() returns null from then on and queued actions are
 * dropped.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BaseAdapter;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPEnterRoomConfig;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.utils.LPLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The room's RTC engine, shared by its recorder and player. It is made and joins the RTC room of
 * the same id on first use, as the user's media id; actions wait for the join. The engine's
 * events (on the main thread) go to the recorder (its own stream) and the player (the others').
 */
public class LPRtcSession implements BJYRtcEventObserver {
    private static final String TAG = "LPRtcSession";
    /** The engine's error when the user refuses to let the screen be captured. */
    private static final int SCREEN_CAPTURE_REFUSED = -1308;
    private final LPSDKContext sdkContext;
    /**
     * Guarded by this object's lock; filled only while not joined, and emptied on a successful
     * join or on dispose.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /** The media ids whose video, and whose sound, the engine has. */
    private final Set<String> videoAvailable = ConcurrentHashMap.newKeySet();
    /**
     * Concurrent sets, so isAvailable can be read from any thread while engine callbacks change
     * them.
     */
    private final Set<String> audioAvailable = ConcurrentHashMap.newKeySet();
    private BaseAdapter engine;
    /**
     * True from a successful join result until dispose.
     */
    private boolean joined;
    /**
     * Once true, engine() never makes a new engine.
     */
    private boolean disposed;
    /**
     * Either may be null; every callback checks before using it.
     */
    private LPRecorderImpl recorder;
    private LPPlayerImpl player;

    public LPRtcSession(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    void setRecorder(LPRecorderImpl recorder) {
        this.recorder = recorder;
    }

    void setPlayer(LPPlayerImpl player) {
        this.player = player;
    }

    /**
     * A user's media id: the engine's uid of the user's camera stream. The engine tells a user's
     * streams apart by the last digit (0 the camera, see Enums.convertUid), so it is the user id
     * with a 0 after it.
     */
    static String mediaIdOf(String userId) {
        // E.g. user "123" has media id "1230".
        return userId + "0";
    }

    String getLocalMediaId() {
        // Computed from the current user on every call rather than stored.
        return mediaIdOf(sdkContext.getCurrentUser().getUserId());
    }

    LPSDKContext getSDKContext() {
        return sdkContext;
    }

    /** The engine, made and joining the room if it is not yet; null once the room is left. */
    synchronized BaseAdapter engine() {
        // The lock makes sure only one engine is made when recorder and player ask at once;
        // joinRoom only starts the join, whose result comes to onJoinRoomResult.
        if (engine == null && !disposed) {
            LPEnterRoomConfig config = sdkContext.getEnterRoomConfig();
            engine = BJYRtcEngine.createEngine(sdkContext.getContext());
            Map<String, Object> nativeParams = new HashMap<>();
            // The token and partner id of the enter-room config go to the engine as they are.
            nativeParams.put("token", config.token);
            nativeParams.put("appId", config.partnerId);
            nativeParams.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD);
            engine.initEngine(nativeParams);
            // initEngine makes the event handler that the observer is handed to
            engine.setRtcEngineObserver(this);
            // Beauty levels set before the engine existed are applied here, before the join.
            if (recorder != null) {
                recorder.applyBeauty(engine);
            }
            Map<String, Object> initParams = new HashMap<>();
            // The RTC room id is the room id as a string and the uid is the local media id, so the
            // engine's callbacks for this user carry the id that isLocal compares.
            initParams.put("roomid", String.valueOf(config.roomInfo.roomId));
            initParams.put("uid", getLocalMediaId());
            engine.joinRoom(initParams);
        }
        return engine;
    }

    /** The engine if it was made, else null. */
    synchronized BaseAdapter engineIfMade() {
        return engine;
    }

    /** Runs the action once the engine has joined (now, if it has), making the engine if need be. */
    void whenJoined(Runnable action) {
        // Calling engine() here makes the engine on first use; after dispose the action is
        // dropped.
        if (engine() == null) {
            return;
        }
        // The check and the add hold the same lock as onJoinRoomResult, so an action cannot be
        // added after the list was drained and then never run.
        synchronized (this) {
            if (!joined) {
                pending.add(action);
                return;
            }
        }
        // Already joined: runs at once, outside the lock and on the caller's thread.
        action.run();
    }

    /** Leaves the RTC room and lets the engine go. */
    public void dispose() {
        BaseAdapter made;
        // State is cleared under the lock and the engine is disposed outside it; from then on
        // pending actions are gone and later whenJoined calls do nothing.
        synchronized (this) {
            made = engine;
            engine = null;
            disposed = true;
            joined = false;
            pending.clear();
        }
        if (made != null) {
            made.dispose();
        }
    }

    boolean isAvailable(String mediaId, boolean video) {
        return (video ? videoAvailable : audioAvailable).contains(mediaId);
    }

    private void onRemoteAvailable(String uid, boolean video, boolean available) {
        Set<String> set = video ? videoAvailable : audioAvailable;
        // add and remove tell whether the set changed, so a repeated event, e.g. two "available"
        // events for one uid, reaches the player once.
        boolean changed = available ? set.add(uid) : set.remove(uid);
        if (changed && player != null) {
            player.onRemoteAvailable(uid, video, available);
        }
    }

    private boolean isLocal(String uid) {
        return getLocalMediaId().equals(uid);
    }

    @Override
    public void onJoinRoomResult(int result) {
        List<Runnable> actions;
        synchronized (this) {
            // A failed join (non-zero result) leaves the actions queued and joined false; a result
            // after dispose, with engine null, is ignored.
            if (result != 0 || engine == null) {
                return;
            }
            joined = true;
            // The actions are copied and run outside the lock, so one that calls whenJoined again
            // runs at once instead of changing the list being walked.
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    public void onPublishResult(int sessionType, String uid) {
        // Only the local stream's publish is passed on; remote streams are followed through the
        // availability callbacks.
        if (isLocal(uid) && recorder != null) {
            recorder.onPublishResult(true);
        }
    }

    @Override
    public void onUnpublishResult(int sessionType, String uid) {
        if (isLocal(uid)) {
            if (recorder != null) {
                recorder.onPublishResult(false);
            }
        } else {
            // An unpublished remote stream loses both audio and video; each removal reaches the
            // player only if the uid was in that set.
            onRemoteAvailable(uid, false, false);
            onRemoteAvailable(uid, true, false);
        }
    }

    @Override
    public void onSubscribeResult(int sessionType, String uid, Object extra) {
    }

    @Override
    public void onUnsubscribeResult(int sessionType, String uid) {
    }

    @Override
    public void onRemoteAudioAvailable(String uid, int sessionType, boolean available) {
        onRemoteAvailable(uid, false, available);
    }

    @Override
    public void onRemoteVideoAvailable(String uid, int sessionType, boolean available) {
        onRemoteAvailable(uid, true, available);
    }

    @Override
    public void onFirstFrameAvailable(String uid, int sessionType) {
        if (player != null) {
            player.onFirstFrame(uid);
        }
    }

    @Override
    public void onOccurError(BJYRtcErrors error) {
        // A refused screen capture is told only as the ERROR share state, not as a room error.
        if (error.getCode() == SCREEN_CAPTURE_REFUSED && recorder != null) {
            recorder.onScreenShareState(LPConstants.LPScreenShareState.ERROR);
            return;
        }
        LPLogger.e(TAG, "rtc error " + error);
        // Every other error is logged and goes to the room's error listener with the engine's code
        // and message.
        sdkContext.getRoomErrorListener().onError(new LPError(error.getCode(), error.getMessage()));
    }

    @Override
    public void onRemoteStreamStats(String uid, RemoteStreamStats stats) {
    }

    @Override
    public void onLocalStreamStats(LocalStreamStats stats) {
        if (recorder != null) {
            recorder.onLocalStreamStats(stats);
        }
    }

    @Override
    public void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String source, boolean upload) {
    }

    @Override
    public void onRtcLag(String uid) {
    }

    @Override
    public void onRtcLagV1(String uid) {
    }

    @Override
    public void onScreenCaptureStarted() {
        if (recorder != null) {
            recorder.onScreenShareState(LPConstants.LPScreenShareState.START);
        }
    }

    @Override
    public void onScreenCapturePaused() {
    }

    @Override
    public void onScreenCaptureResumed() {
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        if (recorder != null) {
            recorder.onScreenShareState(LPConstants.LPScreenShareState.STOP);
        }
    }

    @Override
    public void onSwitchRole(BLiveDef.BLiveRoleType role) {
    }

    @Override
    public void onMixStreamAdded(String streamId, MixSteamAddressBean address) {
    }

    @Override
    public void onMixStreamUpdate(String streamId, MixSteamAddressBean address) {
    }

    @Override
    public void onMixStreamRemoved(String streamId) {
    }
}
