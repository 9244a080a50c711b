/*
 * Study-room view model: it reports which study-room features are on, passes study-room streams
 * and web requests through, and runs the one-to-one tutor apply flow. start() builds the subjects
 * and collections and then subscribes to room-server, global and online-user streams. Tutor apply,
 * result, start and end events are parsed from JSON on the main thread. Their handlers update two
 * shared collections, tutorUserIds (people in pending applies) and currentTutorGroup (running
 * tutor sessions), and then re-emit the model through this class's own subjects. Outgoing requests
 * first check isStudyRoom() or enableSingleTutor(). An apply request also starts a one-second
 * countdown held in tutorDisposable, which is stopped by a response, a cancel, the timeout, an
 * error or destroy().
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements StudyRoomVM on top of LPBaseViewModel; the same instance is passed to AutoDispose as
 * the scope of every subscription made in subscribeToRoomEvents.
 */
public class LPStudyRoomViewModel extends LPBaseViewModel implements StudyRoomVM {
    /**
     * Emits each parsed tutor-start event after currentTutorGroup has been updated; as a
     * PublishSubject it gives nothing earlier to late subscribers.
     */
    public PublishSubject<LPStudyRoomTutorModel> tutorStartSubject;
    /**
     * Emits each parsed tutor-end event after the model has been removed from currentTutorGroup.
     */
    public PublishSubject<LPStudyRoomTutorModel> tutorEndSubject;
    /**
     * Emits apply events in which the current user is sender or receiver, after both ids are added
     * to tutorUserIds.
     */
    public PublishSubject<LPStudyRoomTutorModel> stuTutorApplySubject;
    /**
     * A BehaviorSubject, so a new subscriber at once gets the latest apply result, if there is
     * one.
     */
    public BehaviorSubject<LPStudyRoomTutorModel> tutorApplyResponseSubject;
    /**
     * Holds the last tutor group list set by updateTutorGroup; outside code reaches it through
     * getObservableOfStudyRoomTutorGroup.
     */
    public LPKVOSubject<List<LPStudyRoomTutorModel>> tutorGroupSubject;
    /**
     * Ids of both parties of each apply event the current user took part in; the set keeps one
     * copy of each. Apply results remove them again. The set widens the result filter and drives
     * the user-leave handling and agreeTutorApply.
     */
    public Set<String> tutorUserIds;
    /**
     * Countdown subscription of the latest requestTutorApply. A new apply disposes it, and so do a
     * result, a cancel, an error, the timeout and destroy.
     */
    public Disposable tutorDisposable;
    /**
     * getStudyRoomCurrentTutorGroup returns this same list object, so callers see every later
     * change made by the start, end and group handlers.
     */
    public List<LPStudyRoomTutorModel> currentTutorGroup;

    /**
     * Calls start() so that all subjects and collections exist as soon as the constructor returns.
     */
    public LPStudyRoomViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        start();
    }

    @Override
    public void destroy() {
        // Runs super.destroy() first, then stops the countdown, empties both collections and
        // completes four subjects. Subscribers to those subjects get onComplete, and any later
        // onNext on them is ignored by RxJava.
        super.destroy();
        LPRxUtils.dispose(tutorDisposable);
        tutorUserIds.clear();
        currentTutorGroup.clear();
        tutorApplyResponseSubject.onComplete();
        stuTutorApplySubject.onComplete();
        tutorStartSubject.onComplete();
        tutorEndSubject.onComplete();
    }

    @Override
    public void start() {
        // Each call makes new collections and subjects and then adds another set of subscriptions.
        // Subscribers of the previous subjects stop receiving events.
        tutorUserIds = new HashSet<>();
        currentTutorGroup = new ArrayList<>();
        tutorApplyResponseSubject = BehaviorSubject.create();
        stuTutorApplySubject = PublishSubject.create();
        tutorGroupSubject = new LPKVOSubject<>();
        tutorStartSubject = PublishSubject.create();
        tutorEndSubject = PublishSubject.create();
        // Must come after the assignments above, because the subscription lambdas read these
        // fields.
        subscribeToRoomEvents();
    }

    /**
     * Each tutor chain checks enableSingleTutor() before parsing, so nothing is parsed while the
     * feature is off. All handlers run on the main thread, where the shared collections are
     * changed. Apply results pass when they concern the current user or anyone already in
     * tutorUserIds; apply events pass only when the current user is a party. The two leave streams
     * act only while the set is not empty and holds the current user's id.
     */
    public final void subscribeToRoomEvents() {
        //辅导申请结果
        getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApplyResult()
                .filter(model -> isSingleTutorApplyResultEvent(model))
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class))
                .filter(model -> isRelatedToTutor(model))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onTutorApplyResponded);

        //发起辅导申请
        getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApply()
                .filter(model -> isSingleTutorApplyEvent(model))
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class))
                .filter(model -> isCurrentUserTutorParty(model))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(model -> onTutorApplied(model));

        //辅导开始
        getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorStart()
                .filter(model -> isSingleTutorStartEvent(model))
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(model -> onTutorStarted(model));

        //辅导结束
        getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorEnd()
                .filter(model -> isSingleTutorEndEvent(model))
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(model -> onTutorEnded(model));

        //辅导组更新
        getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomGroup()
                .filter(list -> isSingleTutorGroupEvent(list))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(list -> updateTutorGroup(list));

        //有辅导申请时用户离开，取消或拒绝该用户的辅导申请。
        getLPSDKContext().getOnlineUserVM().getObservableOfUserOut()
                .filter(model -> isSingleTutorUserEvent(model))
                .filter(model -> hasTutorApplyUsers(model))
                .filter(model -> isCurrentUserInTutorSet(model))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(model -> onUserOut(model));

        // Same leave handling as the user-out chain above, fed by active-user removals that carry
        // LPResRoomUserInModel values.
        getLPSDKContext().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(model -> isSingleTutorRoomUserEvent(model))
                .filter(model -> hasTutorApplyUsersFromRoom(model))
                .filter(model -> isCurrentUserInTutorSet(model))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(model -> onUserOut(model));
    }

    /**
     * Looks for the leaving user among the pending ids. If that id is the current user's own, it
     * cancels; otherwise it rejects. For example, with {C (current), B} and B leaving,
     * disagreeTutorApply(B) is sent. The loop stops at the first match. Neither call changes
     * tutorUserIds, so iterating the set stays valid.
     */
    private void onUserOut(IUserModel userModel) {
        for (String tutorId : tutorUserIds) {
            if (TextUtils.equals(tutorId, userModel.getUserId())) {
                if (TextUtils.equals(tutorId, getLPSDKContext().getCurrentUser().getUserId())) {
                    cancelTutorApply(tutorId);
                } else {
                    disagreeTutorApply(tutorId);
                }
                break;
            }
        }
    }

    /**
     * Same decision as the IUserModel overload, with the id read through model.getUser().
     */
    private void onUserOut(LPResRoomUserInModel model) {
        for (String tutorId : tutorUserIds) {
            if (TextUtils.equals(tutorId, model.getUser().getUserId())) {
                if (TextUtils.equals(tutorId, getLPSDKContext().getCurrentUser().getUserId())) {
                    cancelTutorApply(tutorId);
                } else {
                    disagreeTutorApply(tutorId);
                }
                break;
            }
        }
    }

    //是否与当前用户或正在申请辅导的用户有关
    private boolean isRelatedToTutor(LPStudyRoomTutorModel model) throws Exception {
        // Example: the current user is C and the pending set is {A, B}. A result from A to D
        // passes because A is in the set, even though C is neither party.
        return TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.from)
                || TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.to)
                || tutorUserIds.contains(model.from)
                || tutorUserIds.contains(model.to);
    }

    /**
     * Narrower than isRelatedToTutor: pending ids are not checked, so only events sent to or from
     * the current user get through.
     */
    private boolean isCurrentUserTutorParty(LPStudyRoomTutorModel model) throws Exception {
        return TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.from)
                || TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.to);
    }

    private void onTutorEnded(LPStudyRoomTutorModel model) {
        // List.remove uses LPStudyRoomTutorModel equality; a model that is not in the list leaves
        // the list unchanged, but the event is still emitted.
        currentTutorGroup.remove(model);
        if (tutorEndSubject != null) {
            tutorEndSubject.onNext(model);
        }
    }

    private void onTutorStarted(LPStudyRoomTutorModel model) {
        // The contains check stops a repeated start event from adding the same session twice.
        if (!currentTutorGroup.contains(model)) {
            currentTutorGroup.add(model);
        }
        if (tutorStartSubject != null) {
            tutorStartSubject.onNext(model);
        }
    }

    private void onTutorApplied(LPStudyRoomTutorModel model) {
        // Records both sender and receiver; an id already present is not stored again.
        tutorUserIds.add(model.from);
        tutorUserIds.add(model.to);
        if (stuTutorApplySubject != null) {
            stuTutorApplySubject.onNext(model);
        }
    }

    private void onTutorApplyResponded(LPStudyRoomTutorModel model) {
        // The apply is settled, so both parties leave the pending set and the countdown stops. The
        // listener then gets no further ticks and no timeout.
        tutorUserIds.remove(model.from);
        tutorUserIds.remove(model.to);
        LPRxUtils.dispose(tutorDisposable);
        if (tutorApplyResponseSubject != null) {
            tutorApplyResponseSubject.onNext(model);
        }
    }

    @Override
    public boolean enableTutorMode() {
        // Only a value of exactly 1 enables the feature; the other flag checks below work the same
        // way.
        return isStudyRoom() && getLPSDKContext().getRoomInfo().enableSelfStudyTutor == 1;
    }

    @Override
    public boolean enableSingleTutor() {
        return isStudyRoom() && getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1;
    }

    @Override
    public boolean enableTutorOutside() {
        // Needs a study room, the partner-config flag and haveCoachAssistant in the room info, all
        // three true.
        return isStudyRoom() && getLPSDKContext().getPartnerConfig().selfStudyTeachOutside && getLPSDKContext().getRoomInfo().haveCoachAssistant;
    }

    @Override
    public boolean enableDiscussMode() {
        return isStudyRoom() && getLPSDKContext().getRoomInfo().enableSelfStudyDiscuss == 1;
    }

    @Override
    public List<LPStudyUserStatus> getTimeRankList() {
        // Reads the value currently held by the global subject, with no study-room check, unlike
        // getObservableOfTimeRank.
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList().getValue();
    }

    @Override
    public List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup() {
        return currentTutorGroup;
    }

    @Override
    public LPConstants.StudyRoomMode getStudyRoomMode() {
        // Gives None both outside a study room and when no mode value has arrived yet, so callers
        // never get null.
        if (!isStudyRoom()) {
            return LPConstants.StudyRoomMode.None;
        }
        LPConstants.StudyRoomMode studyRoomMode = getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch().getValue();
        if (null == studyRoomMode) {
            return LPConstants.StudyRoomMode.None;
        }
        return studyRoomMode;
    }

    @Override
    public boolean isFromTutorOutside() {
        return getLPSDKContext().getRoomInfo().fromSelfStudyTeachOutside;
    }

    @Override
    public boolean isStudyRoom() {
        // Both conditions must hold; a room of sub type 1 that uses the ONEONONE template is not
        // treated as a study room.
        return getLPSDKContext().getRoomInfo().classSubType == 1 &&
                getLPSDKContext().getRoomInfo().templateType != LPConstants.SmallClassTemplateType.ONEONONE;
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus() {
        // The filter runs on each emission, so items are dropped whenever the room is not a study
        // room at that moment.
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyActiveUserStatus()
                .filter(list -> isStudyRoomListEvent(list));
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply() {
        return stuTutorApplySubject;
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfTimeRank() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList()
                .filter(list -> isStudyRoomGroupEvent(list));
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd() {
        return tutorEndSubject;
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart() {
        return tutorStartSubject;
    }

    @Override
    public Observable<LPStudyRoomNote> getObservableOfStudyRoomNote() {
        // Each call asks the web server for a new note observable, using the numeric room id and
        // the room token.
        return getLPSDKContext().getWebServer().requestStudyRoomNote(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken())
                .filter(note -> isStudyRoomNoteEvent(note));
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse() {
        return tutorApplyResponseSubject;
    }

    @Override
    public Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup() {
        // Subscribers receive only the group lists set through tutorGroupSubject.
        return tutorGroupSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch()
                .filter(mode -> isStudyRoomModeEvent(mode));
    }

    @Override
    public Observable<LPStudyRoomHangUp> getObservableOfHangUp() {
        // Hang-up JSON is parsed only after the study-room check has passed.
        return getLPSDKContext().getRoomServer().getObservableOfStudyHangUp()
                .filter(model -> isStudyRoomJsonEvent(model))
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomHangUp.class));
    }

    @Override
    public Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer() {
        return getLPSDKContext().getGlobalVM().getSubjectOfTutorAnswer()
                .filter(answer -> isTutorOutsideAnswerEvent(answer));
    }

    @Override
    public Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList() {
        return getLPSDKContext().getWebServer().requestStudyRoomQuestionList(getRoomIdString(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo() {
        // The boolean passed is true only when the current user's type is Teacher.
        return getLPSDKContext().getWebServer().requestStudyReEnterInfo(getLPSDKContext().getRoomInfo().roomId,
                getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher)
                .filter(info -> isStudyRoomReEnterEvent(info));
    }

    @Override
    public Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer() {
        return getLPSDKContext().getWebServer().requestStudyRoomQuestionNotAnswer(getRoomIdString(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public Observable<Boolean> getObservableOfSubmitQuestion(List<String> toTeacherNumbers, String questionContent, List<String> docUrls) {
        return getLPSDKContext().getWebServer().requestSubmitStudyRoomQuestion(getRoomIdString(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().name,
                getLPSDKContext().getCurrentUser().number,
                toTeacherNumbers,
                questionContent,
                docUrls);
    }

    @Override
    public Observable<Boolean> getObservableOfRecallQuestion() {
        return getLPSDKContext().getWebServer().requestRecallStudyRoomQuestion(getRoomIdString(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public Observable<Boolean> getObservableOfTutorClose() {
        // Events without a close_reason field are dropped. A reason of 0 maps to false and any
        // other number maps to true; for example, 2 gives true.
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorClose()
                .filter(model -> model.data.has("close_reason"))
                .map(model -> model.data.get("close_reason").getAsInt())
                .map(reason -> reason != 0);
    }

    @Override
    public void requestActiveUserStatus() {
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
    }

    @Override
    public void requestTutorApply(String toTeacherNumber, int timeOut, OnCountDownListener listener) {
        // With one-to-one tutoring off, nothing is sent and the listener gets onTimeOut at once.
        if (!enableSingleTutor()) {
            if (listener != null) {
                listener.onTimeOut();
            }
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorApply(getLPSDKContext().getCurrentUser().userId, toTeacherNumber);
        // Stops any earlier countdown so that only one runs, and so that a late tick of the old
        // countdown cannot cancel this apply.
        LPRxUtils.dispose(tutorDisposable);
        // Emits ticks 0, 1, 2 … starting at once, one per second; take(timeOut + 1) keeps ticks 0
        // through timeOut. For timeOut 3, the listener gets (0,3), (1,3), (2,3) and (3,3), and
        // tick 3 triggers the cancel. For timeOut 0 the first tick times out at once.
        tutorDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeOut + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onApplyCountDown(listener, timeOut, toTeacherNumber, aLong),
                        e -> onApplyError(toTeacherNumber, listener, e));
    }

    /**
     * Ends the same way as a timeout: the countdown stops, the apply is cancelled on the server,
     * and the listener hears onTimeOut.
     */
    private void onApplyError(String toTeacherNumber, OnCountDownListener listener, Throwable e) throws Exception {
        LPRxUtils.dispose(tutorDisposable);
        cancelTutorApply(toTeacherNumber);
        if (listener != null) {
            listener.onTimeOut();
        }
    }

    /**
     * Reports each tick before the timeout check, so the last tick (timeOut, timeOut) reaches the
     * listener before onTimeOut. aLong == timeOut unboxes the Long and compares numbers.
     */
    private void onApplyCountDown(OnCountDownListener listener, int timeOut, String toTeacherNumber, Long aLong) throws Exception {
        if (listener != null) {
            listener.onTimeCountDown(aLong.intValue(), timeOut);
        }
        if (aLong == timeOut) {
            LPRxUtils.dispose(tutorDisposable);
            cancelTutorApply(toTeacherNumber);
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    }

    @Override
    public void requestTimeRank() {
        // Outside a study room nothing is sent and the caller gets no reply.
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestStudyTimeRank();
    }

    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        if (!isStudyRoom()) {
            return;
        }
        // Only teachers and assistants may send the change. Anyone else gets an LPError with code
        // -13 and the localized permission message through the room error listener.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestStudyRoomChange(mode);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13,
                    getLPSDKContext().getContext().getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    @Override
    public void requestHangUp(boolean hangUp, String number) {
        // The hangUp flag and the number are passed on to the room server unchanged.
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestHangUp(hangUp, number);
    }

    @Override
    public void requestTutorGroup() {
        // Sends nothing while one-to-one tutoring is off.
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorGroup();
    }

    @Override
    public void agreeTutorApply(String tutorNumber) {
        if (!enableSingleTutor()) {
            return;
        }

        // Only acts when the id was in the pending set; a repeated or unknown agree sends nothing.
        // Removing it and the current user's own id first means the loop below rejects every other
        // pending applicant but not the accepted one, nor the current user.
        if (tutorUserIds.remove(tutorNumber)) {
            // Sends the acceptance before the start request, with the current user as sender.
            tutorUserIds.remove(getLPSDKContext().getCurrentUser().getUserId());
            getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().userId, tutorNumber, true);
            getLPSDKContext().getRoomServer().requestTutorStart(getLPSDKContext().getCurrentUser().userId, tutorNumber);
            // disagreeTutorApply does not change tutorUserIds, so iterating the set here is valid.
            // The rejected ids stay in the set until their own result events remove them.
            for (String id : tutorUserIds) {
                disagreeTutorApply(id);
            }
        }
    }

    /**
     * Sends a negative result from the current user. Unlike cancelTutorApply it leaves the
     * countdown running.
     */
    @Override
    public void disagreeTutorApply(String tutorNumber) {
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().userId, tutorNumber, false);
    }

    @Override
    public void cancelTutorApply(String toTeacherNumber) {
        if (!enableSingleTutor()) {
            return;
        }
        LPRxUtils.dispose(tutorDisposable);
        getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().userId, toTeacherNumber, false);
    }

    @Override
    public void requestTutorEnd(String tutorNumber) {
        // Sends only the given number; currentTutorGroup changes only when the tutor-end event
        // comes back.
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorEnd(tutorNumber);
    }

    /**
     * Turns the numeric room id into a string for the web requests that take a string id; the note
     * and re-enter requests pass the number directly.
     */
    public final String getRoomIdString() {
        return String.valueOf(getLPSDKContext().getRoomInfo().roomId);
    }

    public final String getRoomToken() {
        return getLPSDKContext().getRoomToken();
    }

    /**
     * Like the other single-line filters below, it ignores its argument and checks the room state
     * again on every emission, so a change takes effect from the next item.
     */
    private boolean isStudyRoomNoteEvent(LPStudyRoomNote note) throws Exception {
        return isStudyRoom();
    }

    private boolean isTutorOutsideAnswerEvent(LPStudyRoomTutorAnswerModel model) throws Exception {
        return enableTutorOutside();
    }

    private boolean isStudyRoomGroupEvent(List list) throws Exception {
        return isStudyRoom();
    }

    private boolean isStudyRoomListEvent(List list) throws Exception {
        return isStudyRoom();
    }

    private boolean isStudyRoomJsonEvent(LPJsonModel model) throws Exception {
        return isStudyRoom();
    }

    private boolean isStudyRoomModeEvent(LPConstants.StudyRoomMode mode) throws Exception {
        return isStudyRoom();
    }

    /**
     * Checks whether the current user is pending, not the leaving user; onUserOut matches the
     * leaving user afterwards.
     */
    private boolean isCurrentUserInTutorSet(IUserModel userModel) throws Exception {
        return tutorUserIds.contains(getLPSDKContext().getCurrentUser().getUserId());
    }

    private boolean isCurrentUserInTutorSet(LPResRoomUserInModel model) throws Exception {
        return tutorUserIds.contains(getLPSDKContext().getCurrentUser().getUserId());
    }

    /**
     * Lets leave events through only while at least one apply is pending.
     */
    private boolean hasTutorApplyUsers(IUserModel userModel) throws Exception {
        return !tutorUserIds.isEmpty();
    }

    private boolean hasTutorApplyUsersFromRoom(LPResRoomUserInModel model) throws Exception {
        return !tutorUserIds.isEmpty();
    }

    private boolean isStudyRoomReEnterEvent(LPStudyReEnterInfo studyReEnterInfo) throws Exception {
        return isStudyRoom();
    }

    /**
     * Group lists are dropped entirely while one-to-one tutoring is off, so currentTutorGroup
     * keeps its old contents.
     */
    private boolean isSingleTutorGroupEvent(List list) throws Exception {
        return enableSingleTutor();
    }

    private boolean isSingleTutorRoomUserEvent(LPResRoomUserInModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean isSingleTutorUserEvent(IUserModel userModel) throws Exception {
        return enableSingleTutor();
    }

    private void updateTutorGroup(List list) {
        // The cast does not check element types; elements are cast only when they are read as
        // tutor models.
        List<LPStudyRoomTutorModel> models = (List<LPStudyRoomTutorModel>) list;
        // The list is cleared and refilled rather than replaced, so callers holding it from
        // getStudyRoomCurrentTutorGroup see the new group.
        currentTutorGroup.clear();
        currentTutorGroup.addAll(models);

        if (tutorGroupSubject != null) {
            // The subject gets the incoming list itself, not currentTutorGroup.
            tutorGroupSubject.setParameter(models);
        }
    }

    /**
     * The start, end, apply and apply-result filters below all check the same enableSingleTutor()
     * flag on each event.
     */
    private boolean isSingleTutorStartEvent(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean isSingleTutorEndEvent(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean isSingleTutorApplyEvent(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean isSingleTutorApplyResultEvent(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }
}
