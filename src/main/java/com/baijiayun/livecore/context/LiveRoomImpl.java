/*
 * Drives entry into a room and then serves the LiveRoom interface on top of one room server
 * connection. enterRoom waits for the web API's answer; loginRoomServer stores it, subscribes to
 * the server's messages, then connects and logs in; onLogin marks the room launched and reports
 * success on the main thread. Server messages update volatile state fields and serialized RxJava
 * subjects, and most requests become JSON messages or keyed broadcasts on the same connection.
 * Every subscription goes into one CompositeDisposable. quitRoom disposes them, then destroys the
 * lazily built view models, the SDK context and the RTC session, and disconnects.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPBaseViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDualTeacherViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveEEViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPStudyRoomViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPHomeworkViewModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPPlayerImpl;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;
import com.baijiayun.livecore.wrapper.impl.LPRtcSession;
import com.baijiayun.network.OkHttpClientSingleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPRedPacketPublishModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.baijiayun.livecore.models.LPRedPacketModel;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

/**
 * A room being entered and then used. Entering asks the web API for the room (step 1), then logs
 * in to the room server it named (step 2); the launch listener hears of each step, an error, or
 * the room, on the main thread.
 */
public class LiveRoomImpl implements LiveRoom {
    /**
     * Step 1 is reported when entering starts, and step 2, equal to this total, is reported on
     * login success.
     */
    private static final int LAUNCH_STEPS = 2;
    /** The room server's messages of the EE room: H5 courseware right, page turning, class switch. */
    public static final String H5_PPT_AUTH_REQ = "h5_ppt_auth_req";
    public static final String H5_PPT_AUTH_RES = "h5_ppt_auth_res";
    /**
     * Used both ways: requestStudentSwitchPPT sends this type, and the same type arriving from the
     * server updates studentSwitchPPT.
     */
    public static final String STUDENT_SWITCH_PPT = "student_switch_ppt_change";
    /**
     * requestSwitchClass sends this type with the user's id; the result comes back as
     * CLASS_SWITCH.
     */
    public static final String CLASS_SWITCH_REQ = "class_switch_req";
    public static final String CLASS_SWITCH = "class_switch";
    /** The cloud recording: the request to start or stop it, and the status the server answers (field "status"). */
    public static final String CLOUD_RECORD_REQ = "cloud_record_update_req", CLOUD_RECORD = "cloud_record_update";
    /** The broadcast keys of the announcement (cached for later comers) and of the Q&A questions. */
    private static final String KEY_NOTICE = "notice", KEY_QUESTION = "question_send", KEY_DISABLE_OTHER_STUDENT_VIDEO = "disable_other_student_video";

    /**
     * Holds the web server, this room server, the stored enter config and the shared view models.
     * It is built with the application context.
     */
    private final LPSDKContextImpl sdkContext;
    /**
     * The single connection, shared with the SDK context, so both send and listen on it.
     */
    private final LPRoomServer roomServer;
    /**
     * Collects every subscription made while entering; quitRoom disposes it once. By RxJava's
     * rules, anything added after that is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Serialized because onNext runs on the room server's thread. As a PublishSubject it gives
     * late subscribers only later starts.
     */
    private final Subject<Integer> classStart = PublishSubject.<Integer>create().toSerialized();
    private final Subject<Integer> classEnd = PublishSubject.<Integer>create().toSerialized();
    private final Subject<LPLoginConflictModel> loginConflict = PublishSubject.<LPLoginConflictModel>create().toSerialized();
    /**
     * The feature view models created so far, locked on itself because keep and quitRoom can run
     * on different threads.
     */
    private final List<LPBaseViewModel> featureViewModels = new ArrayList<>();
    private LPLaunchListener launchListener;
    /**
     * Set in onLogin; decides whether a lost connection counts as a launch error or a room error.
     */
    private volatile boolean launched;
    /**
     * Set by quitRoom; stops a late web API answer from wiring up the server and silences launch
     * errors.
     */
    private volatile boolean quit;
    private volatile boolean classStarted;
    private LPLiveShowViewModel liveShowVM;
    private LPStudyRoomViewModel studyRoomVM;
    private LPCloudFileViewModel cloudFileVM;
    private LPDualTeacherViewModel dualTeacherVM;
    private LPZXYBViewModel zxybVM;
    private LPDocListViewModel docListVM;
    private LPHomeworkViewModel homeworkVM;
    private LPLiveEEViewModel liveEEVM;
    private LPToolBoxViewModel toolBoxVM;
    private final LPRtcSession rtcSession;
    private final LPRecorder recorder;
    private LPPlayer player;
    /**
     * A BehaviorSubject, so a subscriber that comes late still gets the last known start time.
     */
    private final Subject<Long> realStartTime = BehaviorSubject.<Long>create().toSerialized();
    private final Subject<Boolean> classSwitchState = PublishSubject.<Boolean>create().toSerialized();
    /** The Q&A's questions since the room was entered, those received and those sent here. */
    private final Subject<LPQuestionModel> questions = ReplaySubject.<LPQuestionModel>create().toSerialized();
    private volatile boolean h5PPTAuth;
    private volatile boolean studentSwitchPPT;
    /**
     * Starts true, so a room with no class switch message counts as all in the parent room.
     */
    private volatile boolean allInParentRoom = true;
    private volatile boolean groupTeacherSwitchRoom;
    /**
     * Written only by getObservableOfAward's doOnNext, and only while someone subscribes.
     */
    private volatile LPInteractionAwardModel awardValue;
    /** The room server's red packet publishing and awards (the server keeps the points). */
    public static final String RED_PACKET_PUBLISH_REQ = "red_packet_publish_req", RED_PACKET_PUBLISH_RES = "red_packet_publish_res",
            AWARD_REQ = "award_req", AWARD = "award";

    /**
     * The room server is built on the shared OkHttp client, and the SDK context wraps it and the
     * web server. The RTC session and recorder exist from the start, while the player waits for
     * the enter config.
     */
    public LiveRoomImpl(Context context, String webHost, LPLaunchListener launchListener) {
        this.launchListener = launchListener;
        roomServer = new LPRoomServer(OkHttpClientSingleton.getInstance());
        // The application context is passed so the long-lived SDK context holds no Activity.
        sdkContext = new LPSDKContextImpl(context.getApplicationContext(), new LPWebServer(context, webHost), roomServer);
        rtcSession = new LPRtcSession(sdkContext);
        recorder = new LPRecorderImpl(rtcSession);
    }

    public LPWebServer getWebServer() {
        return sdkContext.getWebServer();
    }

    /** Enters with the web API's answer to a join code or a sign. */
    public void enterRoom(Observable<LPEnterRoomConfig> enterRequest) {
        // Step 1 is posted to the main thread before the request is subscribed, so the UI shows
        // progress even when the answer is quick.
        onMain(() -> {
            if (launchListener != null) {
                launchListener.onLaunchSteps(1, LAUNCH_STEPS);
            }
        });
        // An LPException keeps its own error. Any other throwable becomes a network failure
        // carrying its message, or "null" when it has none, through String.valueOf.
        disposables.add(enterRequest.subscribe(this::loginRoomServer,
                e -> launchError(e instanceof LPException ? ((LPException) e).getError()
                        : new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, String.valueOf(e.getMessage())))));
    }

    private void loginRoomServer(LPEnterRoomConfig config) {
        // The user may have quit while the web API was answering; then nothing is wired and no
        // connection is made.
        if (quit) {
            return;
        }
        // Stored first, because the player, the feature flags and the user-data getters all read
        // this config.
        sdkContext.setEnterRoomConfig(config);
        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(config.roomInfo.roomId), config.user);
        AliYunLogHelper.getInstance().addDebugLog("enter room " + config.roomInfo.roomId + " as " + config.user.getType());
        // firstElement takes only the first login answer; any later one is ignored.
        disposables.add(roomServer.getObservableOf(LPRoomServer.LOGIN_RES).firstElement().subscribe(this::onLogin));
        // All handlers are subscribed before connect, so no message from the new connection
        // arrives unheard.
        disposables.add(roomServer.getObservableOf(LPRoomServer.CLASS_START).subscribe(json -> {
            classStarted = true;
            // Uses the server's "time" when present, otherwise the local clock.
            realStartTime.onNext(json.has("time") ? json.get("time").getAsLong() : System.currentTimeMillis());
            classStart.onNext(1);
        }));
        disposables.add(roomServer.getObservableOf(LPRoomServer.CLASS_END).subscribe(json -> {
            classStarted = false;
            classEnd.onNext(1);
        }));
        disposables.add(roomServer.getObservableOf(LPRoomServer.LOGIN_CONFLICT).subscribe(json -> {
            // The connection is dropped before the conflict is published, so subscribers see a
            // room that no longer receives messages.
            roomServer.disconnect();
            AliYunLogHelper.getInstance().addDebugLog("login conflict " + json);
            loginConflict.onNext(LPJsonUtils.parseJsonObject(json, LPLoginConflictModel.class));
        }));
        // The teacher's answer names the student it is for.
        disposables.add(h5PPTAuthChange().subscribe(auth -> h5PPTAuth = auth));
        // A message without "enable" reads as false.
        disposables.add(roomServer.getObservableOf(STUDENT_SWITCH_PPT).subscribe(json ->
                studentSwitchPPT = json.has("enable") && json.get("enable").getAsBoolean()));
        disposables.add(roomServer.getObservableOf(CLASS_SWITCH).subscribe(json -> {
            // Both fields are stored before the subject fires, so subscribers reading
            // isAllInParentRoom or isGroupTeacherSwitchRoom see the new values.
            allInParentRoom = !json.has("all_in_parent_room") || json.get("all_in_parent_room").getAsBoolean();
            groupTeacherSwitchRoom = json.has("group_teacher_switch_room") && json.get("group_teacher_switch_room").getAsBoolean();
            classSwitchState.onNext(allInParentRoom);
        }));
        // Questions others broadcast under the question key are parsed into the replayed list.
        // Questions sent here are added by sendQuestion.
        disposables.add(sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev()
                .filter(kv -> KEY_QUESTION.equals(kv.key))
                .map(kv -> LPJsonUtils.gson.fromJson((JsonElement) kv.value, LPQuestionModel.class))
                .subscribe(questions::onNext));
        // A missing code becomes the network failure code, and a missing msg becomes an empty
        // string.
        disposables.add(roomServer.getObservableOf(LPRoomServer.ERROR).subscribe(json -> roomError(new LPError(
                json.has("code") ? json.get("code").getAsLong() : LPError.CODE_ERROR_NETWORK_FAILURE,
                json.has("msg") ? json.get("msg").getAsString() : ""))));
        // Before login succeeds, a lost connection fails the launch; afterwards it goes to the
        // room error listener.
        disposables.add(roomServer.getObservableOfConnectionLost().subscribe(error -> {
            AliYunLogHelper.getInstance().addErrorLog("room server lost: " + error.getMessage());
            if (launched) {
                roomError(error);
            } else {
                launchError(error);
            }
        }));
        // Connect, then log in. The answer reaches onLogin through the LOGIN_RES subscription made
        // above.
        roomServer.connect(config.roomServerUrl);
        roomServer.requestLogin(config.roomInfo.roomId, config.token, config.user, LPConstants.LPEndType.Android);
    }

    private void onLogin(JsonObject json) {
        // A missing code counts as 0, which is success.
        int code = json.has("code") ? json.get("code").getAsInt() : 0;
        if (code != 0) {
            // After a refused login the connection is closed, but the subscriptions stay until
            // quitRoom disposes them.
            roomServer.disconnect();
            launchError(new LPError(LPError.CODE_ERROR_LOGIN_FAILED, json.has("msg") ? json.get("msg").getAsString() : ""));
            return;
        }
        // A missing class_started reads as false. A start time is pushed only when the class is
        // on, so otherwise realStartTime stays empty.
        classStarted = json.has("class_started") && json.get("class_started").getAsBoolean();
        if (classStarted) {
            realStartTime.onNext(json.has("class_start_time") ? json.get("class_start_time").getAsLong() : System.currentTimeMillis());
        }
        // Set before the success callback is posted, so any connection loss from here on is
        // treated as a room error.
        launched = true;
        AliYunLogHelper.getInstance().addDebugLog("login room server, class started: " + classStarted);
        onMain(() -> {
            // Copied to a local because quitRoom can null the field between the check and the
            // calls.
            LPLaunchListener listener = launchListener;
            if (listener != null) {
                listener.onLaunchSteps(LAUNCH_STEPS, LAUNCH_STEPS);
                listener.onLaunchSuccess(this);
            }
        });
    }

    private void launchError(LPError error) {
        AliYunLogHelper.getInstance().addErrorLog("enter room failed: " + error);
        onMain(() -> {
            LPLaunchListener listener = launchListener;
            // The check runs on the main thread when the error is delivered, so quitting before
            // delivery silences it.
            if (listener != null && !quit) {
                listener.onLaunchError(error);
            }
        });
    }

    private void roomError(LPError error) {
        // Room errors go to the SDK context's room error listener on the main thread.
        onMain(() -> sdkContext.getRoomErrorListener().onError(error));
    }

    private static void onMain(Runnable runnable) {
        // The runnable is always posted, never run inline, even when the caller is already on the
        // main thread.
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return sdkContext.getRoomInfo();
    }

    @Override
    public LPUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        // Scans the online user list in order and returns the first user of Teacher type, or null.
        for (IUserModel user : sdkContext.getOnlineUserVM().getUserList()) {
            if (user.getType() == LPConstants.LPUserType.Teacher) {
                return user;
            }
        }
        return null;
    }

    @Override
    public IUserModel getPresenterUser() {
        SpeakQueueVM speakQueue = sdkContext.getSpeakQueueVM();
        // The current user is checked first, then the online list in order; the first user the
        // speak queue calls presenter wins.
        if (speakQueue.isPresenterUser(getCurrentUser())) {
            return getCurrentUser();
        }
        for (IUserModel user : sdkContext.getOnlineUserVM().getUserList()) {
            if (speakQueue.isPresenterUser(user)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public LPPartnerConfig getPartnerConfig() {
        return sdkContext.getPartnerConfig();
    }

    @Override
    public LPAdminAuthModel getAdminAuth() {
        return sdkContext.getGlobalVM().getAdminAuth();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return sdkContext.isTeacherOrAssistant();
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        // Group 0 gives false even for a teacher or assistant.
        return isTeacherOrAssistant() && getCurrentUser().getGroup() != 0;
    }

    @Override
    public boolean isTeacher() {
        return getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    @Override
    public boolean isOrganizationUser() {
        return sdkContext.getEnterRoomConfig().userData.isOrganizationUser;
    }

    @Override
    public boolean isClassStarted() {
        return classStarted;
    }

    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return classStart;
    }

    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return classEnd;
    }

    @Override
    public void requestClassStart() {
        // The check is local: nothing is sent, and the permission error goes to the room error
        // listener on the main thread.
        if (!isTeacherOrAssistant()) {
            roomError(LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY));
            return;
        }
        roomServer.requestClassStart();
    }

    @Override
    public void requestClassEnd() {
        if (!isTeacherOrAssistant()) {
            roomError(LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY));
            return;
        }
        roomServer.requestClassEnd();
    }

    @Override
    public Observable<LPLoginConflictModel> getObservableOfLoginConflict() {
        return loginConflict;
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        sdkContext.setRoomListener(listener);
    }

    @Override
    public void quitRoom() {
        // quit is set and the listener dropped first, so callbacks already posted to the main
        // thread do nothing.
        quit = true;
        launchListener = null;
        // Disposing first stops all server message handlers before the objects they touch are torn
        // down.
        disposables.dispose();
        // The same lock as keep, so a view model created concurrently is either destroyed here or
        // not yet listed.
        synchronized (featureViewModels) {
            for (LPBaseViewModel viewModel : featureViewModels) {
                viewModel.destroy();
            }
            featureViewModels.clear();
        }
        sdkContext.destroy();
        rtcSession.dispose();
        roomServer.disconnect();
        AliYunLogHelper.getInstance().addDebugLog("quit room");
        AliYunLogHelper.getInstance().onDestroy();
    }

    @Override
    public void changeRoomAnnouncement(String content, String link) {
        LPAnnouncementModel model = new LPAnnouncementModel();
        model.content = content;
        model.link = link;
        // Cached, so later comers get it through requestAnnouncement. The fourth argument is true,
        // as for the other room-wide settings here, unlike requestBroadcast.
        sdkContext.getRoomServer().requestBroadcastSend(KEY_NOTICE, LPJsonUtils.gson.toJsonTree(model), true, true);
    }

    @Override
    public void requestAnnouncement() {
        // The answer arrives on the global view model's cache-receive subject, which
        // getObservableOfAnnouncementChange merges in.
        sdkContext.getRoomServer().requestBroadcastCache(KEY_NOTICE);
    }

    @Override
    public Observable<LPAnnouncementModel> getObservableOfAnnouncementChange() {
        // Each call makes a new filtered stream with no replay, so only announcements after
        // subscription are seen.
        return Observable.merge(sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev(), sdkContext.getGlobalVM().getPublishSubjectForBroadcastCacheRev())
                .filter(kv -> KEY_NOTICE.equals(kv.key))
                .map(kv -> LPJsonUtils.gson.fromJson((JsonElement) kv.value, LPAnnouncementModel.class));
    }

    @Override
    public void sendQuestion(String content) {
        LPQuestionModel question = new LPQuestionModel();
        question.content = content;
        question.from = getCurrentUser();
        question.time = System.currentTimeMillis();
        // Sent without cache, so later comers do not receive it.
        sdkContext.getRoomServer().requestBroadcastSend(KEY_QUESTION, LPJsonUtils.gson.toJsonTree(question), false, false);
        // Added to the local replayed list right away, so the sender sees the question without
        // waiting for the server.
        questions.onNext(question);
    }

    @Override
    public Observable<LPQuestionModel> getObservableOfQuestionReceive() {
        return questions;
    }

    @Override
    public ChatVM getChatVM() {
        return sdkContext.getChatVM();
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        return sdkContext.getOnlineUserVM();
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        return sdkContext.getSpeakQueueVM();
    }

    /**
     * Records the view model for destruction in quitRoom and returns it, so the getters can assign
     * and register in one step.
     */
    private <T extends LPBaseViewModel> T keep(T viewModel) {
        synchronized (featureViewModels) {
            featureViewModels.add(viewModel);
        }
        return viewModel;
    }

    @Override
    public synchronized LiveShowVM getLiveShowVM() {
        // The synchronized getter makes sure only one instance is created per field even when
        // called from several threads.
        if (liveShowVM == null) {
            liveShowVM = keep(new LPLiveShowViewModel(sdkContext));
        }
        return liveShowVM;
    }

    @Override
    public synchronized StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) {
            studyRoomVM = keep(new LPStudyRoomViewModel(sdkContext));
        }
        return studyRoomVM;
    }

    @Override
    public synchronized CloudFileVM getCloudFileVM() {
        if (cloudFileVM == null) {
            cloudFileVM = keep(new LPCloudFileViewModel(sdkContext));
        }
        return cloudFileVM;
    }

    @Override
    public synchronized DualTeacherVM getDualTeacherVM() {
        if (dualTeacherVM == null) {
            dualTeacherVM = keep(new LPDualTeacherViewModel(sdkContext));
        }
        return dualTeacherVM;
    }

    @Override
    public synchronized ZXYBVM getZXYBVM() {
        if (zxybVM == null) {
            zxybVM = keep(new LPZXYBViewModel(sdkContext));
        }
        return zxybVM;
    }

    @Override
    public synchronized LPDocListViewModel getDocListVM() {
        if (docListVM == null) {
            docListVM = keep(new LPDocListViewModel(sdkContext));
        }
        return docListVM;
    }

    @Override
    public synchronized LPHomeworkViewModel getHomeworkVM() {
        if (homeworkVM == null) {
            homeworkVM = keep(new LPHomeworkViewModel(sdkContext));
        }
        return homeworkVM;
    }

    @Override
    public synchronized LiveEEVM getLiveEEVM() {
        if (liveEEVM == null) {
            liveEEVM = keep(new LPLiveEEViewModel(sdkContext));
        }
        return liveEEVM;
    }

    @Override
    public synchronized ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = keep(new LPToolBoxViewModel(sdkContext));
        }
        return toolBoxVM;
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // Parses every message of the type requestRedPacket sends; each call gives a new mapped
        // stream.
        return roomServer.getObservableOf("red_packet_publish").map(json -> LPJsonUtils.parseJsonObject(json, LPRedPacketModel.class));
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    @Override
    public synchronized LPPlayer getPlayer() {
        if (player == null) {
            // Built once from the enter config's mixed-stream CDN URLs, sharing the recorder's RTC
            // session.
            player = new LPPlayerImpl(rtcSession, sdkContext.getEnterRoomConfig().mixStreamCdnUrls);
        }
        return player;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return sdkContext.getEnterRoomConfig().featureConfig;
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return getRoomInfo().liveTemplateType;
    }

    @Override
    public boolean isAudition() {
        return sdkContext.getEnterRoomConfig().userData.isAudition;
    }

    @Override
    public Observable<Long> getObservableOfRealStartTime() {
        return realStartTime;
    }

    @Override
    public boolean hasH5PPTAuth() {
        return h5PPTAuth;
    }

    @Override
    public void requestH5PPTAuth(boolean auth) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, H5_PPT_AUTH_REQ);
        request.addProperty("user_id", getCurrentUser().getUserId());
        request.addProperty("auth", auth);
        roomServer.sendRequest(request);
    }

    /** The teacher's answers that name this user. */
    private Observable<Boolean> h5PPTAuthChange() {
        // Keeps only answers whose user_id matches this user; a missing auth reads as false.
        return roomServer.getObservableOf(H5_PPT_AUTH_RES)
                .filter(json -> json.has("user_id") && json.get("user_id").getAsString().equals(getCurrentUser().getUserId()))
                .map(json -> json.has("auth") && json.get("auth").getAsBoolean());
    }

    @Override
    public Observable<Boolean> getObservableOfH5PPTAuth() {
        // fromCallable reads h5PPTAuth at subscription time, not when this method is called, then
        // follows the teacher's answers.
        return h5PPTAuthChange().startWith(Observable.fromCallable(() -> h5PPTAuth));
    }

    @Override
    public void requestCloudRecord(boolean start) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, CLOUD_RECORD_REQ);
        // 1 starts the recording and 0 stops it.
        request.addProperty("status", start ? 1 : 0);
        roomServer.sendRequest(request);
    }

    @Override
    public Observable<Integer> getObservableOfCloudRecordStatus() {
        // Takes the answer's "status" field as it is, 1 for recording and 0 for stopped.
        return roomServer.getObservableOf(CLOUD_RECORD).map(json -> json.get("status").getAsInt());
    }

    @Override
    public boolean getStudentSwitchPPTState() {
        return studentSwitchPPT;
    }

    @Override
    public void requestStudentSwitchPPT(boolean enable) {
        // The local state changes at once, without waiting for the server.
        studentSwitchPPT = enable;
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, STUDENT_SWITCH_PPT);
        request.addProperty("enable", enable);
        roomServer.sendRequest(request);
    }

    @Override
    public void requestDisableOtherStudentVideo(boolean disable) {
        LPDisableOtherStuVideoModel model = new LPDisableOtherStuVideoModel();
        model.disable = disable;
        // Cached, so students who come later get the switch.
        sdkContext.getRoomServer().requestBroadcastSend(KEY_DISABLE_OTHER_STUDENT_VIDEO, LPJsonUtils.gson.toJsonTree(model), true, true);
    }

    @Override
    public boolean enableSwitchClass() {
        return getRoomInfo().enableSwitchClass;
    }

    @Override
    public boolean isAllInParentRoom() {
        return allInParentRoom;
    }

    @Override
    public boolean isGroupTeacherSwitchRoom() {
        return groupTeacherSwitchRoom;
    }

    @Override
    public void requestSwitchClass() {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, CLASS_SWITCH_REQ);
        request.addProperty("user_id", getCurrentUser().getUserId());
        roomServer.sendRequest(request);
    }

    @Override
    public Observable<Boolean> getObservableOfClassSwitchState() {
        return classSwitchState;
    }

    @Override
    public void requestBroadcast(String key, JsonElement value, boolean cache) {
        sdkContext.getRoomServer().requestBroadcastSend(key, value, cache, false);
    }

    @Override
    public Observable<JsonElement> getObservableOfBroadcast(String key) {
        // Each subscription asks for the cached value of the key, so the kept value arrives
        // through the cache-receive stream merged here, then live values follow.
        return Observable.merge(sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev(), sdkContext.getGlobalVM().getPublishSubjectForBroadcastCacheRev())
                .filter(kv -> key.equals(kv.key))
                .map(kv -> (JsonElement) kv.value)
                .doOnSubscribe(d -> sdkContext.getRoomServer().requestBroadcastCache(key));
    }

    @Override
    public int getMaxActiveUsers() {
        return getRoomInfo().maxActiveUsers;
    }

    @Override
    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return Observable.merge(sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev(), sdkContext.getGlobalVM().getPublishSubjectForBroadcastCacheRev())
                .filter(kv -> KEY_DISABLE_OTHER_STUDENT_VIDEO.equals(kv.key))
                .map(kv -> LPJsonUtils.gson.fromJson((JsonElement) kv.value, LPDisableOtherStuVideoModel.class));
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        return getRoomInfo().templateType;
    }

    @Override
    public boolean enableScreenShare() {
        // Exactly the teacher-or-assistant test.
        return isTeacherOrAssistant();
    }

    @Override
    public Observable<LPRedPacketPublishModel> requestPublishRedPacket(int num, int score, int seconds) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, RED_PACKET_PUBLISH_REQ);
        request.addProperty("num", num);
        request.addProperty("score", score);
        request.addProperty("duration", seconds);
        // The answer to this request is the next one the room server sends to this user.
        Observable<LPRedPacketPublishModel> answer = roomServer.getObservableOf(RED_PACKET_PUBLISH_RES).firstElement().toObservable()
                .flatMap(json -> {
                    // Status 0 succeeds. Anything else becomes an error with the permission-deny
                    // code and the server's msg, or "null" when absent.
                    LPRedPacketPublishModel model = LPJsonUtils.parseJsonObject(json, LPRedPacketPublishModel.class);
                    return model.status == 0 ? Observable.just(model)
                            : Observable.error(new LPException(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, String.valueOf(model.msg))));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .replay().autoConnect(0);
        // The answer stream is already connected before sending: replay().autoConnect(0)
        // subscribes at once, so an answer arriving before the caller subscribes is kept and
        // replayed.
        roomServer.sendRequest(request);
        return answer;
    }

    @Override
    public void requestRedPacket(LPRedPacketModel redPacketModel) {
        // The model is serialized first, then the message type is added to the same object.
        JsonObject request = LPJsonUtils.toJsonObject(redPacketModel);
        request.addProperty(LPWSServer.MESSAGE_TYPE, "red_packet_publish");
        roomServer.sendRequest(request);
    }

    @Override
    public void requestAward(String from, List<String> userNumbers, String type, HashMap<String, LPAwardUserInfo> record) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, AWARD_REQ);
        request.addProperty("from", from);
        // The user numbers go as a JSON array, and the sender's award record as a JSON tree.
        request.add("to", LPJsonUtils.toJsonArray(userNumbers));
        request.addProperty("type", type);
        request.add("record", LPJsonUtils.gson.toJsonTree(record));
        roomServer.sendRequest(request);
    }

    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        // doOnNext runs per subscriber, so each subscription writes awardValue for every award it
        // receives.
        return roomServer.getObservableOf(AWARD).map(json -> LPJsonUtils.parseJsonObject(json, LPInteractionAwardModel.class))
                .doOnNext(model -> awardValue = model);
    }

    @Override
    public LPInteractionAwardModel getAwardValue() {
        return awardValue;
    }

    @Override
    public void requestMirrorMode(boolean horizontal, boolean vertical) {
        LPMirrorModeModel model = new LPMirrorModeModel();
        model.horizontal = horizontal;
        model.vertical = vertical;
        // Uses the speak queue view model's mirror mode key, cached so later comers apply the same
        // mirroring.
        sdkContext.getRoomServer().requestBroadcastSend(LPSpeakQueueViewModel.KEY_MIRROR_MODE, LPJsonUtils.gson.toJsonTree(model), true, true);
    }
}
