/*
 * Binds the views of the uibase_window_red_packet_publish_layout layout, whose root must be a
 * ConstraintLayout, to eleven typed public fields. inflate builds the view tree and delegates to
 * bind, which finds each child by id in a fixed order and only builds the binding once all are
 * present. A missing id ends the lookup at once and is reported through a NullPointerException
 * carrying the resource name. Nothing here reads or changes view state; callers act on the views
 * through the fields.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowRedPacketPublishLayoutBinding implements ViewBinding {
    /**
     * Layout root returned by getRoot; filled from the view given to bind after a cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Public view fields from here on are set once by the constructor with views bind has
     * confirmed are present.
     */
    @NonNull
    public final TextView baseRedPacketBtStart;

    /**
     * Typed as AppCompatEditText, as is baseRedPacketScoreInput, so a view with this id of another
     * class fails the typed assignment in bind.
     */
    @NonNull
    public final AppCompatEditText baseRedPacketNumInput;

    @NonNull
    public final TextView baseRedPacketNumSuggest;

    /**
     * The four numbered fields are separate members, each bound to its own id from
     * base_red_packet_num_time_1 to _4, not a collection.
     */
    @NonNull
    public final TextView baseRedPacketNumTime1;

    @NonNull
    public final TextView baseRedPacketNumTime2;

    @NonNull
    public final TextView baseRedPacketNumTime3;

    @NonNull
    public final TextView baseRedPacketNumTime4;

    @NonNull
    public final AppCompatEditText baseRedPacketScoreInput;

    @NonNull
    public final TextView baseRedPacketScoreSuggest;

    @NonNull
    public final LinearLayout baseRedPacketTimeContainer;

    @NonNull
    public final TextView baseRedPacketTimeTitle;

    /**
     * Private; only bind calls it, with views it has already looked up, and it performs no checks
     * of its own.
     */
    private UibaseWindowRedPacketPublishLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView baseRedPacketBtStart,
            @NonNull AppCompatEditText baseRedPacketNumInput,
            @NonNull TextView baseRedPacketNumSuggest, @NonNull TextView baseRedPacketNumTime1,
            @NonNull TextView baseRedPacketNumTime2, @NonNull TextView baseRedPacketNumTime3,
            @NonNull TextView baseRedPacketNumTime4,
            @NonNull AppCompatEditText baseRedPacketScoreInput,
            @NonNull TextView baseRedPacketScoreSuggest,
            @NonNull LinearLayout baseRedPacketTimeContainer,
            @NonNull TextView baseRedPacketTimeTitle) {
        this.rootView = rootView;
        this.baseRedPacketBtStart = baseRedPacketBtStart;
        this.baseRedPacketNumInput = baseRedPacketNumInput;
        this.baseRedPacketNumSuggest = baseRedPacketNumSuggest;
        this.baseRedPacketNumTime1 = baseRedPacketNumTime1;
        this.baseRedPacketNumTime2 = baseRedPacketNumTime2;
        this.baseRedPacketNumTime3 = baseRedPacketNumTime3;
        this.baseRedPacketNumTime4 = baseRedPacketNumTime4;
        this.baseRedPacketScoreInput = baseRedPacketScoreInput;
        this.baseRedPacketScoreSuggest = baseRedPacketScoreSuggest;
        this.baseRedPacketTimeContainer = baseRedPacketTimeContainer;
        this.baseRedPacketTimeTitle = baseRedPacketTimeTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and parentless, leaving the caller to place getRoot() into a container.
     */
    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach off, so the result is this layout's root and not parent;
        // attaching, when asked, is done by addView below and then needs a non-null parent.
        View root = inflater.inflate(R.layout.uibase_window_red_packet_publish_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks through rootView's descendants for each required id; rootView itself must be the
     * ConstraintLayout root.
     */
    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        // Order matters for the error: with both the start button and the time title missing, only
        // base_red_packet_bt_start is named, since it is checked first.
        missingId: {
            id = R.id.base_red_packet_bt_start;
            TextView baseRedPacketBtStart = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketBtStart == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_input;
            AppCompatEditText baseRedPacketNumInput = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumInput == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_suggest;
            TextView baseRedPacketNumSuggest = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumSuggest == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_1;
            TextView baseRedPacketNumTime1 = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumTime1 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_2;
            TextView baseRedPacketNumTime2 = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumTime2 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_3;
            TextView baseRedPacketNumTime3 = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumTime3 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_4;
            TextView baseRedPacketNumTime4 = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketNumTime4 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_score_input;
            AppCompatEditText baseRedPacketScoreInput = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketScoreInput == null) {
                break missingId;
            }

            id = R.id.base_red_packet_score_suggest;
            TextView baseRedPacketScoreSuggest = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketScoreSuggest == null) {
                break missingId;
            }

            // The time container is checked after the score fields even though the time fields sit
            // earlier, so its absence is reported only once every earlier view is found.
            id = R.id.base_red_packet_time_container;
            LinearLayout baseRedPacketTimeContainer = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketTimeContainer == null) {
                break missingId;
            }

            id = R.id.base_red_packet_time_title;
            TextView baseRedPacketTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (baseRedPacketTimeTitle == null) {
                break missingId;
            }

            // Only reached when all eleven views exist; the root cast runs last, so a missing
            // child wins over a root of the wrong class.
            return new UibaseWindowRedPacketPublishLayoutBinding((ConstraintLayout) rootView,
                    baseRedPacketBtStart, baseRedPacketNumInput, baseRedPacketNumSuggest,
                    baseRedPacketNumTime1, baseRedPacketNumTime2, baseRedPacketNumTime3,
                    baseRedPacketNumTime4, baseRedPacketScoreInput, baseRedPacketScoreSuggest,
                    baseRedPacketTimeContainer, baseRedPacketTimeTitle);
        }
        // The full resource name is used for the message, e.g. one ending in
        // ":id/base_red_packet_num_input" when that field is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Bind fails loudly instead of returning null, so a returned binding never has a missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
