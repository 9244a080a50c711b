/*
 * Binds the bonus points window layout to nineteen typed fields. These cover title and close
 * controls, help icons, points text, a TabLayout with a ViewPager, three dividers, a selector row
 * and a bottom container. Both inflate methods inflate the layout and pass its root to bind. bind
 * looks up every child in a fixed order and throws on the first one missing, so a returned binding
 * never holds a null view field. The class keeps no state beyond these references and does not
 * connect the TabLayout to the ViewPager.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.liveuibase.R;
import com.google.android.material.tabs.TabLayout;

public final class UibaseWindowBonusPointsBinding implements ViewBinding {
    /**
     * Root view, typed as ConstraintLayout so callers need no cast. bind requires the layout's
     * root to be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageView bonusPointsCloseIv;

    public final AppCompatImageView bonusPointsHelpIv;

    public final ImageView bonusPointsIv;

    public final TextView bonusPointsMyTv;

    public final TabLayout bonusPointsTab;

    public final AppCompatImageView bonusPointsTabHelpIv;

    public final TextView bonusPointsTv;

    /**
     * Stored exactly as found. This class sets no adapter on it and does not link it to
     * bonusPointsTab, so both must be set up by whoever holds the binding.
     */
    public final ViewPager bonusPointsViewpager;

    public final ConstraintLayout bottomContainer;

    /**
     * divBottom, divSubtitle and divTab are plain View dividers. They are required like every
     * other child, so removing one from the layout makes bind throw.
     */
    public final View divBottom;

    public final View divSubtitle;

    public final View divTab;

    public final ConstraintLayout pointsRankDescContainer;

    public final TextView remainTv;

    public final RelativeLayout selectLlContainer;

    public final AppCompatImageView selectTopArrowIv;

    public final TextView selectTopTv;

    public final TextView titleTv;

    public final RelativeLayout topRl;

    /**
     * Private so that instances come only from bind, which has checked all nineteen view arguments
     * for null before calling it.
     */
    private UibaseWindowBonusPointsBinding(ConstraintLayout rootView, AppCompatImageView bonusPointsCloseIv,
            AppCompatImageView bonusPointsHelpIv, ImageView bonusPointsIv, TextView bonusPointsMyTv,
            TabLayout bonusPointsTab, AppCompatImageView bonusPointsTabHelpIv, TextView bonusPointsTv,
            ViewPager bonusPointsViewpager, ConstraintLayout bottomContainer, View divBottom, View divSubtitle,
            View divTab, ConstraintLayout pointsRankDescContainer, TextView remainTv,
            RelativeLayout selectLlContainer, AppCompatImageView selectTopArrowIv, TextView selectTopTv,
            TextView titleTv, RelativeLayout topRl) {
        this.rootView = rootView;
        this.bonusPointsCloseIv = bonusPointsCloseIv;
        this.bonusPointsHelpIv = bonusPointsHelpIv;
        this.bonusPointsIv = bonusPointsIv;
        this.bonusPointsMyTv = bonusPointsMyTv;
        this.bonusPointsTab = bonusPointsTab;
        this.bonusPointsTabHelpIv = bonusPointsTabHelpIv;
        this.bonusPointsTv = bonusPointsTv;
        this.bonusPointsViewpager = bonusPointsViewpager;
        this.bottomContainer = bottomContainer;
        this.divBottom = divBottom;
        this.divSubtitle = divSubtitle;
        this.divTab = divTab;
        this.pointsRankDescContainer = pointsRankDescContainer;
        this.remainTv = remainTv;
        this.selectLlContainer = selectLlContainer;
        this.selectTopArrowIv = selectTopArrowIv;
        this.selectTopTv = selectTopTv;
        this.titleTv = titleTv;
        this.topRl = topRl;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UibaseWindowBonusPointsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent. The root is first inflated unattached, so bind
     * always receives the layout root rather than the parent.
     */
    public static UibaseWindowBonusPointsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.uibase_window_bonus_points, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UibaseWindowBonusPointsBinding bind(View rootView) {
        int id;
        // Every lookup writes its ID to id before searching, so on a break id names exactly the
        // view that was absent. For example, if remain_tv is missing, the thirteen earlier lookups
        // succeed, id is left at R.id.remain_tv, and the message ends with that resource's name.
        missingId: {
            id = R.id.bonus_points_close_iv;
            AppCompatImageView bonusPointsCloseIv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsCloseIv == null) {
                break missingId;
            }

            id = R.id.bonus_points_help_iv;
            AppCompatImageView bonusPointsHelpIv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsHelpIv == null) {
                break missingId;
            }

            id = R.id.bonus_points_iv;
            ImageView bonusPointsIv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsIv == null) {
                break missingId;
            }

            id = R.id.bonus_points_my_tv;
            TextView bonusPointsMyTv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsMyTv == null) {
                break missingId;
            }

            id = R.id.bonus_points_tab;
            // TabLayout comes from the Material Components library, so the layout must use that
            // class or a subclass at this ID. Any other type fails the cast on assignment.
            TabLayout bonusPointsTab = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsTab == null) {
                break missingId;
            }

            id = R.id.bonus_points_tab_help_iv;
            AppCompatImageView bonusPointsTabHelpIv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsTabHelpIv == null) {
                break missingId;
            }

            id = R.id.bonus_points_tv;
            TextView bonusPointsTv = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsTv == null) {
                break missingId;
            }

            id = R.id.bonus_points_viewpager;
            ViewPager bonusPointsViewpager = ViewBindings.findChildViewById(rootView, id);
            if (bonusPointsViewpager == null) {
                break missingId;
            }

            id = R.id.bottom_container;
            ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.div_bottom;
            View divBottom = ViewBindings.findChildViewById(rootView, id);
            if (divBottom == null) {
                break missingId;
            }

            id = R.id.div_subtitle;
            View divSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (divSubtitle == null) {
                break missingId;
            }

            id = R.id.div_tab;
            View divTab = ViewBindings.findChildViewById(rootView, id);
            if (divTab == null) {
                break missingId;
            }

            id = R.id.points_rank_desc_container;
            ConstraintLayout pointsRankDescContainer = ViewBindings.findChildViewById(rootView, id);
            if (pointsRankDescContainer == null) {
                break missingId;
            }

            id = R.id.remain_tv;
            TextView remainTv = ViewBindings.findChildViewById(rootView, id);
            if (remainTv == null) {
                break missingId;
            }

            id = R.id.select_ll_container;
            RelativeLayout selectLlContainer = ViewBindings.findChildViewById(rootView, id);
            if (selectLlContainer == null) {
                break missingId;
            }

            id = R.id.select_top_arrow_iv;
            AppCompatImageView selectTopArrowIv = ViewBindings.findChildViewById(rootView, id);
            if (selectTopArrowIv == null) {
                break missingId;
            }

            id = R.id.select_top_tv;
            TextView selectTopTv = ViewBindings.findChildViewById(rootView, id);
            if (selectTopTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.top_rl;
            RelativeLayout topRl = ViewBindings.findChildViewById(rootView, id);
            if (topRl == null) {
                break missingId;
            }

            return new UibaseWindowBonusPointsBinding((ConstraintLayout) rootView, bonusPointsCloseIv,
                    bonusPointsHelpIv, bonusPointsIv, bonusPointsMyTv, bonusPointsTab, bonusPointsTabHelpIv,
                    bonusPointsTv, bonusPointsViewpager, bottomContainer, divBottom, divSubtitle, divTab,
                    pointsRankDescContainer, remainTv, selectLlContainer, selectTopArrowIv, selectTopTv, titleTv,
                    topRl);
        }
        // Converts the numeric ID into its resource name for the message. This runs only after a
        // break, so it never sees the ID of a view that was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
