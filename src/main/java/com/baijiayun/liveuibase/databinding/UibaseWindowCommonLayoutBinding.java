/*
 * Binds a window frame layout made of a content container and an included title bar. The title bar
 * is exposed through its own UibaseWindowCommonTitleLayoutBinding rather than as a plain view.
 * bind finds the content container, then finds the title bar root and delegates to the title
 * binding's bind. A successful result therefore means the required views of both this layout and
 * the title bar exist.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowCommonLayoutBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout uibaseWindowContentContainer;

    /**
     * A nested binding, not a View. The title bar's root is reached through its getRoot, and its
     * children through its own fields.
     */
    public final UibaseWindowCommonTitleLayoutBinding uibaseWindowTitleContainer;

    private UibaseWindowCommonLayoutBinding(RelativeLayout rootView,
            RelativeLayout uibaseWindowContentContainer,
            UibaseWindowCommonTitleLayoutBinding uibaseWindowTitleContainer) {
        this.rootView = rootView;
        this.uibaseWindowContentContainer = uibaseWindowContentContainer;
        this.uibaseWindowTitleContainer = uibaseWindowTitleContainer;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static UibaseWindowCommonLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UibaseWindowCommonLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.uibase_window_common_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseWindowCommonLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.uibase_window_content_container;
            RelativeLayout uibaseWindowContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (uibaseWindowContentContainer == null) {
                break missingId;
            }

            id = R.id.uibase_window_title_container;
            // Looked up as a plain View first, because the included layout is bound separately in
            // the next step.
            View _uibaseWindowTitleContainer = ViewBindings.findChildViewById(rootView, id);
            if (_uibaseWindowTitleContainer == null) {
                break missingId;
            }
            // Any view missing inside the title bar throws from the nested bind, with that view's
            // ID, before this method builds its own result.
            UibaseWindowCommonTitleLayoutBinding uibaseWindowTitleContainer = UibaseWindowCommonTitleLayoutBinding.bind(_uibaseWindowTitleContainer);

            return new UibaseWindowCommonLayoutBinding((RelativeLayout) rootView, uibaseWindowContentContainer, uibaseWindowTitleContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
