/*
 * Builds the room server's JSON requests and exposes its incoming message streams, on top of
 * LPWSServer. Each request method starts from newRequest with a type string, adds its own keys and
 * passes the object to sendRequest; none of them returns or waits for a reply. Incoming messages
 * arrive through getObservableOf, and jsonModels wraps the tutoring and hang-up streams as
 * LPJsonModel. The tutoring and hang-up type strings are used both to send and to observe.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

/**
 * The room server: login, class start/end, chat, broadcasts (with the server's cache), kick-out,
 * documents and the study-room signals. Message types the room server answers itself are named
 * here; any other request is relayed by the server to the other users of the room as it is.
 */
public class LPRoomServer extends LPWSServer {
    /**
     * Each string here goes to newRequest or getObservableOf exactly as written, so changing a
     * value changes which message type is used.
     */
    public static final String LOGIN_REQ = "login_req";
    /**
     * Types that no method here sends, such as this one, serve as names for code that listens
     * through getObservableOf.
     */
    public static final String LOGIN_RES = "login_res";
    public static final String LOGIN_CONFLICT = "login_conflict";
    public static final String USER_IN = "user_in";
    public static final String USER_OUT = "user_out";
    public static final String CLASS_START = "class_start";
    public static final String CLASS_END = "class_end";
    public static final String MESSAGE_SEND = "message_send";
    public static final String MESSAGE_RECEIVE = "message_receive";
    public static final String BROADCAST_SEND = "broadcast_send";
    public static final String BROADCAST_RECEIVE = "broadcast_receive";
    public static final String BROADCAST_CACHE_REQ = "broadcast_cache_req";
    public static final String BROADCAST_CACHE_RES = "broadcast_cache_res";
    public static final String KICK_OUT_REQ = "kick_out_req";
    public static final String KICK_OUT = "kick_out";
    public static final String ERROR = "error";
    public static final String DOC_ADD = "doc_add";
    public static final String SELL_UPDATE = "live_sell_update";
    public static final String DRAWING_AUTH = "drawing_auth_change";
    public static final String ACTIVE_USER_REMOVE = "active_user_remove";
    public static final String STUDY_ROOM_MODE_CHANGE = "study_room_mode_change";
    public static final String STUDY_ACTIVE_USER_STATUS_REQ = "study_room_active_user_status_req";
    public static final String STUDY_ACTIVE_USER_STATUS_RES = "study_room_active_user_status_res";
    public static final String STUDY_TIME_RANK_REQ = "study_room_time_rank_req";
    public static final String STUDY_TIME_RANK_RES = "study_room_time_rank_res";
    public static final String STUDY_TUTOR_GROUP_REQ = "study_room_tutor_group_req";
    public static final String STUDY_TUTOR_GROUP_RES = "study_room_tutor_group_res";
    public static final String STUDY_TUTOR_APPLY = "study_room_tutor_apply";
    public static final String STUDY_TUTOR_APPLY_RESULT = "study_room_tutor_apply_result";
    public static final String STUDY_TUTOR_START = "study_room_tutor_start";
    public static final String STUDY_TUTOR_END = "study_room_tutor_end";
    /**
     * No method sends this type; it is only observed, through getObservableOfStudyRoomTutorClose.
     */
    public static final String STUDY_TUTOR_CLOSE = "study_room_tutor_close";
    public static final String STUDY_TUTOR_ANSWER = "study_room_tutor_answer";
    public static final String STUDY_HANG_UP = "study_room_hang_up";
    /** One's own camera and microphone on or off (fields media_id, audio_on, video_on). */
    public static final String MEDIA_PUBLISH = "media_publish";
    /** Another user's media, as the server passes it on (with the field "user"). */
    public static final String MEDIA_REMOTE_PUBLISH = "media_remote_publish";
    public static final String MEDIA_ACTIVE_USERS_REQ = "media_active_users_req";
    /** The media of the users publishing now (field "list"). */
    public static final String MEDIA_ACTIVE_USERS_RES = "media_active_users_res";

    /**
     * The OkHttpClient is passed straight to LPWSServer.
     */
    public LPRoomServer(OkHttpClient client) {
        super(client);
    }

    /**
     * The user is serialized whole by the shared gson, so its fields go out under LPUserModel's
     * SerializedName keys; endType is serialized by the same gson.
     */
    public void requestLogin(long roomId, String token, LPUserModel user, LPConstants.LPEndType endType) {
        JsonObject request = newRequest(LOGIN_REQ);
        request.addProperty("room_id", roomId);
        request.addProperty("token", token);
        request.add("user", LPJsonUtils.gson.toJsonTree(user));
        request.add("end_type", LPJsonUtils.gson.toJsonTree(endType));
        sendRequest(request);
    }

    /**
     * All three keys are always written, so turning the camera off still sends media_id, with
     * video_on false.
     */
    public void requestMediaPublish(String mediaId, boolean audioOn, boolean videoOn) {
        JsonObject request = newRequest(MEDIA_PUBLISH);
        request.addProperty("media_id", mediaId);
        request.addProperty("audio_on", audioOn);
        request.addProperty("video_on", videoOn);
        sendRequest(request);
    }

    /**
     * Returns nothing; a caller reads any answer from a getObservableOf stream.
     */
    public void requestActiveUsers() {
        sendRequest(newRequest(MEDIA_ACTIVE_USERS_REQ));
    }

    /**
     * The body carries only the type.
     */
    public void requestClassStart() {
        sendRequest(newRequest(CLASS_START));
    }

    /**
     * The body carries only the type.
     */
    public void requestClassEnd() {
        sendRequest(newRequest(CLASS_END));
    }

    /**
     * from is written as a full user tree. data is added only when it is not null, so a plain text
     * message has no data key at all rather than a null one.
     */
    public void requestMessageSend(String content, LPMessageDataModel data, LPUserModel from) {
        JsonObject request = newRequest(MESSAGE_SEND);
        request.addProperty("content", content);
        request.add("from", LPJsonUtils.gson.toJsonTree(from));
        if (data != null) {
            request.add("data", LPJsonUtils.gson.toJsonTree(data));
        }
        sendRequest(request);
    }

    /**
     * Sends a broadcast to the room: cache keeps the value on the server for later comers (see
     * {@link #requestBroadcastCache}), selfReceive has the server send it back to the sender too.
     */
    public void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean selfReceive) {
        // The wire key for selfReceive is self. value goes in as the given tree, and Gson's
        // JsonObject.add stores a null value as a JSON null under value.
        JsonObject request = newRequest(BROADCAST_SEND);
        request.addProperty("key", key);
        request.add("value", value);
        request.addProperty("cache", cache);
        request.addProperty("self", selfReceive);
        sendRequest(request);
    }

    /**
     * Only the key is sent, so each cached key needs its own request.
     */
    public void requestBroadcastCache(String key) {
        JsonObject request = newRequest(BROADCAST_CACHE_REQ);
        request.addProperty("key", key);
        sendRequest(request);
    }

    /**
     * Both flags are always written, false included, so the body never leaves them out.
     */
    public void requestKickOutUser(String userId, boolean isDualTeacher, boolean withDocumentCamera) {
        JsonObject request = newRequest(KICK_OUT_REQ);
        request.addProperty("user_id", userId);
        request.addProperty("dual_teacher", isDualTeacher);
        request.addProperty("with_document_camera", withDocumentCamera);
        sendRequest(request);
    }

    /**
     * The document goes in whole under the key doc, serialized by the shared gson.
     */
    public void requestDocAdd(LPDocumentModel doc) {
        JsonObject request = newRequest(DOC_ADD);
        request.add("doc", LPJsonUtils.gson.toJsonTree(doc));
        sendRequest(request);
    }

    /**
     * The mode enum is serialized by the shared gson, like the other enums in this class.
     */
    public void requestStudyRoomChange(LPConstants.StudyRoomMode mode) {
        JsonObject request = newRequest(STUDY_ROOM_MODE_CHANGE);
        request.add("mode", LPJsonUtils.gson.toJsonTree(mode));
        sendRequest(request);
    }

    public void requestStudyActiveUserStatus() {
        sendRequest(newRequest(STUDY_ACTIVE_USER_STATUS_REQ));
    }

    public void requestStudyTimeRank() {
        sendRequest(newRequest(STUDY_TIME_RANK_REQ));
    }

    public void requestTutorGroup() {
        sendRequest(newRequest(STUDY_TUTOR_GROUP_REQ));
    }

    /**
     * Apply, apply result and start all use tutorRequest, so their from and to keys match
     * LPStudyRoomTutorModel's fields.
     */
    public void requestTutorApply(String fromUserId, String to) {
        sendRequest(tutorRequest(STUDY_TUTOR_APPLY, fromUserId, to));
    }

    /**
     * agree is added after the shared keys. For example, ("u1", "u2", true) sends from u1, to u2
     * and agree true.
     */
    public void requestTutorApplyResult(String fromUserId, String to, boolean agree) {
        JsonObject request = tutorRequest(STUDY_TUTOR_APPLY_RESULT, fromUserId, to);
        request.addProperty("agree", agree);
        sendRequest(request);
    }

    /**
     * Writes the same from and to keys as an apply; only the type string differs.
     */
    public void requestTutorStart(String from, String to) {
        sendRequest(tutorRequest(STUDY_TUTOR_START, from, to));
    }

    /**
     * Carries only to; unlike the other tutor messages, it writes no from.
     */
    public void requestTutorEnd(String to) {
        JsonObject request = newRequest(STUDY_TUTOR_END);
        request.addProperty("to", to);
        sendRequest(request);
    }

    /**
     * Writes the keys that LPStudyRoomHangUp reads, so an incoming hang-up message parses directly
     * into that model.
     */
    public void requestHangUp(boolean hangUp, String number) {
        JsonObject request = newRequest(STUDY_HANG_UP);
        request.addProperty("hang_up", hangUp);
        request.addProperty("number", number);
        sendRequest(request);
    }

    /**
     * Each stream here observes the same type string that the matching request method above sends.
     */
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApply() {
        return jsonModels(STUDY_TUTOR_APPLY);
    }

    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApplyResult() {
        return jsonModels(STUDY_TUTOR_APPLY_RESULT);
    }

    public Observable<LPJsonModel> getObservableOfStudyRoomTutorStart() {
        return jsonModels(STUDY_TUTOR_START);
    }

    public Observable<LPJsonModel> getObservableOfStudyRoomTutorEnd() {
        return jsonModels(STUDY_TUTOR_END);
    }

    public Observable<LPJsonModel> getObservableOfStudyRoomTutorClose() {
        return jsonModels(STUDY_TUTOR_CLOSE);
    }

    public Observable<LPJsonModel> getObservableOfStudyHangUp() {
        return jsonModels(STUDY_HANG_UP);
    }

    /**
     * Used by all the tutor and hang-up streams: it turns every message of the given type into a
     * new LPJsonModel through its constructor, and filters nothing out.
     */
    private Observable<LPJsonModel> jsonModels(String messageType) {
        return getObservableOf(messageType).map(LPJsonModel::new);
    }

    /**
     * Static because it only needs newRequest, which is static too. It does not send, so callers
     * can add extra keys such as agree before sending.
     */
    private static JsonObject tutorRequest(String messageType, String from, String to) {
        JsonObject request = newRequest(messageType);
        request.addProperty("from", from);
        request.addProperty("to", to);
        return request;
    }
}
