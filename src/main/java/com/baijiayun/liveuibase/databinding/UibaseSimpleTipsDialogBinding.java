/*
 * Binds the simple tips dialog layout to typed fields: title, content text, its container, and the
 * negative and positive StateTextView buttons. Both inflate methods end in bind. bind looks up all
 * five children by ID and either returns a fully filled binding or throws, naming the first
 * missing view. There are no optional views here, so no field is null after a successful bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseSimpleTipsDialogBinding implements ViewBinding {
    /**
     * Root of the inflated dialog layout. bind casts the root it receives to LinearLayout, so
     * binding a root of any other type throws ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView simpleTipsContent;

    public final LinearLayout simpleTipsContentLl;

    public final StateTextView simpleTipsDialogNegative;

    public final StateTextView simpleTipsDialogPositive;

    public final TextView simpleTipsTitle;

    private UibaseSimpleTipsDialogBinding(LinearLayout rootView, TextView simpleTipsContent,
            LinearLayout simpleTipsContentLl, StateTextView simpleTipsDialogNegative,
            StateTextView simpleTipsDialogPositive, TextView simpleTipsTitle) {
        this.rootView = rootView;
        this.simpleTipsContent = simpleTipsContent;
        this.simpleTipsContentLl = simpleTipsContentLl;
        this.simpleTipsDialogNegative = simpleTipsDialogNegative;
        this.simpleTipsDialogPositive = simpleTipsDialogPositive;
        this.simpleTipsTitle = simpleTipsTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static UibaseSimpleTipsDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UibaseSimpleTipsDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params, and the root is attached by hand afterwards
        // when requested. A true attachToParent with a null parent throws from addView.
        View root = inflater.inflate(R.layout.uibase_simple_tips_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseSimpleTipsDialogBinding bind(View rootView) {
        int id;
        // Lookups run in a fixed order, and the first one that returns null breaks out with id
        // still holding that view's ID. Only the first missing view is reported, even if several
        // are absent.
        missingId: {
            id = R.id.simple_tips_content;
            TextView simpleTipsContent = ViewBindings.findChildViewById(rootView, id);
            if (simpleTipsContent == null) {
                break missingId;
            }

            id = R.id.simple_tips_content_ll;
            LinearLayout simpleTipsContentLl = ViewBindings.findChildViewById(rootView, id);
            if (simpleTipsContentLl == null) {
                break missingId;
            }

            id = R.id.simple_tips_dialog_negative;
            // The lookup result is cast to the local's declared type. A view with this ID that is
            // not a StateTextView therefore fails with ClassCastException instead of yielding
            // null.
            StateTextView simpleTipsDialogNegative = ViewBindings.findChildViewById(rootView, id);
            if (simpleTipsDialogNegative == null) {
                break missingId;
            }

            id = R.id.simple_tips_dialog_positive;
            StateTextView simpleTipsDialogPositive = ViewBindings.findChildViewById(rootView, id);
            if (simpleTipsDialogPositive == null) {
                break missingId;
            }

            id = R.id.simple_tips_title;
            TextView simpleTipsTitle = ViewBindings.findChildViewById(rootView, id);
            if (simpleTipsTitle == null) {
                break missingId;
            }

            return new UibaseSimpleTipsDialogBinding((LinearLayout) rootView, simpleTipsContent, simpleTipsContentLl,
                    simpleTipsDialogNegative, simpleTipsDialogPositive, simpleTipsTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
