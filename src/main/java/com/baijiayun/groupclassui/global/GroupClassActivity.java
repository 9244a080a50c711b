/*
 * Runs the group-class room screen on top of LiveRoomActivity. onCreate sets the layout and enters
 * the room, initView builds the buttons and seat layers, and observeSuccess subscribes to the
 * room's streams. Every subscription goes into one CompositeDisposable, which observeSuccess
 * clears before subscribing again and release disposes. Windows and dialogs talk through a Router
 * keyed by EventKey and EventCode. The PPT windows live in the router's queue and are laid out
 * here over the seat board, and teachers and assistants broadcast which ones are open so that the
 * other clients follow.
 */
package com.baijiayun.groupclassui.global;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.container.VideoContainer;
import com.baijiayun.groupclassui.container.VideoContainerListener;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyHangDialog;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.groupclassui.dialog.TimerNoteDialog;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.StudyRoomLayer;
import com.baijiayun.groupclassui.layer.StudyRoomPlaceholderLayer;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionNewWindow;
import com.baijiayun.groupclassui.window.study.QuestionSelectWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.chat.emoji.EmojiFragment;
import com.baijiayun.liveuibase.chat.emoji.EmojiPresenter;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothListDialog;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The interactive (group) class room: entered from the Intent's "code" or "sign" model (see
 * InteractiveClassUI), it shows the room's title and study-room mode, the seats with the users'
 * videos (a study room's in its mode's layout over the empty seats), the room's chat, the
 * documents in PPT windows with their tabs, a group's awards, and a bar with the seat, the
 * study-room mode picker (teachers and assistants), the questions (students), the study-time
 * ranking, the documents (teachers and assistants), the chat input and the settings window. A
 * seat's menu offers leaving it or going away (one's own), one-to-one tutoring (a student on the
 * teacher's seat) and awards (the teacher on a student's). Its parts talk over the router.
 */
public class GroupClassActivity extends LiveRoomActivity implements RouterListener, VideoContainerListener {
    /** The request codes of the pictures picked for a chat message and for a question. */
    static final int CHAT_PICTURE = 1501, QUESTION_PICTURE = 1502;
    /** How long (s) a tutoring request waits for the teacher. */
    private static final int TUTOR_APPLY_SECONDS = 30;
    /**
     * The award type counted in typeCount and sent with requestAward; each award from the seat
     * menu adds one of this type.
     */
    private static final String AWARD_TYPE = "praise";
    /** The broadcast of the teacher's PPT windows: {"windows": [{"id", "name"}], "max": id}. */
    private static final String KEY_PPT_WINDOWS = "group_ppt_windows";
    /** The most recent messages offered as quick replies. */
    private static final int QUICK_REPLIES = 5;
    /**
     * Created in initView, so getRouter returns null until then.
     */
    private Router router;
    /**
     * Holds every subscription of this screen. observeSuccess clears it and release disposes it;
     * once it is disposed, RxJava disposes anything added later at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The chat input's draft, handed back when it closes. */
    private String chatDraft = "";
    /** A tutor answered since the question record was last opened. */
    private boolean hasNewAnswer;
    /** The texts of the room's messages, newest last. */
    private final List<String> recentMessages = new ArrayList<>();
    /** What was on when the user went away, to be turned on again. */
    private boolean hangAudio, hangVideo;
    /**
     * The latest window, dialog or layer of each kind, stored when it is shown.
     */
    StudyModeWindow studyModeWindow;
    QuestionSelectWindow questionSelectWindow;
    QuestionNewWindow questionNewWindow;
    MessageSendFragment messageSendFragment;
    SettingWindow settingWindow;
    SeatLayer seatLayer;
    TimerNoteDialog tutorApplyDialog;
    NoteDialog tutorAskedDialog;
    /**
     * Non-null exactly while the away dialog is up; onHangUp uses it to ignore a repeated away or
     * back event.
     */
    StudyHangDialog hangDialog;
    /**
     * Created once, and only for a user whose group is not 0; the award listener checks it for
     * null.
     */
    GroupAwardWindow groupAwardWindow;
    PPTTabLayer pptTabLayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_group_activity_class);
        // Both are set before enterRoom, because the code that runs once the room is entered adds
        // views to toolboxLayer and measures against rootContainer.
        setRootContainer(findViewById(R.id.bjy_group_root));
        toolboxLayer = findViewById(R.id.bjy_group_window_layer);
        enterRoom();
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    protected void initView() {
        // observeSuccess dereferences router, so it relies on initView having run first.
        router = new Router(getLiveRoom());
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        ((TextView) findViewById(R.id.bjy_group_room_title)).setText(getLiveRoom().getRoomInfo().getTitle());
        boolean studyRoom = studyRoomVM.isStudyRoom();
        View modeButton = findViewById(R.id.bjy_group_study_mode_btn);
        // Buttons by role: the mode picker (for teachers and assistants) and the question button
        // (for students) appear only in a study room, the ranking appears in any study room, and
        // the documents button appears for teachers and assistants in every room.
        modeButton.setVisibility(studyRoom && isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        modeButton.setOnClickListener(this::showStudyModeWindow);
        View questionButton = findViewById(R.id.bjy_group_question_btn);
        questionButton.setVisibility(studyRoom && !isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        questionButton.setOnClickListener(this::showQuestionSelectWindow);
        View rankButton = findViewById(R.id.bjy_group_rank_btn);
        rankButton.setVisibility(studyRoom ? View.VISIBLE : View.GONE);
        rankButton.setOnClickListener(v -> showStudyRank());
        View coursewareButton = findViewById(R.id.bjy_group_courseware_btn);
        coursewareButton.setVisibility(isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        coursewareButton.setOnClickListener(v -> showDocuments());
        StudyRoomPlaceholderLayer seats = findViewById(R.id.bjy_group_seat_placeholder_layer);
        // Only a study room fills the placeholder layer; in a plain room it stays empty.
        if (studyRoom) {
            seats.onRoomActive();
            // the empty seats under the videos of the gallery layout
            for (int i = 1; i <= getLiveRoom().getMaxActiveUsers(); i++) {
                TextView seat = new TextView(this);
                seat.setText(String.valueOf(i));
                seat.setGravity(android.view.Gravity.CENTER);
                seat.setTextColor(getColor(R.color.bjy_group_seat_text));
                seat.setBackgroundResource(R.drawable.bjy_group_bg_seat);
                seats.addView(seat);
            }
        }
        // A study room gets a StudyRoomLayer, which showStudyRoomMode later switches between
        // modes; the instanceof check there depends on this choice.
        seatLayer = studyRoom ? new StudyRoomLayer(this) : new SeatLayer(this);
        ((ViewGroup) findViewById(R.id.bjy_group_seat_container)).addView(seatLayer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        seatLayer.onRoomActive();
        // A plain room calls switchLayoutMode(true) once here, while a study room's layout is set
        // by switchStudyRoomMode as each mode arrives.
        if (!studyRoom) seatLayer.switchLayoutMode(true);
        // One button toggles the seat: a seated user leaves and any other user takes a seat;
        // showSeatButton keeps its text and enabled state in line.
        findViewById(R.id.bjy_group_seat_btn).setOnClickListener(v -> {
            if (seatLayer.isSeated()) seatLayer.leaveSeat();
            else seatLayer.takeSeat();
        });
        pptTabLayer = findViewById(R.id.bjy_group_ppt_tab_layer);
        pptTabLayer.onRoomActive();
        findViewById(R.id.bjy_group_chat_btn).setOnClickListener(v -> showMessageSend());
        findViewById(R.id.bjy_group_setting_btn).setOnClickListener(v -> showSettingWindow());
    }

    @Override
    protected void observeSuccess() {
        super.observeSuccess();
        // a room entered again (the error page's retry) drops what the one before had
        disposables.clear();
        // Any part may post a ReminderMessage; the toast is always shown on the main thread.
        disposables.add(router.getSubjectByKey(EventKey.ReminderMessage).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show()));
        // the settings' connect button: the handwriting boards to pair
        disposables.add(router.getSubjectByKey(EventKey.DisPlayBleDialog).observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> new BluetoothListDialog(this, getLiveRoom().getZXYBVM()).show()));
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        // The current mode is applied at once, and every later switch arrives through the
        // subscription below.
        showStudyRoomMode(studyRoomVM.getStudyRoomMode());
        disposables.add(studyRoomVM.getObservableOfStudyRoomSwitch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStudyRoomMode));
        // Tutor answers are observed in every room; onTutorAnswer drops those meant for other
        // users.
        disposables.add(studyRoomVM.getObservableOfTutorAnswer().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTutorAnswer));
        if (studyRoomVM.isStudyRoom()) {
            // the room's note, when it has one, shown on entry
            disposables.add(studyRoomVM.getObservableOfStudyRoomNote().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(note -> {
                        StudyNoteDialog dialog = new StudyNoteDialog();
                        dialog.setStudyRoomNote(note);
                        showDialogFragment(dialog);
                    }, error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(error.getMessage()))));
        }
        // Rankings are pushed into the sticky StudyRankList, where a dialog opened later can still
        // read the latest one.
        disposables.add(studyRoomVM.getObservableOfTimeRank().observeOn(AndroidSchedulers.mainThread())
                .subscribe(ranks -> router.getSubjectByKey(EventKey.StudyRankList).onNext(ranks)));
        // The seat, award and PPT subscriptions join the same disposables, so entering the room
        // again replaces them all.
        observeSeats();
        disposables.add(getLiveRoom().getChatVM().getObservableOfReceiveMessage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChatMessage));
        observeGroupAwards();
        observePPTWindows();
    }

    /**
     * Shows the mode's label and, in a study room, moves the seats to that mode; a mode not listed
     * leaves the label empty.
     */
    private void showStudyRoomMode(LPConstants.StudyRoomMode mode) {
        int text;
        switch (mode) {
            case Tutor:
                text = R.string.bjysc_study_room_mode_tutor;
                break;
            case Discuss:
                text = R.string.bjysc_study_room_mode_discuss;
                break;
            case SelfStudy:
                text = R.string.bjysc_study_room_mode_study;
                break;
            default:
                // 0 means "no label"; getString would throw on it, so the text is cleared instead.
                text = 0;
        }
        TextView modeView = findViewById(R.id.bjy_group_study_mode);
        modeView.setText(text == 0 ? "" : getString(text));
        if (seatLayer instanceof StudyRoomLayer) {
            ((StudyRoomLayer) seatLayer).switchStudyRoomMode(mode);
            // INVISIBLE hides the placeholders outside the gallery layout while keeping their
            // space in the layout.
            findViewById(R.id.bjy_group_seat_placeholder_layer).setVisibility(mode.isGalleryLayout() ? View.VISIBLE : View.INVISIBLE);
            // Posting delays the placement until the pending layout has run, so layoutPPTWindows
            // sees the seat layer's new height.
            toolboxLayer.post(this::layoutPPTWindows);
        }
    }

    // region seats: the seat button, a seat's menu, tutoring and going away

    private void observeSeats() {
        LPRecorder recorder = getLiveRoom().getRecorder();
        // The seat button depends on the camera, the microphone and whether a seat is free, so a
        // change in any of the three refreshes it.
        disposables.add(io.reactivex.Observable.merge(recorder.getObservableOfCameraOn(), recorder.getObservableOfMicOn(),
                        router.getSubjectByKey(EventKey.NoteSelfActive))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(any -> showSeatButton()));
        // Called once now, because the merged streams may emit nothing until something changes.
        showSeatButton();
        // True attaches and false detaches; onHangUp posts true here to turn devices back on when
        // the user returns.
        disposables.add(router.getPublishSubjectByKey(EventCode.AttachAudio).subscribe(on -> {
            if (on) recorder.attachAudio();
            else recorder.detachAudio();
        }));
        disposables.add(router.getPublishSubjectByKey(EventCode.AttachVideo).subscribe(on -> {
            if (on) recorder.attachVideo();
            else recorder.detachVideo();
        }));
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        // Going away and tutoring events come from the study-room model, and each handler ignores
        // events meant for other users.
        disposables.add(studyRoomVM.getObservableOfHangUp().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHangUp));
        disposables.add(studyRoomVM.getObservableOfStuTutorApply().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTutorApply));
        disposables.add(studyRoomVM.getObservableOfTutorApplyResponse().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTutorApplyResponse));
    }

    private void showSeatButton() {
        TextView button = findViewById(R.id.bjy_group_seat_btn);
        // A user counts as seated when the seat layer says so or when the microphone or camera is
        // attached, so a user who publishes without a seat can still give it up.
        boolean seated = seatLayer.isSeated() || getLiveRoom().getRecorder().isAudioAttached() || getLiveRoom().getRecorder().isVideoAttached();
        button.setText(seated ? R.string.bjy_group_seat_give_up : R.string.bjy_group_seat_take);
        // a free seat (the study room tells when none is)
        button.setEnabled(seated || !router.getSubjectValueByKey(EventKey.NoteSelfActive, Boolean.class, false));
    }

    @Override
    public void onVideoClick(VideoContainer container) {
        // The tapped container must already hold media, because the user is read from it.
        IUserModel user = container.getMediaModel().getUser();
        IUserModel me = getLiveRoom().getCurrentUser();
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // The branches are exclusive and are checked in this order: one's own seat, then an active
        // tutoring pair, then a student tapping a teacher's seat, then a teacher or assistant
        // tapping a student's seat. For example, a teacher who taps a student they are tutoring
        // gets only "end tutoring", not "award".
        if (user.getUserId().equals(me.getUserId())) {
            items.add(getString(R.string.bjy_group_seat_give_up));
            actions.add(seatLayer::leaveSeat);
            // Only students in a study room can go away; this sends a request to the room, and
            // onHangUp opens the dialog when the room's away event comes back.
            if (studyRoomVM.isStudyRoom() && !isTeacherOrAssistant()) {
                items.add(getString(R.string.bjy_group_seat_away));
                actions.add(() -> studyRoomVM.requestHangUp(true, me.getNumber()));
            }
        } else if (isTutoring(me, user)) {
            items.add(getString(R.string.bjy_group_tutor_end));
            actions.add(() -> studyRoomVM.requestTutorEnd(user.getUserId()));
        } else if (!isTeacherOrAssistant() && user.getType() == LPConstants.LPUserType.Teacher && studyRoomVM.enableSingleTutor()) {
            items.add(getString(R.string.bjy_group_tutor_apply));
            actions.add(() -> applyTutor(user));
        } else if (isTeacherOrAssistant() && user.getType() == LPConstants.LPUserType.Student) {
            items.add(getString(R.string.bjy_group_award));
            actions.add(() -> award(user));
        }
        // Other combinations, such as a student tapping another student's seat, have no action and
        // open no menu.
        if (items.isEmpty()) return;
        new ThemeMaterialDialogBuilder(this).title(user.getName()).items(items)
                .itemsCallback((dialog, itemView, position, text) -> actions.get(position).run()).show();
    }

    private boolean isTutoring(IUserModel me, IUserModel user) {
        // A tutoring pair matches in either direction, from this user to the other or from the
        // other to this user.
        for (LPStudyRoomTutorModel pair : getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup()) {
            if ((me.getUserId().equals(pair.from) && user.getUserId().equals(pair.to))
                    || (me.getUserId().equals(pair.to) && user.getUserId().equals(pair.from))) return true;
        }
        return false;
    }

    /** Asks the teacher for one-to-one tutoring: the request waits, counting down, until answered or cancelled. */
    private void applyTutor(IUserModel teacher) {
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        TimerNoteDialog dialog = new TimerNoteDialog();
        dialog.setMainText(getString(R.string.bjy_group_tutor_waiting, teacher.getName()));
        // The button starts at the full 30 seconds and counts down as the timer ticks.
        dialog.setPositiveText(getString(R.string.bjy_group_tutor_cancel_count, TUTOR_APPLY_SECONDS));
        dialog.setHasTimer(true);
        dialog.setCounter(TUTOR_APPLY_SECONDS);
        dialog.setCountDownListener(new OnCountDownListener() {
            @Override
            public void onTimeCountDown(int current, int total) {
                // total minus current gives the seconds left, for example 30 - 12 = 18; ticks that
                // come before the dialog's view exists, or after it is gone, are skipped.
                if (dialog.getView() != null) dialog.setText(getString(R.string.bjy_group_tutor_cancel_count, total - current));
            }

            @Override
            public void onTimeOut() {
                // On time-out the dialog closes and the user is told no answer came;
                // dismissAllowingStateLoss lets this run even after the activity has saved its
                // state.
                dialog.dismissAllowingStateLoss();
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjy_group_tutor_no_answer));
            }
        });
        // Cancelling withdraws the request in the room, keyed by the teacher's id.
        dialog.setOnPositiveClickListener((d, checked) -> studyRoomVM.cancelTutorApply(teacher.getUserId()));
        // Kept so that onTutorApplyResponse can close it when a response arrives.
        tutorApplyDialog = dialog;
        showDialogFragment(dialog);
        // The request is sent after the dialog is shown, with the same 30-second limit that the
        // countdown uses.
        studyRoomVM.requestTutorApply(teacher.getUserId(), TUTOR_APPLY_SECONDS, null);
    }

    /** A student asks the teacher (this user) for tutoring: agree or refuse. */
    private void onTutorApply(LPStudyRoomTutorModel apply) {
        // Every client receives each request; only the user being asked acts on it.
        if (!getLiveRoom().getCurrentUser().getUserId().equals(apply.to)) return;
        IUserModel student = null;
        // The student's name comes from the online list, with the last match winning; if the
        // student isn't found, the raw id is shown instead.
        for (IUserModel user : getLiveRoom().getOnlineUserVM().getUserList()) {
            if (user.getUserId().equals(apply.from)) student = user;
        }
        NoteDialog dialog = new NoteDialog();
        dialog.setMainText(getString(R.string.bjy_group_tutor_asked, student == null ? apply.from : student.getName()));
        dialog.setPositiveText(getString(R.string.bjy_group_tutor_agree));
        dialog.setNegativeText(getString(R.string.bjy_group_tutor_refuse));
        dialog.setHideAssistantText(true);
        dialog.setOnPositiveClickListener((d, checked) -> getLiveRoom().getStudyRoomVM().agreeTutorApply(apply.from));
        dialog.setOnNegativeClickListener((d, checked) -> getLiveRoom().getStudyRoomVM().disagreeTutorApply(apply.from));
        // Kept so that it can be closed when a response addressed to this user arrives.
        tutorAskedDialog = dialog;
        showDialogFragment(dialog);
    }

    /** The other side answered (or, to the teacher, the student cancelled): the waiting ends. */
    private void onTutorApplyResponse(LPStudyRoomTutorModel response) {
        if (!getLiveRoom().getCurrentUser().getUserId().equals(response.to)) return;
        // Both dialogs are closed, whichever one is showing; isAdded skips a dialog that was never
        // shown or is already gone.
        for (NoteDialog dialog : new NoteDialog[]{tutorApplyDialog, tutorAskedDialog}) {
            if (dialog != null && dialog.isAdded()) dialog.dismissAllowingStateLoss();
        }
        // Only a student is told the result, which is taken from response.agree.
        if (!isTeacherOrAssistant() && getLiveRoom().getCurrentUser().getUserId().equals(response.to)) {
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(response.agree ? R.string.bjy_group_tutor_agreed : R.string.bjy_group_tutor_refused));
        }
    }

    /** The user went away (the dialog turns the microphone and camera off) or is back (they go on again). */
    private void onHangUp(LPStudyRoomHangUp hangUp) {
        // Matched by the user's number rather than the id, because the event carries the number.
        if (!getLiveRoom().getCurrentUser().getNumber().equals(hangUp.number)) return;
        LPRecorder recorder = getLiveRoom().getRecorder();
        // The dialog reference guards against duplicates: a second away event while already away,
        // or a back event while not away, does nothing.
        if (hangUp.hangUp && hangDialog == null) {
            // What was attached is saved before the dialog turns the devices off, so only those
            // come back; for example, a user who went away with the microphone on and the camera
            // off gets only the microphone back.
            hangAudio = recorder.isAudioAttached();
            hangVideo = recorder.isVideoAttached();
            hangDialog = new StudyHangDialog();
            hangDialog.setRouter(router);
            // The dialog's end button asks the room to end the away state, and the dialog closes
            // when the room's back event reaches the branch below.
            hangDialog.setEndHangListener(v -> getLiveRoom().getStudyRoomVM().requestHangUp(false, hangUp.number));
            showDialogFragment(hangDialog);
        } else if (!hangUp.hangUp && hangDialog != null) {
            hangDialog.dismissAllowingStateLoss();
            hangDialog = null;
            // The devices come back through the EventCode subjects, so the subscriptions in
            // observeSeats perform the attach.
            if (hangAudio) router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
            if (hangVideo) router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
        }
    }

    /** The teacher gives the student an award: the room's record of awards, one more for the student. */
    private void award(IUserModel student) {
        // The map passed to requestAward starts from the room's last record, so the other
        // students' entries are sent along with it.
        HashMap<String, LPAwardUserInfo> record = new HashMap<>();
        LPInteractionAwardModel last = getLiveRoom().getAwardValue();
        // With no award yet, the record starts empty.
        if (last != null) record.putAll(last.value.getRecordAward());
        LPAwardUserInfo info = record.get(student.getNumber());
        // A student with no entry starts at count 0 with an empty type map, and the steps below
        // raise it to count 1 with praise at 1.
        if (info == null) {
            info = new LPAwardUserInfo(0, new HashMap<>());
            record.put(student.getNumber(), info);
        }
        info.count++;
        if (info.typeCount == null) info.typeCount = new HashMap<>();
        // merge adds 1 to the praise count, or puts 1 when it is absent, so praise=2 becomes 3.
        info.typeCount.merge(AWARD_TYPE, 1, Integer::sum);
        getLiveRoom().requestAward("-1", Collections.singletonList(student.getNumber()), AWARD_TYPE, record);
    }

    // endregion

    // region group awards

    /** A user in a group sees the group's trophies, updated as awards come. */
    private void observeGroupAwards() {
        // Only a user whose group is not 0 gets the trophy window, and it is added once even if
        // observeSuccess runs again.
        int group = getLiveRoom().getCurrentUser().getGroup();
        if (group != 0 && groupAwardWindow == null) {
            groupAwardWindow = new GroupAwardWindow(this);
            // Pinned to the top-end corner of the window layer, 4dp down from the top.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.TOP | android.view.Gravity.END);
            params.topMargin = DisplayUtils.dip2px(this, 4);
            toolboxLayer.addView(groupAwardWindow.view, params);
            groupAwardWindow.onRoomStatusChange(true);
            showGroupAwards(group);
        }
        // Every award event re-reads the count for the group captured above; without a window the
        // events are ignored.
        disposables.add(getLiveRoom().getObservableOfAward().observeOn(AndroidSchedulers.mainThread()).subscribe(award -> {
            if (groupAwardWindow != null) showGroupAwards(group);
        }));
    }

    private void showGroupAwards(int group) {
        // A group that is missing from the map shows 0 trophies.
        Integer count = getLiveRoom().getToolBoxVM().getAwardGroupMap().get(group);
        groupAwardWindow.setGroupAwardCount(count == null ? 0 : count);
        groupAwardWindow.updateGroupAwardContent();
    }

    // endregion

    // region PPT windows

    private void observePPTWindows() {
        disposables.add(router.getSubjectByKey(EventKey.ClosePPTWindow).subscribe(tuple -> {
            // The tab's Tuple holds the window id in first, and String.valueOf turns it into the
            // key the queue is searched by.
            closePPTWindow(String.valueOf(tuple.first));
            orderPPTWindows();
        }));
        // Broadcasts under KEY_PPT_WINDOWS make the clients open and close the same windows as the
        // teacher.
        disposables.add(getLiveRoom().getObservableOfBroadcast(KEY_PPT_WINDOWS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPPTWindowsOrder));
    }

    /** The room's documents (the whiteboard, and an organisation's files): the one picked opens in a window. */
    private void showDocuments() {
        // Only an organisation user has cloud files; any other user sees just the whiteboard.
        if (!getLiveRoom().isOrganizationUser()) {
            showDocuments(Collections.emptyList());
            return;
        }
        // firstElement takes only the next list change and then completes; subscribing before the
        // request that causes that change means the change is not missed.
        disposables.add(getLiveRoom().getCloudFileVM().getObservableOfCloudListChanged().firstElement()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showDocuments));
        getLiveRoom().getCloudFileVM().requestCloudFileAll();
    }

    private void showDocuments(List<LPCloudFileModel> files) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The whiteboard always comes first, with id "0", ahead of the files, so position 0 opens
        // it.
        ids.add("0");
        names.add(getString(R.string.bjy_group_whiteboard));
        for (LPCloudFileModel file : files) {
            ids.add(file.getFileId());
            names.add(file.getName());
        }
        new ThemeMaterialDialogBuilder(this).title(getString(R.string.bjy_group_courseware)).items(names)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // ids and names are parallel lists, so the tapped position indexes both.
                    openPPTWindow(ids.get(position), names.get(position));
                    orderPPTWindows();
                }).show();
    }

    private PPTWindow findPPTWindow(String id) {
        // A linear search by id through the open windows; it returns null when none matches.
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (window.getId().equals(id)) return window;
        }
        return null;
    }

    private void openPPTWindow(String id, String name) {
        // An id that is already open is ignored, so picking the same document again or receiving
        // the same broadcast twice has no effect.
        if (findPPTWindow(id) != null) return;
        // The window reports changes back: any change re-places all windows, and a change that
        // affects the order is also broadcast.
        PPTWindow window = new PPTWindow(this, id, name, (changed, order) -> {
            layoutPPTWindows();
            if (order) orderPPTWindows();
        });
        // Appended last, so a new window takes the furthest place in the cascade.
        router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).add(window);
        // Added at size 0x0; layoutPPTWindows sets its real size on a later frame, once the layer
        // has been measured.
        toolboxLayer.addView(window.view, new FrameLayout.LayoutParams(0, 0));
        window.onRoomStatusChange(true);
        toolboxLayer.post(this::layoutPPTWindows);
    }

    private void closePPTWindow(String id) {
        PPTWindow window = findPPTWindow(id);
        if (window == null) return;
        // Removed from the queue before it is destroyed, so the layout that follows no longer
        // counts it.
        router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).remove(window);
        destroyWindow(window);
        layoutPPTWindows();
    }

    /** A teacher's or assistant's windows go to the room: which are open, which is maximised. */
    private void orderPPTWindows() {
        // Students never broadcast; their windows follow the teacher's.
        if (!isTeacherOrAssistant()) return;
        JsonObject order = new JsonObject();
        JsonArray windows = new JsonArray();
        // Windows are listed oldest first, in the order the queue holds them.
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", window.getId());
            item.addProperty("name", window.getDocName());
            windows.add(item);
        }
        order.add("windows", windows);
        PPTWindow max = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        order.addProperty("max", max == null ? "" : max.getId());
        getLiveRoom().requestBroadcast(KEY_PPT_WINDOWS, order, true);
    }

    /** The room's windows: those not open open, those gone close, each follows the maximised one. */
    private void onPPTWindowsOrder(JsonElement value) {
        JsonObject order = value.getAsJsonObject();
        // The broadcast ids are collected once each, for the membership checks below.
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement item : order.getAsJsonArray("windows")) {
            String id = item.getAsJsonObject().get("id").getAsString();
            ids.add(id);
            // Windows that are already open are skipped, so only new ids create windows.
            openPPTWindow(id, item.getAsJsonObject().get("name").getAsString());
        }
        // Iterates over a copy, because closePPTWindow removes windows from the queue, which would
        // otherwise change the collection during iteration.
        for (PPTWindow window : new ArrayList<>(router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class))) {
            if (!ids.contains(window.getId())) closePPTWindow(window.getId());
            else window.onOrder(window.getId().equals(order.get("max").getAsString()));
        }
    }

    /**
     * Places the windows in the window layer: full screen over all, maximised over the seats' board,
     * the others smaller over the board one after the other; the tabs over the one shown large.
     */
    private void layoutPPTWindows() {
        View seats = findViewById(R.id.bjy_group_seat_container);
        // The board starts as the seat container's bounds, converted from the container's
        // coordinates into rootContainer's.
        Rect board = new Rect(0, 0, seats.getWidth(), seats.getHeight());
        rootContainer.offsetDescendantRectToMyCoords(seats, board);
        // When the seat layer is shorter than its container, the board starts below it; a board
        // with top 50 and a 120px seat layer starts at 170.
        if (seatLayer != null && seatLayer.getHeight() < seats.getHeight()) board.top += seatLayer.getHeight();
        int step = DisplayUtils.dip2px(this, 16);
        int index = 0;
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) window.view.getLayoutParams();
            if (window.isMaxInFull()) {
                // A full-screen window fills the whole window layer and ignores the board.
                params.width = params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.leftMargin = params.topMargin = 0;
            } else if (window.isMaxInSync()) {
                params.width = board.width();
                params.height = board.height();
                params.leftMargin = board.left;
                params.topMargin = board.top;
            } else {
                // An ordinary window takes three quarters of the board, inset by an eighth on each
                // side and stepped 16dp right and down for each position. On an 800x600 board at
                // (0,0), window 0 is 600x450 at (100,75), and window 1 sits one step further.
                // index also advances past maximised and full-screen windows, so every window
                // keeps its place in the cascade.
                params.width = board.width() * 3 / 4;
                params.height = board.height() * 3 / 4;
                params.leftMargin = board.left + board.width() / 8 + index * step;
                params.topMargin = board.top + board.height() / 8 + index * step;
            }
            window.view.setLayoutParams(params);
            index++;
        }
        PPTWindow max = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow full = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        // The maximised window is brought forward first and the full-screen window second, so the
        // full-screen one ends up on top.
        if (max != null) max.view.bringToFront();
        if (full != null) full.view.bringToFront();
        // The layer's width is recorded for the tabs every time the windows are placed.
        router.setValueByKey(EventKey.FullScreenWidth, toolboxLayer.getWidth());
        // The tabs sit at the top of the layer in full screen, and otherwise at the board's top
        // edge.
        pptTabLayer.setTranslationY(full != null ? 0 : board.top);
        pptTabLayer.refreshTabs();
    }

    // endregion

    // region questions

    private void showQuestionSelectWindow(View anchor) {
        // hasNewAnswer lets the window mark that a new answer is waiting.
        QuestionSelectWindow window = new QuestionSelectWindow(this, router, hasNewAnswer);
        window.setItemClickListener(position -> {
            // Position 0 starts a new question; any other position opens the record.
            if (position == 0) {
                showQuestionInput();
            } else {
                showQuestionRecord();
            }
        });
        // The window is released whenever it is dismissed, whichever way that happens.
        window.setOnDismissListener(window::onDestroy);
        questionSelectWindow = window;
        window.show(anchor);
    }

    /** A tutor answered one of this user's questions: the popup over the question button opens the record. */
    private void onTutorAnswer(LPStudyRoomTutorAnswerModel answer) {
        // Answers to other users are ignored. The flag is set even when the button is hidden, so
        // the select window can show it later.
        if (!getLiveRoom().getCurrentUser().getNumber().equals(answer.userNumber)) return;
        hasNewAnswer = true;
        View questionButton = findViewById(R.id.bjy_group_question_btn);
        // Without a visible button the popup has no anchor, so it is not shown.
        if (questionButton.getVisibility() != View.VISIBLE) return;
        QuestionNewWindow window = new QuestionNewWindow(this, router);
        window.setItemClickListener(position -> showQuestionRecord());
        questionNewWindow = window;
        window.show(questionButton);
    }

    /** A quick question: typed in the input sheet (or a picture), it goes to the room's teacher. */
    private void showQuestionInput() {
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setMessageCallBack(new InputCallBack() {
            @Override
            public void onSendMessage(String message) {
                // A text question carries no pictures; a picture goes through onActivityResult and
                // is submitted with empty text.
                submitQuestion(message, Collections.emptyList());
            }

            @Override
            public void onSendPicture() {
                pickPicture(QUESTION_PICTURE);
            }
        });
        messageSendFragment = fragment;
        showDialogFragment(fragment);
    }

    private void submitQuestion(String content, List<String> pictures) {
        // With no teacher in the room, the question is submitted with an empty list of receivers.
        List<String> teachers = getLiveRoom().getTeacherUser() == null ? Collections.emptyList()
                : Collections.singletonList(getLiveRoom().getTeacherUser().getNumber());
        // A false result and an error both show the failure reminder.
        disposables.add(getLiveRoom().getStudyRoomVM().getObservableOfSubmitQuestion(teachers, content, pictures)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> router.getSubjectByKey(EventKey.ReminderMessage)
                                .onNext(getString(ok ? R.string.bjy_group_question_submitted : R.string.bjy_group_question_submit_failed)),
                        error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjy_group_question_submit_failed))));
    }

    /** The user's questions, each with its pictures and the tutors' answers. */
    private void showQuestionRecord() {
        // Opening the record clears the new-answer mark and tells listeners through
        // DisplayStudyQuestion.
        hasNewAnswer = false;
        router.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        disposables.add(getLiveRoom().getStudyRoomVM().getObservableOfQuestionAndAnswerList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questions -> {
                    List<String> items = new ArrayList<>();
                    for (LPStudyRoomQuestionModel question : questions) {
                        // Each item is the question's text, followed by a picture marker when it
                        // has pictures, and then each answer on a line of its own.
                        StringBuilder item = new StringBuilder(question.content);
                        if (question.docUrls != null && !question.docUrls.isEmpty()) item.append(getString(R.string.bjy_group_picture));
                        if (question.answers != null) {
                            for (LPStudyRoomTutorAnswerModel answer : question.answers) {
                                item.append('\n').append(getString(R.string.bjy_group_answer, answer.content));
                            }
                        }
                        items.add(item.toString());
                    }
                    // The record dialog is only a list; it sets no item callback.
                    new ThemeMaterialDialogBuilder(this)
                            .title(getString(R.string.bjysc_study_room_question_record))
                            .items(items)
                            .show();
                }, error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(error.getMessage()))));
    }

    // endregion

    /** The study-time ranking: the last one at once, the room's answer as it comes. */
    private void showStudyRank() {
        // The cached list shows at once, or an empty one when nothing is cached; requestTimeRank
        // then asks for a fresh list, which arrives through StudyRankList.
        List<LPStudyUserStatus> ranks = getLiveRoom().getStudyRoomVM().getTimeRankList();
        StudyRankDialog dialog = new StudyRankDialog();
        dialog.setStudyRankList(ranks == null ? Collections.emptyList() : ranks);
        showDialogFragment(dialog);
        getLiveRoom().getStudyRoomVM().requestTimeRank();
    }

    // region chat

    private void showMessageSend() {
        MessageSendFragment fragment = new MessageSendFragment();
        // The draft saved from the last input sheet is put back.
        fragment.setMessage(chatDraft);
        // Quick replies are the newest distinct texts: the list is reversed so the newest come
        // first, and the LinkedHashSet keeps only the first, newest copy of each. For example, a,
        // b, a, c gives c, a, b.
        List<String> quickReplies = new ArrayList<>(new LinkedHashSet<>(reversed(recentMessages)));
        // Math.min keeps subList in range when there are fewer than five texts.
        fragment.setQuickReplyList(quickReplies.subList(0, Math.min(QUICK_REPLIES, quickReplies.size())));
        fragment.setMessageCallBack(new InputCallBack() {
            @Override
            public void onSendMessage(String message) {
                getLiveRoom().getChatVM().sendMessage(message);
            }

            @Override
            public void onSendPicture() {
                pickPicture(CHAT_PICTURE);
            }

            @Override
            public void onSendEmoji() {
                showEmojiPanel();
            }

            @Override
            public void onMessageEdited(String message) {
                // A null edit is stored as empty, so setMessage never receives null on the next
                // open.
                chatDraft = message == null ? "" : message;
            }
        });
        messageSendFragment = fragment;
        showDialogFragment(fragment);
    }

    private static List<String> reversed(List<String> list) {
        // A copy is reversed, so recentMessages keeps its newest-last order.
        List<String> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The room's emoji over the chat: the one tapped goes out as a message. */
    private void showEmojiPanel() {
        View container = findViewById(R.id.bjy_group_emoji_container);
        EmojiFragment fragment = EmojiFragment.newInstance();
        EmojiPresenter presenter = new EmojiPresenter(fragment);
        // The presenter gets the base activity's routerViewModel, not this screen's Router.
        presenter.setRouter(routerViewModel);
        fragment.setPresenter(presenter);
        fragment.setCallBack(emoji -> {
            // An emoji goes out as a picture message of type "emoji" whose text is its name in
            // brackets, for example "[smile]".
            sendPictureMessage("emoji", emoji.getUrl(), "[" + emoji.getName() + "]");
            container.setVisibility(View.GONE);
            // The panel removes itself after one pick; commitAllowingStateLoss avoids a crash if
            // the state has already been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        });
        container.setVisibility(View.VISIBLE);
        replaceFragment(R.id.bjy_group_emoji_container, fragment);
    }

    private void sendPictureMessage(String type, String url, String content) {
        LPMessageDataModel data = new LPMessageDataModel();
        data.type = type;
        data.url = url;
        getLiveRoom().getChatVM().sendMessage(content, data);
    }

    /** A message in the room's chat: the sender, and the text or the picture. */
    private void showChatMessage(IMessageModel message) {
        LinearLayout row = new LinearLayout(this);
        TextView text = new TextView(this);
        text.setTextColor(getColor(R.color.bjy_group_room_text));
        LPConstants.MessageType type = message.getMessageType();
        // Emoji and image messages show the picture with an empty text part; all other messages
        // show their content.
        boolean picture = type == LPConstants.MessageType.Emoji || type == LPConstants.MessageType.Image;
        // A message with no sender shows an empty name.
        String name = message.getFrom() == null ? "" : message.getFrom().getName();
        text.setText(getString(R.string.bjy_group_chat_item, name, picture ? "" : message.getContent()));
        row.addView(text);
        if (picture) {
            ImageView image = new ImageView(this);
            image.setContentDescription(message.getContent());
            Glide.with(this).load(message.getData().url).into(image);
            int size = DisplayUtils.dip2px(this, 32);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        } else {
            // Only messages without a picture feed the quick replies.
            recentMessages.add(message.getContent());
        }
        LinearLayout list = findViewById(R.id.bjy_group_chat_list);
        list.addView(row);
        ScrollView scroll = findViewById(R.id.bjy_group_chat_scroll);
        // The scroll is posted so it runs after the new row is laid out; run at once, it would
        // stop at the old bottom.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    // endregion

    // region pictures of messages and questions

    private void pickPicture(int requestCode) {
        // The request code tells onActivityResult whether the picture is for the chat or for a
        // question.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, or a result with no URI all end here.
        if ((requestCode != CHAT_PICTURE && requestCode != QUESTION_PICTURE) || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        uploadPicture(data.getData(), url -> {
            // A chat picture goes out as an image message; a question picture is submitted with
            // empty text.
            if (requestCode == CHAT_PICTURE) sendPictureMessage("image", url, getString(R.string.bjy_group_picture));
            else submitQuestion("", Collections.singletonList(url));
        });
    }

    /** Copies the picked picture and uploads it; the URL goes to onUploaded. */
    private void uploadPicture(Uri picture, Consumer<String> onUploaded) {
        // The upload takes a file path, so the picked content is first copied into the cache; the
        // time in the name keeps successive copies apart.
        File file = new File(getCacheDir(), "bjy_group_picture_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // A failed copy shows the error and returns before any upload.
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(e.getMessage()));
            return;
        }
        // onUploaded receives the uploaded picture's URL on the main thread, and an error shows
        // its message.
        disposables.add(getLiveRoom().getChatVM().requestUploadImage(file.getPath()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUploaded, error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(error.getMessage()))));
    }

    // endregion

    private void showStudyModeWindow(View anchor) {
        studyModeWindow = new StudyModeWindow(this, router);
        // Picking a mode asks the room to switch; the label and the layout change when the switch
        // comes back through the subscription set up in observeSuccess.
        studyModeWindow.setItemClickListener(mode -> getLiveRoom().getStudyRoomVM().switchStudyRoomMode(mode));
        studyModeWindow.show(anchor);
    }

    private void showSettingWindow() {
        // Only one settings window exists at a time; onDismissSetting clears the field so the
        // window can open again.
        if (settingWindow != null) return;
        settingWindow = new SettingWindow(this);
        showWindow(settingWindow, DisplayUtils.dip2px(this, 360), DisplayUtils.dip2px(this, 320), true);
    }

    @Override
    public void onDismissSetting() {
        destroyWindow(settingWindow);
        settingWindow = null;
    }

    /** The input sheet's callback; each input says what it offers. */
    private abstract static class InputCallBack implements MessageSendFragment.MessageSendCallBack {
        /**
         * Empty defaults let each callback override only what its input offers; the question input
         * leaves emoji and edits unhandled.
         */
        @Override
        public void onSendPicture() {
        }

        @Override
        public void onSendEmoji() {
        }

        @Override
        public void onMessageEdited(String message) {
        }
    }

    @Override
    protected void release() {
        // Subscriptions are disposed before the seat layer and the base class are released, so
        // room events stop arriving first.
        disposables.dispose();
        if (seatLayer != null) seatLayer.onDestroy();
        super.release();
    }
}
