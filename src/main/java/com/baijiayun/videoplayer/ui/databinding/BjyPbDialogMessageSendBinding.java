/*
 * Binds the message-send dialog layout's four views to typed fields, so callers look each one up
 * only once. inflate makes the layout, attaches it to the parent if asked, and passes the root to
 * bind. bind looks up each child by id in a fixed order and builds the instance from them. The
 * first id it cannot find stops it with a NullPointerException that names that id. getRoot returns
 * the LinearLayout root, so the layout's root must be a LinearLayout.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.videoplayer.ui.R;

/**
 * View binding for the message send dialog: input box, send button, emoji toggle and the emoji
 * panel's container under a LinearLayout root.
 */
public final class BjyPbDialogMessageSendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView chatIcEmoji;

    @NonNull
    public final FrameLayout dialogMessageSendEmoji;

    @NonNull
    public final EditText etMsgSend;

    @NonNull
    public final TextView tvSend;

    private BjyPbDialogMessageSendBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView chatIcEmoji, @NonNull FrameLayout dialogMessageSendEmoji,
            @NonNull EditText etMsgSend, @NonNull TextView tvSend) {
        this.rootView = rootView;
        this.chatIcEmoji = chatIcEmoji;
        this.dialogMessageSendEmoji = dialogMessageSendEmoji;
        this.etMsgSend = etMsgSend;
        this.tvSend = tvSend;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyPbDialogMessageSendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyPbDialogMessageSendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand afterwards. This way the root
        // still gets the parent's layout params, while attaching depends only on attachToParent.
        // attachToParent set to true needs a non-null parent.
        View root = inflater.inflate(R.layout.bjy_pb_dialog_message_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyPbDialogMessageSendBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the shared error path below, with id
        // still holding the id that failed. Only the success path returns from inside the block.
        missingId: {
            id = R.id.chat_ic_emoji;
            ImageView chatIcEmoji = ViewBindings.findChildViewById(rootView, id);
            if (chatIcEmoji == null) {
                break missingId;
            }
            id = R.id.dialog_message_send_emoji;
            FrameLayout dialogMessageSendEmoji = ViewBindings.findChildViewById(rootView, id);
            if (dialogMessageSendEmoji == null) {
                break missingId;
            }
            id = R.id.et_msg_send;
            EditText etMsgSend = ViewBindings.findChildViewById(rootView, id);
            if (etMsgSend == null) {
                break missingId;
            }
            id = R.id.tv_send;
            TextView tvSend = ViewBindings.findChildViewById(rootView, id);
            if (tvSend == null) {
                break missingId;
            }
            // The cast requires the root view to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new BjyPbDialogMessageSendBinding((LinearLayout) rootView, chatIcEmoji,
                    dialogMessageSendEmoji, etMsgSend, tvSend);
        }
        // getResourceName turns the failing int id into its full package:id/name form for the
        // message, e.g. ending in id/et_msg_send when the input box is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
