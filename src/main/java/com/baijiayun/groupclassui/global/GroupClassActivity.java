package com.baijiayun.groupclassui.global;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.groupclassui.layer.StudyRoomPlaceholderLayer;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionSelectWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The interactive (group) class room: entered from the Intent's "code" or "sign" model (see
 * InteractiveClassUI), it shows the room's title and study-room mode, a study room's seats
 * and note, and a bar with the study-room mode picker (teachers and assistants), the questions
 * (students), the study-time ranking, the chat input and the settings window. Its parts talk
 * over the router.
 */
public class GroupClassActivity extends LiveRoomActivity implements RouterListener {
    private Router router;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The chat input's draft, handed back when it closes. */
    private String chatDraft = "";
    /** A tutor answered since the question record was last opened. */
    private boolean hasNewAnswer;
    StudyModeWindow studyModeWindow;
    QuestionSelectWindow questionSelectWindow;
    MessageSendFragment messageSendFragment;
    SettingWindow settingWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_group_activity_class);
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
        router = new Router(getLiveRoom());
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        ((TextView) findViewById(R.id.bjy_group_room_title)).setText(getLiveRoom().getRoomInfo().getTitle());
        boolean studyRoom = studyRoomVM.isStudyRoom();
        View modeButton = findViewById(R.id.bjy_group_study_mode_btn);
        modeButton.setVisibility(studyRoom && isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        modeButton.setOnClickListener(this::showStudyModeWindow);
        View questionButton = findViewById(R.id.bjy_group_question_btn);
        questionButton.setVisibility(studyRoom && !isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        questionButton.setOnClickListener(this::showQuestionSelectWindow);
        View rankButton = findViewById(R.id.bjy_group_rank_btn);
        rankButton.setVisibility(studyRoom ? View.VISIBLE : View.GONE);
        rankButton.setOnClickListener(v -> showStudyRank());
        StudyRoomPlaceholderLayer seats = findViewById(R.id.bjy_group_seat_placeholder_layer);
        seats.setVisibility(studyRoom ? View.VISIBLE : View.INVISIBLE);
        if (studyRoom) {
            seats.onRoomActive();
            // one placeholder per seat
            for (int i = 1; i <= getLiveRoom().getMaxActiveUsers(); i++) {
                TextView seat = new TextView(this);
                seat.setText(String.valueOf(i));
                seat.setGravity(Gravity.CENTER);
                seat.setBackgroundResource(R.drawable.bjy_group_bg_seat);
                seats.addView(seat);
            }
        }
        findViewById(R.id.bjy_group_chat_btn).setOnClickListener(v -> showMessageSend());
        findViewById(R.id.bjy_group_setting_btn).setOnClickListener(v -> showSettingWindow());
    }

    @Override
    protected void observeSuccess() {
        super.observeSuccess();
        // a room entered again (the error page's retry) drops what the one before had
        disposables.clear();
        disposables.add(router.getSubjectByKey(EventKey.ReminderMessage).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show()));
        StudyRoomVM studyRoomVM = getLiveRoom().getStudyRoomVM();
        showStudyRoomMode(studyRoomVM.getStudyRoomMode());
        disposables.add(studyRoomVM.getObservableOfStudyRoomSwitch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStudyRoomMode));
        disposables.add(studyRoomVM.getObservableOfTutorAnswer().observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> hasNewAnswer = true));
        if (studyRoomVM.isStudyRoom()) {
            // the room's note, when it has one, shown on entry
            disposables.add(studyRoomVM.getObservableOfStudyRoomNote().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(note -> {
                        StudyNoteDialog dialog = new StudyNoteDialog();
                        dialog.setStudyRoomNote(note);
                        showDialogFragment(dialog);
                    }, error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(error.getMessage()))));
        }
        disposables.add(studyRoomVM.getObservableOfTimeRank().observeOn(AndroidSchedulers.mainThread())
                .subscribe(ranks -> router.getSubjectByKey(EventKey.StudyRankList).onNext(ranks)));
    }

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
                text = 0;
        }
        TextView modeView = findViewById(R.id.bjy_group_study_mode);
        modeView.setText(text == 0 ? "" : getString(text));
    }

    private void showStudyModeWindow(View anchor) {
        studyModeWindow = new StudyModeWindow(this, router);
        studyModeWindow.setItemClickListener(mode -> getLiveRoom().getStudyRoomVM().switchStudyRoomMode(mode));
        studyModeWindow.show(anchor);
    }

    private void showQuestionSelectWindow(View anchor) {
        QuestionSelectWindow window = new QuestionSelectWindow(this, router, hasNewAnswer);
        window.setItemClickListener(position -> {
            if (position == 0) {
                showQuestionInput();
            } else {
                showQuestionRecord();
            }
        });
        window.setOnDismissListener(window::onDestroy);
        questionSelectWindow = window;
        window.show(anchor);
    }

    /** A quick question: typed in the input sheet, it goes to the room's teacher. */
    private void showQuestionInput() {
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setMessageCallBack(new InputCallBack() {
            @Override
            public void onSendMessage(String message) {
                List<String> teachers = getLiveRoom().getTeacherUser() == null ? Collections.emptyList()
                        : Collections.singletonList(getLiveRoom().getTeacherUser().getNumber());
                disposables.add(getLiveRoom().getStudyRoomVM().getObservableOfSubmitQuestion(teachers, message, Collections.emptyList())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ok -> router.getSubjectByKey(EventKey.ReminderMessage)
                                .onNext(getString(ok ? R.string.bjy_group_question_submitted : R.string.bjy_group_question_submit_failed)),
                                error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjy_group_question_submit_failed))));
            }
        });
        messageSendFragment = fragment;
        showDialogFragment(fragment);
    }

    /** The user's questions and their state. */
    private void showQuestionRecord() {
        hasNewAnswer = false;
        router.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        disposables.add(getLiveRoom().getStudyRoomVM().getObservableOfQuestionAndAnswerList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questions -> {
                    List<String> items = new ArrayList<>();
                    for (LPStudyRoomQuestionModel question : questions) {
                        items.add(question.content);
                    }
                    new ThemeMaterialDialogBuilder(this)
                            .title(getString(R.string.bjysc_study_room_question_record))
                            .items(items)
                            .show();
                }, error -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(String.valueOf(error.getMessage()))));
    }

    /** The study-time ranking: the last one at once, the room's answer as it comes. */
    private void showStudyRank() {
        List<LPStudyUserStatus> ranks = getLiveRoom().getStudyRoomVM().getTimeRankList();
        StudyRankDialog dialog = new StudyRankDialog();
        dialog.setStudyRankList(ranks == null ? Collections.emptyList() : ranks);
        showDialogFragment(dialog);
        getLiveRoom().getStudyRoomVM().requestTimeRank();
    }

    private void showMessageSend() {
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setMessage(chatDraft);
        fragment.setMessageCallBack(new InputCallBack() {
            @Override
            public void onSendMessage(String message) {
                getLiveRoom().getChatVM().sendMessage(message);
            }

            @Override
            public void onMessageEdited(String message) {
                chatDraft = message == null ? "" : message;
            }
        });
        messageSendFragment = fragment;
        showDialogFragment(fragment);
    }

    private void showSettingWindow() {
        if (settingWindow != null) return;
        settingWindow = new SettingWindow(this);
        showWindow(settingWindow, DisplayUtils.dip2px(this, 360), DisplayUtils.dip2px(this, 320), true);
    }

    @Override
    public void onDismissSetting() {
        destroyWindow(settingWindow);
        settingWindow = null;
    }

    /** The input sheet's callback; picture and emoji are not offered here. */
    private abstract static class InputCallBack implements MessageSendFragment.MessageSendCallBack {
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
        disposables.dispose();
        super.release();
    }
}
