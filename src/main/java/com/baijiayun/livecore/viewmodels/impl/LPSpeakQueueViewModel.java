/*
 * Tracks speaking and media in the room: the active-media list, speak applications and their
 * answers, the presenter, drawing rights, the warm-up switch, mirror mode and phone cameras that
 * stand in for a user. The constructor subscribes to room-server messages and shared broadcasts
 * and keeps the latest state in volatile fields and copy-on-write collections, which the getters
 * return directly. Outgoing requests are JSON objects with a message type, sent through the room
 * server. Phone-camera matching links a camera user's replaceUserNumber to the number of the user
 * it replaces, with both looked up in the online-user roster.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaControlModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonElement;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    /** The room server's switch of the warm-up video (field "enable"). */
    public static final String WARMING_UP_VIDEO = "warming_up_video_change";
    /** A student's request to speak (field "from": the user). */
    public static final String SPEAK_APPLY_REQ = "speak_apply_req";
    /** The answer to it (fields "from", "speak_state": 2 refused). */
    public static final String SPEAK_APPLY_RES = "speak_apply_res";
    /** The teacher's invitation to speak (fields "to", "invite"). */
    public static final String SPEAK_INVITE_REQ = "speak_invite_req";
    /** The new presenter (field "presenter": the user id). */
    public static final String PRESENTER_CHANGE = "presenter_change";
    /** The teacher turns a user's media on or off (fields "user", "audio_on", "video_on"). */
    public static final String MEDIA_REMOTE_CONTROL = "media_remote_control";
    /** A user ends the phone camera that replaces it (field "replace_user_number": that user's number). */
    public static final String AS_CAMERA_STOP = "as_camera_stop";
    /** The presenter's user id ("" while there is none). */
    private volatile String presenterId = "";
    /**
     * Stays false until a DRAWING_AUTH message names this user.
     */
    private volatile boolean drawingAuth;

    /** The room server's last switch of the warm-up video; null until then (the partner config holds). */
    private volatile Boolean warmingUpVideo;
    /**
     * These lists are copy-on-write, so callers can iterate them while room-server callbacks
     * change them. The getters return the live lists, so callers see later changes.
     */
    private final List<IMediaModel> speakQueueList = new CopyOnWriteArrayList<>();
    private final List<IUserModel> applyList = new CopyOnWriteArrayList<>();
    /** The broadcast key of the teacher's mirror mode for everyone (an LPMirrorModeModel). */
    public static final String KEY_MIRROR_MODE = "mirror_mode_all";
    /**
     * The sets hold user numbers, not user ids.
     */
    private final Set<String> horizontalMirrorModeSet = new CopyOnWriteArraySet<>();
    private final Set<String> verticalMirrorModeSet = new CopyOnWriteArraySet<>();
    private final Observable<LPMirrorModeModel> mirrorMode;

    public LPSpeakQueueViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        getObservableOfDrawingAuth().as(AutoDispose.autoDisposable(this)).subscribe(auth -> drawingAuth = auth);
        getObservableOfEnableWarmingUpVideo().as(AutoDispose.autoDisposable(this)).subscribe(enable -> warmingUpVideo = enable);
        // Every application is added, even a repeat from the same user. Any answer for that user
        // id then removes all of their entries.
        getObservableOfSpeakApply().as(AutoDispose.autoDisposable(this)).subscribe(applyList::add);
        sdkContext.getRoomServer().getObservableOf(SPEAK_APPLY_RES).map(this::from).as(AutoDispose.autoDisposable(this))
                .subscribe(user -> applyList.removeIf(u -> TextUtils.equals(u.getUserId(), user.getUserId())));
        // share() gives every subscriber one upstream chain, so applyMirrorMode runs once per
        // broadcast, not once per subscriber.
        mirrorMode = Observable.merge(sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev(), sdkContext.getGlobalVM().getPublishSubjectForBroadcastCacheRev())
                .filter(kv -> KEY_MIRROR_MODE.equals(kv.key))
                .map(kv -> LPJsonUtils.gson.fromJson((JsonElement) kv.value, LPMirrorModeModel.class))
                .doOnNext(this::applyMirrorMode)
                .share();
        // the sets follow the mode whether or not a room UI listens
        mirrorMode.as(AutoDispose.autoDisposable(this)).subscribe();
        getObservableOfActiveUsers().as(AutoDispose.autoDisposable(this)).subscribe(list -> {
            // Each active-users answer replaces the whole list.
            speakQueueList.clear();
            speakQueueList.addAll(list);
        });
        getObservableOfPresenterChange().as(AutoDispose.autoDisposable(this)).subscribe(id -> presenterId = id);
        // a user's media goes by its stream: a phone camera's stream stands beside the user's own
        getObservableOfMediaPublish().as(AutoDispose.autoDisposable(this)).subscribe(media -> {
            // Media is matched by media id. For example, m1 arriving with audio on replaces any
            // earlier m1 entry, and m1 arriving later with both audio and video off is removed and
            // not added back.
            speakQueueList.removeIf(m -> TextUtils.equals(m.getMediaId(), media.getMediaId()));
            if (media.isAudioOn() || media.isVideoOn()) {
                speakQueueList.add(media);
            }
        });
    }

    @Override
    public List<IMediaModel> getActiveUserList() {
        return speakQueueList;
    }

    @Override
    public void requestActiveUsers() {
        getLPSDKContext().getRoomServer().requestActiveUsers();
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.MEDIA_ACTIVE_USERS_RES)
                .map(json -> {
                    List<IMediaModel> list = new ArrayList<>();
                    for (JsonElement media : json.getAsJsonArray("list")) {
                        list.add(LPJsonUtils.gson.fromJson(media, LPMediaModel.class));
                    }
                    return list;
                });
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.MEDIA_REMOTE_PUBLISH)
                .<IMediaModel>map(json -> LPJsonUtils.parseJsonObject(json, LPMediaModel.class));
    }

    /** Everyone in the room now (the users online and this one) goes in or out of each set. */
    private void applyMirrorMode(LPMirrorModeModel model) {
        List<String> numbers = new ArrayList<>();
        // The current user comes first, then the online roster. Only users present now are
        // changed, and a number listed twice only sets the same member twice.
        numbers.add(getLPSDKContext().getCurrentUser().getNumber());
        for (IUserModel user : getLPSDKContext().getOnlineUserVM().getUserList()) {
            numbers.add(user.getNumber());
        }
        for (String number : numbers) {
            if (number == null) continue;
            // For example, a model with horizontal true and vertical false adds every number to
            // the horizontal set and removes it from the vertical set.
            if (model.horizontal) horizontalMirrorModeSet.add(number); else horizontalMirrorModeSet.remove(number);
            if (model.vertical) verticalMirrorModeSet.add(number); else verticalMirrorModeSet.remove(number);
        }
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return mirrorMode;
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return horizontalMirrorModeSet;
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return verticalMirrorModeSet;
    }

    @Override
    public boolean getDrawingAuth() {
        return drawingAuth;
    }

    @Override
    public Observable<Boolean> getObservableOfDrawingAuth() {
        // Only messages naming this user's id pass. A message without "auth" counts as false.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.DRAWING_AUTH)
                .filter(json -> json.has("user_id") && TextUtils.equals(json.get("user_id").getAsString(),
                        getLPSDKContext().getCurrentUser().getUserId()))
                .map(json -> json.has("auth") && json.get("auth").getAsBoolean());
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        return speakQueueList;
    }

    @Override
    public boolean enableWarmingUpVideo() {
        Boolean switched = warmingUpVideo;
        // Before any warm-up message, the partner config decides. After a message with enable
        // false, the answer is false even if the config says true.
        return switched != null ? switched : getLPSDKContext().getPartnerConfig().enableWarmingUpVideo;
    }

    @Override
    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        // A message without "enable" counts as false.
        return getLPSDKContext().getRoomServer().getObservableOf(WARMING_UP_VIDEO)
                .map(json -> json.has("enable") && json.get("enable").getAsBoolean());
    }

    @Override
    public boolean isReplacedUser() {
        // True when some online user's replaceUserNumber equals this user's number, meaning that
        // user is a phone camera standing in for this one. A null number always gives false.
        String number = getLPSDKContext().getCurrentUser().getNumber();
        for (IUserModel user : getLPSDKContext().getOnlineUserVM().getUserList()) {
            if (user instanceof LPUserModel && number != null && number.equals(((LPUserModel) user).replaceUserNumber)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean enableAttachPhoneCamera() {
        // Requires a teacher or assistant that is not itself a phone camera, that is, one whose
        // replaceUserNumber is null.
        return getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getCurrentUser().replaceUserNumber == null;
    }

    @Override
    public String getAttachPhoneCameraUrl() {
        // The Uri builder encodes each query value. The page receives the room id, this user's
        // number as the user to replace, and the room token.
        return Uri.parse(LiveSDK.getWebHost() + "/web/room/as_camera").buildUpon()
                .appendQueryParameter("room_id", String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                .appendQueryParameter("replace_user_number", getLPSDKContext().getCurrentUser().getNumber())
                .appendQueryParameter("token", getLPSDKContext().getRoomToken()).build().toString();
    }

    @Override
    public void requestStopAsCamera() {
        JsonObject request = new JsonObject();
        request.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, AS_CAMERA_STOP);
        // The number sent is this user's own. The phone camera standing in for this user finds it
        // equal to its replaceUserNumber in getObservableOfStopAsCamera.
        request.addProperty("replace_user_number", getLPSDKContext().getCurrentUser().getNumber());
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    @Override
    public Observable<String> getObservableOfStopAsCamera() {
        // Only messages whose number equals this user's replaceUserNumber pass. For a user with
        // none, nothing passes.
        return getLPSDKContext().getRoomServer().getObservableOf(AS_CAMERA_STOP)
                .map(json -> json.get("replace_user_number").getAsString())
                .filter(number -> number.equals(getLPSDKContext().getCurrentUser().replaceUserNumber));
    }

    @Override
    public IUserModel getReplacedUser() {
        // The reverse of isReplacedUser: it finds the online user whose number this phone camera
        // replaces, or returns null if that user is offline or there is none.
        String number = getLPSDKContext().getCurrentUser().replaceUserNumber;
        for (IUserModel user : getLPSDKContext().getOnlineUserVM().getUserList()) {
            if (number != null && number.equals(user.getNumber())) {
                return user;
            }
        }
        return null;
    }

    @Override
    public boolean enableAsCamera() {
        return getReplacedUser() != null;
    }

    @Override
    public boolean isPresenterUser(IUserModel user) {
        // While presenterId is "", no user with a non-empty id matches.
        return user != null && presenterId.equals(user.getUserId());
    }

    @Override
    public Observable<String> getObservableOfMixModePresenterChange() {
        // isMixModeOn is checked for each message as it arrives.
        return getObservableOfPresenterChange().filter(id -> isMixModeOn());
    }

    @Override
    public Observable<Boolean> getObservableOfWebrtcMode() {
        // fromCallable reads the mode when subscribed, emits that one value and completes.
        return Observable.fromCallable(() -> !isMixModeOn());
    }

    @Override
    public boolean isSupportMixStreaming() {
        // Mix mode depends only on the enter-room config having mix-stream CDN URLs, so it stays
        // the same for the room.
        return !getLPSDKContext().getEnterRoomConfig().mixStreamCdnUrls.isEmpty();
    }

    @Override
    public boolean isMixModeOn() {
        return isSupportMixStreaming();
    }

    @Override
    public boolean isCloseOldPresenterMedia() {
        return false;
    }

    @Override
    public List<IUserModel> getApplyList() {
        return applyList;
    }

    @Override
    public Observable<IUserModel> getObservableOfSpeakApply() {
        return getLPSDKContext().getRoomServer().getObservableOf(SPEAK_APPLY_REQ).map(this::from);
    }

    @Override
    public Observable<IUserModel> getObservableOfSpeakApplyDeny() {
        return getLPSDKContext().getRoomServer().getObservableOf(SPEAK_APPLY_RES)
                .filter(json -> json.has("speak_state") && json.get("speak_state").getAsInt() == 2)
                .map(this::from);
    }

    @Override
    public void requestSpeakApply() {
        JsonObject request = new JsonObject();
        request.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, SPEAK_APPLY_REQ);
        request.add("from", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    @Override
    public void responseSpeakApply(String userId, boolean agree) {
        // Iterates a snapshot of applyList, removes the first match and answers with speak_state 1
        // to agree or 2 to refuse. If no applicant has that id, nothing is sent.
        for (IUserModel user : applyList) {
            if (!TextUtils.equals(user.getUserId(), userId)) continue;
            applyList.remove(user);
            JsonObject response = new JsonObject();
            response.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, SPEAK_APPLY_RES);
            response.add("from", LPJsonUtils.toJsonObject(user));
            response.addProperty("speak_state", agree ? 1 : 2);
            getLPSDKContext().getRoomServer().sendRequest(response);
            return;
        }
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return getLPSDKContext().getRoomServer().getObservableOf(SPEAK_INVITE_REQ)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPSpeakInviteModel.class));
    }

    @Override
    public void requestSpeakInvite(String userId, int invite) {
        LPSpeakInviteModel model = new LPSpeakInviteModel();
        model.to = userId;
        model.invite = invite;
        // The model is serialized first and the message type is added to that same object, so "to"
        // and "invite" sit beside it.
        JsonObject request = LPJsonUtils.toJsonObject(model);
        request.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, SPEAK_INVITE_REQ);
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    @Override
    public void requestMediaControl(IUserModel user, boolean audioOn, boolean videoOn) {
        JsonObject request = new JsonObject();
        request.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, MEDIA_REMOTE_CONTROL);
        request.add("user", LPJsonUtils.toJsonObject(user));
        request.addProperty("audio_on", audioOn);
        request.addProperty("video_on", videoOn);
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    private IUserModel from(JsonObject json) {
        // Reads the message's "from" field as an LPUserModel.
        return LPJsonUtils.gson.fromJson(json.get("from"), LPUserModel.class);
    }

    @Override
    public Observable<String> getObservableOfPresenterChange() {
        return getLPSDKContext().getRoomServer().getObservableOf(PRESENTER_CHANGE)
                .map(json -> json.has("presenter") && !json.get("presenter").isJsonNull() ? json.get("presenter").getAsString() : "");
    }

    @Override
    public Observable<IMediaModel> getObservableOfMixModeMediaPublish() {
        // Only media marked as a mixed stream passes.
        return getObservableOfMediaPublish().filter(IMediaModel::isMixedStream);
    }

    @Override
    public Observable<LPMediaControlModel> getObservableOfSpeakResponse() {
        // Unlike getObservableOfSpeakApplyDeny, every answer passes here, whether agreed or
        // refused.
        return getLPSDKContext().getRoomServer().getObservableOf(SPEAK_APPLY_RES)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPMediaControlModel.class));
    }

    @Override
    public Observable<LPMediaControlModel> getObservableOfMediaControl() {
        return getLPSDKContext().getRoomServer().getObservableOf(MEDIA_REMOTE_CONTROL)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPMediaControlModel.class));
    }
}
