/*
 * Runs the Q&A window. onCreateView builds the list and the input, setViewMode hooks the window to
 * a room, and sendQuestion posts typed text to that room. Sending never adds to the list itself.
 * The list grows only from the room's question stream, filtered in setViewMode and appended on the
 * main thread by addQuestion. Closing goes through onDestroy, which notifies the listener once.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Q&A window: a student writes a question and sends it to the room; a teacher or assistant
 * sees every question. The list shows the room's questions (a student's own), newest last.
 */
public class QAInteractiveWindow extends BaseWindow {
    /**
     * Receives the dismiss callback; questions are sent through the inherited routerListener
     * instead.
     */
    private final RouterListener listener;
    private LinearLayout questionList;
    private EditText input;

    public QAInteractiveWindow(Context context, FragmentManager fragmentManager, RouterListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_window_qa_interactive, null);
        questionList = view.findViewById(R.id.uibase_qa_list);
        input = view.findViewById(R.id.uibase_qa_input);
        view.findViewById(R.id.uibase_qa_close).setOnClickListener(v -> onDestroy());
        view.findViewById(R.id.uibase_qa_send).setOnClickListener(v -> sendQuestion());
        return view;
    }

    /** The room's router: the room the window asks in. Teachers and assistants answer, so they get no input. */
    public void setViewMode(RouterViewModel routerViewModel) {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        boolean admin = liveRoom.isTeacherOrAssistant();
        // The window's view must already exist, since the input container is looked up here.
        $.id(R.id.uibase_qa_input_container).visibility(admin ? View.GONE : View.VISIBLE);
        String self = liveRoom.getCurrentUser().getUserId();
        // Admins see every question. A student sees only questions whose sender id equals their
        // own, so questions with no sender are dropped for them. Results are observed on the main
        // thread because addQuestion adds views.
        compositeDisposable.add(liveRoom.getObservableOfQuestionReceive()
                .filter(question -> admin || question.from != null && self.equals(question.from.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addQuestion));
    }

    private void sendQuestion() {
        // The text is trimmed, so blank or whitespace-only input shows a toast and sends nothing.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMessage(getString(R.string.base_qa_empty));
            return;
        }
        // The input clears right after the call, whether or not the room takes the question.
        routerListener.getLiveRoom().sendQuestion(content);
        input.setText("");
    }

    private void addQuestion(LPQuestionModel question) {
        TextView item = new TextView(context);
        // A question with no sender shows an empty name in its row.
        String name = question.from == null ? "" : question.from.getName();
        item.setText(getString(R.string.base_qa_item, name, question.content));
        item.setTextColor(com.baijiayun.liveuibase.utils.ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        questionList.addView(item);
    }

    @Override
    public void onDestroy() {
        // The room's dismiss destroys the window again: only the first call counts.
        if (isDestroy()) return;
        super.onDestroy();
        // The listener is notified after super.onDestroy, so a dismiss that calls back into
        // onDestroy hits the guard above.
        listener.onDismissQAInteractive();
    }
}
