/*
 * Turns the room's classroom tools into typed calls over the room server. Each request method
 * builds a JSON message whose type field names the action, then sends it. Each observable method
 * maps incoming messages of one type into a model. Most replies arrive on separate observables
 * that callers subscribe to themselves. Only the red-packet grab and rank requests return their
 * reply, through answer(), which starts listening before it sends. Award messages are followed
 * from construction onward, and the latest record feeds the per-group totals, while the quiz is
 * read from room broadcasts rather than its own message type.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRankModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPRedPacketGrabModel;
import com.baijiayun.livecore.models.LPRollCallModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.uber.autodispose.AutoDispose;

/**
 * The tools the partner's config turns on, over the room server's messages.
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {
    /**
     * These are the message types on the room server. ANSWER_START, RACER_START, ROLL_CALL_START,
     * TIMER_START and TIMER_END are both sent and listened to. Others pair a _REQ that is sent
     * with a _RES or plain name that is received, such as RACER_END_REQ and RACER_END. QUIZ is a
     * broadcast key, not a message type.
     */
    public static final String ANSWER_START = "answer_start", ANSWER_END = "answer_end", ANSWER_UPDATE = "answer_update",
            ANSWER_SUBMIT = "answer_submit", ANSWER_PULL_REQ = "answer_pull_req", ANSWER_PULL_RES = "answer_pull_res",
            ANSWER_RANK_REQ = "answer_rank_req", ANSWER_RANK_RES = "answer_rank_res", COMPONENT_DESTROY = "component_destroy",
            RACER_START = "answer_racer_start", RACER_END_REQ = "answer_racer_end_req", RACER_END = "answer_racer_end",
            RACER_PARTICIPATE = "answer_racer_participate",
            BONUS_POINTS_RANK_REQ = "bonus_points_rank_req", BONUS_POINTS_RANK_RES = "bonus_points_rank_res",
            ROLL_CALL_START = "roll_call_start", ROLL_CALL_ANSWER = "roll_call_answer", ROLL_CALL_RESULT = "roll_call_result",
            TIMER_START = "timer_start", TIMER_END = "timer_end",
            RED_PACKET_GRAB_REQ = "red_packet_grab_req", RED_PACKET_GRAB_RES = "red_packet_grab_res",
            RED_PACKET_RANK_REQ = "red_packet_rank_req", RED_PACKET_RANK_RES = "red_packet_rank_res", QUIZ = "quiz";

    /** The awards of each user (by number), as the last award message recorded them. */
    private volatile Map<String, LPAwardUserInfo> awardRecord = new java.util.HashMap<>();

    public LPToolBoxViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        // Subscribed for this view model's lifetime through AutoDispose. Each award message
        // replaces the whole map instead of merging into it, so a user absent from the latest
        // message counts as having no awards.
        of("award", LPInteractionAwardModel.class).as(AutoDispose.autoDisposable(this))
                .subscribe(award -> awardRecord = award.value.getRecordAward());
    }

    @Override
    public Map<Integer, Integer> getAwardGroupMap() {
        // Sums award counts by group over the users online now. Example: A in group 1 with 3
        // awards, B in group 1 with no record, C in group 2 with 2 and D in group 0 with 5 give
        // {1=3, 2=2}. Group 0 is left out, and a group whose users have no record still appears
        // with 0.
        Map<Integer, Integer> groups = new java.util.HashMap<>();
        // The volatile field is read once, so the whole loop works on one snapshot even if an
        // award message swaps the map meanwhile.
        Map<String, LPAwardUserInfo> record = awardRecord;
        for (IUserModel user : getLPSDKContext().getOnlineUserVM().getUserList()) {
            LPAwardUserInfo info = record.get(user.getNumber());
            if (user.getGroup() != 0) {
                // merge stores the first count of a group and adds later ones with Integer::sum.
                groups.merge(user.getGroup(), info == null ? 0 : info.count, Integer::sum);
            }
        }
        return groups;
    }

    @Override
    public boolean enableUseBonusPoints() {
        return getLPSDKContext().getPartnerConfig().enableUseBonusPoints;
    }

    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return getLPSDKContext().getRoomServer().getObservableOf("lottery_result")
                .map(json -> LPJsonUtils.parseJsonObject(json, LPLotteryResultModel.class));
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return getLPSDKContext().getRoomServer().getObservableOf("command_lottery_start")
                .map(json -> LPJsonUtils.parseJsonObject(json, LPCommandLotteryModel.class));
    }

    /**
     * Builds a message holding only the type field; callers add the action's own fields before
     * sending.
     */
    private static JsonObject request(String type) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, type);
        return request;
    }

    private void send(JsonObject request) {
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    /**
     * Typed stream of one message type: each message is parsed into clazz with no thread switch,
     * unlike answer(), which moves delivery to the main thread.
     */
    private <T> Observable<T> of(String type, Class<T> clazz) {
        return getLPSDKContext().getRoomServer().getObservableOf(type).map(json -> LPJsonUtils.parseJsonObject(json, clazz));
    }

    @Override
    public void requestAnswerStart(LPAnswerModel answerModel) {
        // The whole model is serialized first and the type is set afterwards, so the type field
        // holds the action even if the model had a field of that name.
        JsonObject request = LPJsonUtils.toJsonObject(answerModel);
        request.addProperty(LPWSServer.MESSAGE_TYPE, ANSWER_START);
        send(request);
    }

    @Override
    public void requestAnswerEnd(boolean revoke, long timeEnd) {
        JsonObject request = request(ANSWER_END);
        request.addProperty("is_revoke", revoke);
        request.addProperty("time_end", timeEnd);
        send(request);
    }

    @Override
    public void requestAnswerSubmit(String answerId, List<Integer> answers) {
        JsonObject request = request(ANSWER_SUBMIT);
        request.addProperty("id", answerId);
        request.add("answers", LPJsonUtils.toJsonArray(answers));
        send(request);
    }

    @Override
    public void requestAnswerPullReq(String answerId) {
        JsonObject request = request(ANSWER_PULL_REQ);
        request.addProperty("id", answerId);
        send(request);
    }

    @Override
    public void requestAnswerRankList(int range, String userNumber, int groupId) {
        JsonObject request = request(ANSWER_RANK_REQ);
        request.addProperty("range", range);
        request.addProperty("user_number", userNumber);
        request.addProperty("group_id", groupId);
        send(request);
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return of(ANSWER_START, LPAnswerModel.class);
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return of(ANSWER_END, LPAnswerEndModel.class);
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return of(ANSWER_UPDATE, LPAnswerModel.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        // The reply's records object becomes a map keyed by its string keys. The cast to
        // Map<Object, ...> only changes the static type, since generics are erased, which is why
        // the warning is suppressed.
        return getLPSDKContext().getRoomServer().getObservableOf(ANSWER_PULL_RES)
                .map(json -> (Map<Object, LPAnswerRecordModel>) LPJsonUtils.gson.fromJson((JsonElement) json.get("records"),
                        new TypeToken<Map<String, LPAnswerRecordModel>>() {}.getType()));
    }

    @Override
    public Observable<LPAnswerRankModel> getObservableOfAnswerRankRes() {
        return of(ANSWER_RANK_RES, LPAnswerRankModel.class);
    }

    @Override
    public void requestComponentDestroy(LPConstants.ComponentType componentType) {
        JsonObject request = request(COMPONENT_DESTROY);
        // The component is sent by the enum constant's name.
        request.addProperty("component", componentType.name());
        send(request);
    }

    @Override
    public void requestAnswerRacerStart(int countdown) {
        JsonObject request = request(RACER_START);
        request.addProperty("countdown", countdown);
        send(request);
    }

    @Override
    public void requestAnswerRacerEnd(boolean revoke) {
        // Sent as RACER_END_REQ; the outcome comes back as RACER_END through
        // getObservableOfAnswerRacerEnd.
        JsonObject request = request(RACER_END_REQ);
        request.addProperty("is_revoke", revoke);
        send(request);
    }

    @Override
    public void requestAnswerRacerParticipate() {
        send(request(RACER_PARTICIPATE));
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return of(RACER_START, LPAnswerRacerStartModel.class);
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return of(RACER_END, LPAnswerRacerEndModel.class);
    }

    @Override
    public void requestBonusPointsRankList(LPConstants.BonusPointType type, int count) {
        JsonObject request = request(BONUS_POINTS_RANK_REQ);
        // The enum goes through Gson's toJsonTree, so it is written in Gson's form for the
        // constant rather than by name().
        request.add("type", LPJsonUtils.gson.toJsonTree(type));
        request.addProperty("count", count);
        send(request);
    }

    @Override
    public Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList() {
        return of(BONUS_POINTS_RANK_RES, LPBonusPointsRankList.class);
    }

    /** Sends the request; the answer is the next message of the type the room server sends this user (on the main thread). */
    private Observable<JsonObject> answer(JsonObject request, String type) {
        // firstElement keeps only the first message of the type and then completes. replay with
        // autoConnect(0) subscribes at once and keeps that message, so a reply that arrives before
        // the caller subscribes is still delivered. The listening also happens if the caller never
        // subscribes.
        Observable<JsonObject> answer = getLPSDKContext().getRoomServer().getObservableOf(type).firstElement().toObservable()
                .observeOn(AndroidSchedulers.mainThread()).replay().autoConnect(0);
        // Sent only after the listener is in place, so a quick reply is not missed.
        send(request);
        return answer;
    }

    @Override
    public void requestRollCallStart(int duration) {
        JsonObject request = request(ROLL_CALL_START);
        request.addProperty("duration", duration);
        send(request);
    }

    @Override
    public void requestRollCallAnswer() {
        send(request(ROLL_CALL_ANSWER));
    }

    @Override
    public Observable<LPRollCallModel> getObservableOfRollCall() {
        // Listens to ROLL_CALL_START, the same type requestRollCallStart sends, not a separate
        // reply type.
        return of(ROLL_CALL_START, LPRollCallModel.class);
    }

    @Override
    public Observable<LPRollCallModel> getObservableOfRollCallResult() {
        return of(ROLL_CALL_RESULT, LPRollCallModel.class);
    }

    @Override
    public void requestTimerStart(LPBJTimerModel timerModel) {
        JsonObject request = LPJsonUtils.toJsonObject(timerModel);
        request.addProperty(LPWSServer.MESSAGE_TYPE, TIMER_START);
        send(request);
    }

    @Override
    public void requestTimerEnd() {
        send(request(TIMER_END));
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfTimerStart() {
        return of(TIMER_START, LPBJTimerModel.class);
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfTimerEnd() {
        return of(TIMER_END, LPBJTimerModel.class);
    }

    @Override
    public Observable<LPRedPacketGrabModel> requestGrabRedPacket(String id) {
        JsonObject request = request(RED_PACKET_GRAB_REQ);
        request.addProperty("id", id);
        // The map is applied after answer()'s observeOn, so the reply is parsed on the main
        // thread.
        return answer(request, RED_PACKET_GRAB_RES).map(json -> LPJsonUtils.parseJsonObject(json, LPRedPacketGrabModel.class));
    }

    @Override
    public Observable<List<LPRedPacketGrabModel>> requestRedPacketRankList(String id) {
        JsonObject request = request(RED_PACKET_RANK_REQ);
        request.addProperty("id", id);
        // The reply's list field becomes the list of grabs, parsed on the main thread like the
        // grab reply.
        return answer(request, RED_PACKET_RANK_RES).map(json -> LPJsonUtils.gson.fromJson(json.get("list"),
                new TypeToken<List<LPRedPacketGrabModel>>() {}.getType()));
    }

    /** The quiz is the room's broadcast of this key (kept by the room server): the one running when asked, then each new one. */
    @Override
    public Observable<String> getObservableOfQuizStart() {
        // The cache is asked for once both are subscribed, so its answer is not missed.
        Observable<LPKVModel> ask = Observable.<LPKVModel>empty().doOnComplete(() -> getLPSDKContext().getGlobalVM().requestBroadcastCache(QUIZ));
        // Merges live broadcasts, cache replies and the ask step. Only entries with the QUIZ key
        // and a JSON-object value pass, so a null, primitive or array value emits nothing. Each
        // entry that passes yields the object's url string, and every new subscriber issues its
        // own cache request.
        return Observable.merge(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev(),
                        getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastCacheRev(), ask)
                .filter(kv -> QUIZ.equals(kv.key) && ((JsonElement) kv.value).isJsonObject())
                .map(kv -> ((JsonElement) kv.value).getAsJsonObject().get("url").getAsString());
    }
}
