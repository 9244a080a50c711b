/*
 * Builds a chat panel on the activity's live room. The send button posts the trimmed input through
 * the chat view model, and each received message is appended as a text row and scrolled into view.
 * Messages arrive through one subscription made in onViewCreated and cleared in onDestroyView, so
 * the panel listens only while its view exists.
 */
package com.baijiayun.liveuibase.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The discussion panel (students and visitors, when the room keeps their chat apart): the room's
 * chat messages and an input that sends one. The close button goes through the callback; without
 * a callback (a room's chat tab) there is no title bar to close it.
 */
public class DiscussionFragment extends Fragment {
    public interface DiscussionCallback {
        void onCloseDiscussion();
    }

    /**
     * Null hides the title bar; the no-arg constructor always leaves it null.
     */
    private final DiscussionCallback callback;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set to null when the view is destroyed, so addMessage drops a message that arrives
     * afterwards.
     */
    private LinearLayout messageList;

    public DiscussionFragment() {
        this(null);
    }

    public DiscussionFragment(DiscussionCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uibase_fragment_discussion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RouterViewModel is scoped to the activity, so the activity's other fragments get
        // this same live room.
        LiveRoom liveRoom = new ViewModelProvider(requireActivity()).get(RouterViewModel.class).getLiveRoom();
        messageList = view.findViewById(R.id.uibase_discussion_list);
        EditText input = view.findViewById(R.id.uibase_discussion_input);
        if (callback == null) {
            view.findViewById(R.id.uibase_discussion_title_bar).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.uibase_discussion_close).setOnClickListener(v -> callback.onCloseDiscussion());
        }
        view.findViewById(R.id.uibase_discussion_send).setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            // Blank or whitespace-only input sends nothing and leaves the input as it is.
            if (TextUtils.isEmpty(content)) return;
            liveRoom.getChatVM().sendMessage(content);
            input.setText("");
        });
        // Switches to the main thread because addMessage adds views.
        disposables.add(liveRoom.getChatVM().getObservableOfReceiveMessage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMessage));
    }

    private void addMessage(IMessageModel message) {
        if (messageList == null) return;
        TextView item = new TextView(messageList.getContext());
        // A message with no sender shows an empty name.
        item.setText(getString(R.string.base_qa_item, message.getFrom() == null ? "" : message.getFrom().getName(), message.getContent()));
        messageList.addView(item);
        ScrollView scroll = (ScrollView) messageList.getParent();
        // Posted so the scroll runs after the new row is laid out. The list's parent must be the
        // ScrollView, or the cast throws.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void onDestroyView() {
        // Uses clear rather than dispose, so the same container can take a new subscription if the
        // view is created again.
        disposables.clear();
        messageList = null;
        super.onDestroyView();
    }
}
