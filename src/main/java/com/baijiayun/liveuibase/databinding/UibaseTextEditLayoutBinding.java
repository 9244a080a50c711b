/*
 * Binds a text entry layout, an EditText plus a LinearLayout send control, to typed fields.
 * inflate inflates the layout and hands the root to bind. bind returns a binding only when both
 * views are found, and otherwise throws naming the missing one.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseTextEditLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout baseMessageSendBtn;

    public final EditText baseMessageSendEt;

    private UibaseTextEditLayoutBinding(LinearLayout rootView, LinearLayout baseMessageSendBtn,
            EditText baseMessageSendEt) {
        this.rootView = rootView;
        this.baseMessageSendBtn = baseMessageSendBtn;
        this.baseMessageSendEt = baseMessageSendEt;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static UibaseTextEditLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UibaseTextEditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, the parent must be non-null, since the root is added through
        // an explicit addView call rather than by the inflater.
        View root = inflater.inflate(R.layout.uibase_text_edit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseTextEditLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.base_message_send_btn;
            LinearLayout baseMessageSendBtn = ViewBindings.findChildViewById(rootView, id);
            if (baseMessageSendBtn == null) {
                break missingId;
            }

            id = R.id.base_message_send_et;
            EditText baseMessageSendEt = ViewBindings.findChildViewById(rootView, id);
            if (baseMessageSendEt == null) {
                break missingId;
            }

            return new UibaseTextEditLayoutBinding((LinearLayout) rootView, baseMessageSendBtn, baseMessageSendEt);
        }
        // Reached only through a break, with id set to the lookup that returned null. The
        // exception type is NullPointerException even though nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
