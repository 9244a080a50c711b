/*
 * Keeps the room-wide streams that the other view models read: live and cached broadcasts,
 * dual-teacher layout signals and the study room's rank list, mode, tutor groups and answers.
 * Every stream is built on the room server's per-message-type observables and turned into models
 * with the shared Gson instance. Broadcasts go out through sendBroadCast as JSON text, and
 * broadcastValues parses that text back, so a value's shape survives the trip. The rank list and
 * the study-room mode also go into BehaviorSubjects, which the constructor feeds for this view
 * model's lifetime.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The room-wide state that the other view models share: broadcasts (live and from the server's
 * cache), kick-out, the dual-teacher layout signals and the study room's lists and mode.
 */
public class LPGlobalViewModel extends LPBaseViewModel {
    public static final String KEY_SPEECH_CHAIR = "speech_chair";
    public static final String KEY_USER_STAR_CHANGE = "user_star_change";
    public static final String KEY_INTERACTION_EFFECT = "interaction_effect";
    public static final String KEY_SWITCH_GALLEY_LAYOUT = "switch_galley_layout";
    public static final String KEY_SWITCH_SPEECH_LAYOUT = "switch_speech_layout";
    /**
     * The TypeTokens keep the element type that a plain List.class would lose, so Gson builds
     * LPStudyUserStatus and LPStudyRoomTutorModel objects rather than maps. Each token is made
     * once and shared by every parse.
     */
    private static final Type STATUS_LIST = new TypeToken<List<LPStudyUserStatus>>() {
    }.getType();
    private static final Type TUTOR_LIST = new TypeToken<List<LPStudyRoomTutorModel>>() {
    }.getType();

    /**
     * As BehaviorSubjects, these hand the latest rank list and the latest mode to a subscriber
     * that arrives after the message. Nothing is emitted before the first message. The
     * constructor's subscriptions are their only source.
     */
    private final BehaviorSubject<List<LPStudyUserStatus>> studyTimeRankList = BehaviorSubject.create();
    private final BehaviorSubject<LPConstants.StudyRoomMode> studyRoomSwitch = BehaviorSubject.create();

    public LPGlobalViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        LPRoomServer server = sdkContext.getRoomServer();
        // Both subscriptions are tied to this view model through AutoDispose, so they stop when it
        // is disposed.
        server.getObservableOf(LPRoomServer.STUDY_TIME_RANK_RES)
                .map(json -> (List<LPStudyUserStatus>) LPJsonUtils.gson.fromJson(json.get("list"), STATUS_LIST))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(studyTimeRankList::onNext);
        server.getObservableOf(LPRoomServer.STUDY_ROOM_MODE_CHANGE)
                .map(json -> LPJsonUtils.gson.fromJson(json.get("mode"), LPConstants.StudyRoomMode.class))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(studyRoomSwitch::onNext);
    }

    public LPAdminAuthModel getAdminAuth() {
        // Read from the enter-room config on every call, so it returns whatever that config holds
        // now.
        return getLPSDKContext().getEnterRoomConfig().adminAuth;
    }

    // region broadcasts

    /**
     * Sends a broadcast; the value goes as its JSON text. The sender gets it back too: the live-sell
     * view model takes its own shelf state from the broadcast, as the others do.
     */
    public void sendBroadCast(String key, Object value, boolean cache) {
        // Strings go unchanged and anything else goes as Gson's JSON text, which is what
        // broadcastValues undoes. For example, sending 2 under KEY_SWITCH_GALLEY_LAYOUT puts the
        // text "2" on the wire, and the receiver parses it back to the number 2.
        String text = value instanceof String ? (String) value : LPJsonUtils.gson.toJson(value);
        getLPSDKContext().getRoomServer().requestBroadcastSend(key, new JsonPrimitive(text), cache, true);
    }

    public void requestBroadcastCache(String key) {
        // The answer arrives as a BROADCAST_CACHE_RES message on
        // getPublishSubjectForBroadcastCacheRev, not as a return value, so subscribe there before
        // asking.
        getLPSDKContext().getRoomServer().requestBroadcastCache(key);
    }

    /** Broadcasts of the others as they come. */
    public Observable<LPKVModel> getPublishSubjectForBroadcastRev() {
        return broadcasts(LPRoomServer.BROADCAST_RECEIVE);
    }

    /** The server's cached values, as asked for with {@link #requestBroadcastCache}. */
    public Observable<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return broadcasts(LPRoomServer.BROADCAST_CACHE_RES);
    }

    private Observable<LPKVModel> broadcasts(String messageType) {
        // Messages lacking a key or a value, or whose value is JSON null, are dropped, so every
        // LPKVModel emitted holds a non-null JsonElement. Each call builds a new chain on the room
        // server's stream.
        return getLPSDKContext().getRoomServer().getObservableOf(messageType)
                .filter(json -> json.has("key") && json.has("value") && !json.get("value").isJsonNull())
                .map(json -> new LPKVModel(json.get("key").getAsString(), json.get("value")));
    }

    /** The broadcasts of one key, their values as JSON (a value sent as JSON text is parsed). */
    private Observable<JsonElement> broadcastValues(String key) {
        // Only live broadcasts feed this, not cached ones, so a layout set before this user
        // subscribed is not seen here.
        return getPublishSubjectForBroadcastRev()
                .filter(model -> key.equals(model.key))
                .map(model -> {
                    JsonElement value = (JsonElement) model.value;
                    // A string primitive may be JSON text from sendBroadCast: "{\"x\":1}" comes
                    // back as an object and "true" as a boolean. Text that fails to parse is
                    // returned as the original string primitive.
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                        try {
                            return JsonParser.parseString(value.getAsString());
                        } catch (RuntimeException notJson) {
                            return value;
                        }
                    }
                    return value == null ? JsonNull.INSTANCE : value;
                });
    }

    // endregion

    public void requestKickOutUser(String userId, boolean isDualTeacher, boolean withDocumentCamera) {
        getLPSDKContext().getRoomServer().requestKickOutUser(userId, isDualTeacher, withDocumentCamera);
    }

    public Observable<Boolean> getObservableOfSellUpdate() {
        // Emits true for each sell-update message and ignores the message's content, so it only
        // signals that something changed.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.SELL_UPDATE).map(json -> true);
    }

    // region dual teacher

    public Observable<String> getObservableOfSetSpeechChair() {
        // If a value is not string-like, getAsString throws inside map, and that subscriber's
        // stream ends with an error. The int and boolean streams below behave the same way.
        return broadcastValues(KEY_SPEECH_CHAIR).map(JsonElement::getAsString);
    }

    public Observable<LPDualTeacherStarChangeModel> getDualTeacherInteraction() {
        return broadcastValues(KEY_USER_STAR_CHANGE)
                .map(value -> LPJsonUtils.gson.fromJson(value, LPDualTeacherStarChangeModel.class));
    }

    public Observable<LPDualTeacherInteractionModel> getObservableOfDualTeacherInteractionEffect() {
        return broadcastValues(KEY_INTERACTION_EFFECT)
                .map(value -> LPJsonUtils.gson.fromJson(value, LPDualTeacherInteractionModel.class));
    }

    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return broadcastValues(KEY_SWITCH_GALLEY_LAYOUT).map(JsonElement::getAsInt);
    }

    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return broadcastValues(KEY_SWITCH_SPEECH_LAYOUT).map(JsonElement::getAsBoolean);
    }

    // endregion

    // region study room

    public Observable<List> getSubjectOfStudyRoomGroup() {
        // The elements are LPStudyRoomTutorModel objects even though the type is a raw List.
        // Unlike the rank list, nothing is kept, so a subscriber only sees messages that arrive
        // after it subscribes.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.STUDY_TUTOR_GROUP_RES)
                .map(json -> (List) LPJsonUtils.gson.fromJson(json.get("list"), TUTOR_LIST));
    }

    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyTimeRankList() {
        return studyTimeRankList;
    }

    public BehaviorSubject<LPConstants.StudyRoomMode> getSubjectOfStudyRoomSwitch() {
        return studyRoomSwitch;
    }

    public Observable<List<LPStudyUserStatus>> getSubjectOfStudyActiveUserStatus() {
        // Parsed the same way as the rank list, but not stored, so only later messages are seen.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.STUDY_ACTIVE_USER_STATUS_RES)
                .map(json -> (List<LPStudyUserStatus>) LPJsonUtils.gson.fromJson(json.get("list"), STATUS_LIST));
    }

    public Observable<LPStudyRoomTutorAnswerModel> getSubjectOfTutorAnswer() {
        // The whole message object is read into the answer model.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.STUDY_TUTOR_ANSWER)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPStudyRoomTutorAnswerModel.class));
    }

    // endregion
}
