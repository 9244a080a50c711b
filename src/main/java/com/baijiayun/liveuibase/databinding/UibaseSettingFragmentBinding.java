/*
 * Binds the views of the settings-screen layout to typed fields so callers can reach them without
 * repeated lookups. Callers either inflate the layout through one of the inflate methods, which
 * both end in bind, or pass an already inflated root straight to bind. bind looks up each child by
 * resource ID. If any required child is absent, it stops and throws instead of returning a
 * half-filled object. Two of the containers are looked up without that check, so their fields can
 * hold null.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseSettingFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts the root it is given to
     * ConstraintLayout, so a root of another type fails with ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final ScrollView bjyBaseSettingContainer;

    public final TextView bjyBaseSettingCopyRoomId;

    public final View bjyBaseSettingDivider;

    public final LinearLayout bjyBaseSettingRoomIdContainer;

    public final TextView bjyBaseSettingRoomIdTextview;

    /**
     * May be null, because bind stores whatever the lookup returns without checking it. Callers
     * must test it before use, and the same holds for flNavigationContainer.
     */
    public final ScrollView bjyBaseSettingTypeContainer;

    public final FrameLayout flNavigationContainer;

    public final FrameLayout flSettingContainer;

    private UibaseSettingFragmentBinding(ConstraintLayout rootView, ScrollView bjyBaseSettingContainer,
            TextView bjyBaseSettingCopyRoomId, View bjyBaseSettingDivider,
            LinearLayout bjyBaseSettingRoomIdContainer, TextView bjyBaseSettingRoomIdTextview,
            ScrollView bjyBaseSettingTypeContainer, FrameLayout flNavigationContainer,
            FrameLayout flSettingContainer) {
        this.rootView = rootView;
        this.bjyBaseSettingContainer = bjyBaseSettingContainer;
        this.bjyBaseSettingCopyRoomId = bjyBaseSettingCopyRoomId;
        this.bjyBaseSettingDivider = bjyBaseSettingDivider;
        this.bjyBaseSettingRoomIdContainer = bjyBaseSettingRoomIdContainer;
        this.bjyBaseSettingRoomIdTextview = bjyBaseSettingRoomIdTextview;
        this.bjyBaseSettingTypeContainer = bjyBaseSettingTypeContainer;
        this.flNavigationContainer = flNavigationContainer;
        this.flSettingContainer = flSettingContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is not attached
     * to anything.
     */
    public static UibaseSettingFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UibaseSettingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and the
        // root is added by hand afterwards. This way bind always receives the layout root itself.
        // A true attachToParent with a null parent throws from addView.
        View root = inflater.inflate(R.layout.uibase_setting_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseSettingFragmentBinding bind(View rootView) {
        int id;
        // Each required lookup first stores its ID in id. Breaking out of this block therefore
        // leaves id naming the view that was missing, which the code after the block turns into
        // the error message.
        missingId: {
            id = R.id.bjy_base_setting_container;
            ScrollView bjyBaseSettingContainer = ViewBindings.findChildViewById(rootView, id);
            if (bjyBaseSettingContainer == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_copy_room_id;
            TextView bjyBaseSettingCopyRoomId = ViewBindings.findChildViewById(rootView, id);
            if (bjyBaseSettingCopyRoomId == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_divider;
            View bjyBaseSettingDivider = ViewBindings.findChildViewById(rootView, id);
            if (bjyBaseSettingDivider == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_room_id_container;
            LinearLayout bjyBaseSettingRoomIdContainer = ViewBindings.findChildViewById(rootView, id);
            if (bjyBaseSettingRoomIdContainer == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_room_id_textview;
            TextView bjyBaseSettingRoomIdTextview = ViewBindings.findChildViewById(rootView, id);
            if (bjyBaseSettingRoomIdTextview == null) {
                break missingId;
            }

            // Optional views: these may be absent in some layout variants
            ScrollView bjyBaseSettingTypeContainer = ViewBindings.findChildViewById(rootView,
                    R.id.bjy_base_setting_type_container);

            FrameLayout flNavigationContainer = ViewBindings.findChildViewById(rootView,
                    R.id.fl_navigation_container);

            // The two optional lookups above pass their IDs directly and leave id at the room ID
            // text view. Setting id here keeps both this lookup and any error report pointing at
            // fl_setting_container.
            id = R.id.fl_setting_container;
            FrameLayout flSettingContainer = ViewBindings.findChildViewById(rootView, id);
            if (flSettingContainer == null) {
                break missingId;
            }

            return new UibaseSettingFragmentBinding((ConstraintLayout) rootView, bjyBaseSettingContainer,
                    bjyBaseSettingCopyRoomId, bjyBaseSettingDivider, bjyBaseSettingRoomIdContainer,
                    bjyBaseSettingRoomIdTextview, bjyBaseSettingTypeContainer, flNavigationContainer,
                    flSettingContainer);
        }
        // getResourceName gives the full package:type/entry name of the missing ID, so the
        // exception names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
