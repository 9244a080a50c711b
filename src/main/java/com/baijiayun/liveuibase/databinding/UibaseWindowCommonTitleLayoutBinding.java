/*
 * Binds the shared window title bar, an icon, a name text and a close image, to typed fields. It
 * can be used alone through inflate or bind. UibaseWindowCommonLayoutBinding reaches it by calling
 * bind on the root of its included title container. bind checks the three children in order and
 * throws on the first missing one, so a returned binding has every field set.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowCommonTitleLayoutBinding implements ViewBinding {
    /**
     * Root of the title bar. bind casts the root it is given to ConstraintLayout, so when reached
     * from the enclosing window binding, the included layout's root must be of that type.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageView baseWindowTitleClose;

    public final AppCompatImageView baseWindowTitleIcon;

    public final TextView baseWindowTitleName;

    private UibaseWindowCommonTitleLayoutBinding(ConstraintLayout rootView,
            AppCompatImageView baseWindowTitleClose, AppCompatImageView baseWindowTitleIcon,
            TextView baseWindowTitleName) {
        this.rootView = rootView;
        this.baseWindowTitleClose = baseWindowTitleClose;
        this.baseWindowTitleIcon = baseWindowTitleIcon;
        this.baseWindowTitleName = baseWindowTitleName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UibaseWindowCommonTitleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UibaseWindowCommonTitleLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the returned root is the title bar itself. A true
        // attachToParent then adds it to parent, which must not be null.
        View root = inflater.inflate(R.layout.uibase_window_common_title_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseWindowCommonTitleLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.base_window_title_close;
            AppCompatImageView baseWindowTitleClose = ViewBindings.findChildViewById(rootView, id);
            if (baseWindowTitleClose == null) {
                break missingId;
            }

            id = R.id.base_window_title_icon;
            AppCompatImageView baseWindowTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (baseWindowTitleIcon == null) {
                break missingId;
            }

            id = R.id.base_window_title_name;
            TextView baseWindowTitleName = ViewBindings.findChildViewById(rootView, id);
            if (baseWindowTitleName == null) {
                break missingId;
            }

            return new UibaseWindowCommonTitleLayoutBinding((ConstraintLayout) rootView, baseWindowTitleClose,
                    baseWindowTitleIcon, baseWindowTitleName);
        }
        // id still holds the ID of the first lookup that returned null, so the message names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
