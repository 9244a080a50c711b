/*
 * Holds typed references to the views of the uibase_window_draw_text_setting layout, whose root
 * must be a RelativeLayout. Both inflate overloads end in bind, which looks up each required child
 * by resource id in a fixed order and passes all eleven views to the private constructor, so every
 * field of a returned binding is filled. If any id has no matching view, bind throws a
 * NullPointerException naming that id instead of returning a partial binding. The view fields are
 * public and final, so callers read the views directly and cannot swap them after binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowDrawTextSettingBinding implements ViewBinding {
    /**
     * Root of the layout, handed back by getRoot; bind casts the view it receives to
     * RelativeLayout to fill this field.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public view field from here on is assigned once, in the constructor, with a view that
     * bind has already checked for null.
     */
    @NonNull
    public final AppCompatImageView baseToolbarTextSettingBold;

    @NonNull
    public final LinearLayout baseToolbarTextSettingColorContainer;

    @NonNull
    public final RelativeLayout baseToolbarTextSettingContainer;

    /**
     * Declared as plain View, like the two size-related View fields further down, so callers
     * needing a subclass API must cast these themselves.
     */
    @NonNull
    public final View baseToolbarTextSettingDivideLine;

    @NonNull
    public final TextView baseToolbarTextSettingSizeSelectorPreview;

    @NonNull
    public final LinearLayout baseToolbarTextSettingSizeSelectorSizes;

    @NonNull
    public final ScrollView baseToolbarTextSettingSizes;

    @NonNull
    public final RelativeLayout baseToolbarTextSettingSizesContainer;

    @NonNull
    public final View baseToolbarTextSettingSizesDividerLine;

    @NonNull
    public final View baseToolbarTextSettingTextSize;

    @NonNull
    public final AppCompatImageView baseToolbarTextSettingTilt;

    /**
     * Private, so instances come only from bind; it stores the references without checking them,
     * relying on bind's null checks.
     */
    private UibaseWindowDrawTextSettingBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView baseToolbarTextSettingBold,
            @NonNull LinearLayout baseToolbarTextSettingColorContainer,
            @NonNull RelativeLayout baseToolbarTextSettingContainer,
            @NonNull View baseToolbarTextSettingDivideLine,
            @NonNull TextView baseToolbarTextSettingSizeSelectorPreview,
            @NonNull LinearLayout baseToolbarTextSettingSizeSelectorSizes,
            @NonNull ScrollView baseToolbarTextSettingSizes,
            @NonNull RelativeLayout baseToolbarTextSettingSizesContainer,
            @NonNull View baseToolbarTextSettingSizesDividerLine,
            @NonNull View baseToolbarTextSettingTextSize,
            @NonNull AppCompatImageView baseToolbarTextSettingTilt) {
        this.rootView = rootView;
        this.baseToolbarTextSettingBold = baseToolbarTextSettingBold;
        this.baseToolbarTextSettingColorContainer = baseToolbarTextSettingColorContainer;
        this.baseToolbarTextSettingContainer = baseToolbarTextSettingContainer;
        this.baseToolbarTextSettingDivideLine = baseToolbarTextSettingDivideLine;
        this.baseToolbarTextSettingSizeSelectorPreview = baseToolbarTextSettingSizeSelectorPreview;
        this.baseToolbarTextSettingSizeSelectorSizes = baseToolbarTextSettingSizeSelectorSizes;
        this.baseToolbarTextSettingSizes = baseToolbarTextSettingSizes;
        this.baseToolbarTextSettingSizesContainer = baseToolbarTextSettingSizesContainer;
        this.baseToolbarTextSettingSizesDividerLine = baseToolbarTextSettingSizesDividerLine;
        this.baseToolbarTextSettingTextSize = baseToolbarTextSettingTextSize;
        this.baseToolbarTextSettingTilt = baseToolbarTextSettingTilt;
    }

    /**
     * Returns the same view that was passed to bind, or that inflate produced, as the ViewBinding
     * interface requires.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container; the caller must
     * add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes LayoutInflater return the layout root rather
        // than the parent, which is what bind needs; parent still supplies layout params, and
        // attaching happens afterwards, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.uibase_window_draw_text_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches below rootView, not rootView itself, for each id; rootView must be the
     * RelativeLayout root of this layout.
     */
    @NonNull
    public static UibaseWindowDrawTextSettingBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        // Checks run in field order, bold first and tilt last, so when several views are missing
        // only the earliest one in this order is reported.
        missingId: {
            id = R.id.base_toolbar_text_setting_bold;
            // findChildViewById is generic, so a view that has this id but a different class fails
            // with ClassCastException at this assignment rather than with the missing-view error.
            AppCompatImageView baseToolbarTextSettingBold = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingBold == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_color_container;
            LinearLayout baseToolbarTextSettingColorContainer = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingColorContainer == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_container;
            RelativeLayout baseToolbarTextSettingContainer = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingContainer == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_divide_line;
            View baseToolbarTextSettingDivideLine = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingDivideLine == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_size_selector_preview;
            TextView baseToolbarTextSettingSizeSelectorPreview = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingSizeSelectorPreview == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_size_selector_sizes;
            LinearLayout baseToolbarTextSettingSizeSelectorSizes = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingSizeSelectorSizes == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_sizes;
            ScrollView baseToolbarTextSettingSizes = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingSizes == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_sizes_container;
            RelativeLayout baseToolbarTextSettingSizesContainer = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingSizesContainer == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_sizes_divider_line;
            View baseToolbarTextSettingSizesDividerLine = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingSizesDividerLine == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_text_size;
            View baseToolbarTextSettingTextSize = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingTextSize == null) {
                break missingId;
            }

            id = R.id.base_toolbar_text_setting_tilt;
            AppCompatImageView baseToolbarTextSettingTilt = ViewBindings.findChildViewById(rootView, id);
            if (baseToolbarTextSettingTilt == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed; the root cast comes after them, so a
            // missing child is reported before a root of the wrong type would throw
            // ClassCastException.
            return new UibaseWindowDrawTextSettingBinding((RelativeLayout) rootView,
                    baseToolbarTextSettingBold, baseToolbarTextSettingColorContainer,
                    baseToolbarTextSettingContainer, baseToolbarTextSettingDivideLine,
                    baseToolbarTextSettingSizeSelectorPreview, baseToolbarTextSettingSizeSelectorSizes,
                    baseToolbarTextSettingSizes, baseToolbarTextSettingSizesContainer,
                    baseToolbarTextSettingSizesDividerLine, baseToolbarTextSettingTextSize,
                    baseToolbarTextSettingTilt);
        }
        // getResourceName gives the full resource name, so a missing bold icon yields a message
        // ending in ":id/base_toolbar_text_setting_bold".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means inflate and bind never hand back a binding with
        // empty fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
