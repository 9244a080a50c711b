/*
 * Collects typed references to the twenty-five views of the uibase_window_responder layout, rooted
 * at a ConstraintLayout. inflate creates the view tree and passes its root to bind, which resolves
 * each required id among the root's descendants, checking them one by one in a fixed order. Only
 * when every lookup succeeds does bind call the private constructor, so a binding either has all
 * fields set or is never created. The first absent id stops the search and becomes part of a
 * NullPointerException message. The fields mix plain views, layouts, a ListView and five
 * StateButton instances, and callers work with them directly since the class holds no other state.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.StateButton;

public final class UibaseWindowResponderBinding implements ViewBinding {
    /**
     * Root ConstraintLayout returned by getRoot; bind casts its argument to this type after all
     * children are found.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field from here on is filled once in the constructor and is non-null
     * because bind rejects any missing view.
     */
    @NonNull
    public final AppCompatImageView baseWindowTitleClose;

    @NonNull
    public final TextView baseWindowTitleName;

    /**
     * Plain View type, so only View methods are available without a cast.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout llResponderWinnerContainer;

    @NonNull
    public final TextView responderBingoGroupTv;

    @NonNull
    public final TextView responderBingoUserTv;

    @NonNull
    public final TextView responderCountdownTimeTv;

    /**
     * One of five StateButton fields, along with finish, publish, reset and revoke; bind assigns
     * the found view to this type, so a view with this id of another class throws
     * ClassCastException there.
     */
    @NonNull
    public final StateButton responderEditAgainBtn;

    @NonNull
    public final StateButton responderFinishBtn;

    /**
     * Typed TextView despite the Btn suffix, as are responderPlusBtn and responderReduceBtn, so
     * StateButton methods are not available on these three.
     */
    @NonNull
    public final TextView responderInviteAnswerBtn;

    @NonNull
    public final TextView responderPlusBtn;

    @NonNull
    public final StateButton responderPublishBtn;

    @NonNull
    public final TextView responderPublishSuccess;

    @NonNull
    public final RelativeLayout responderPublishingRl;

    /**
     * The binding only holds the ListView reference; it sets no adapter, leaving that to callers.
     */
    @NonNull
    public final ListView responderRecordListview;

    @NonNull
    public final TextView responderRecordTv;

    @NonNull
    public final TextView responderReduceBtn;

    @NonNull
    public final StateButton responderResetBtn;

    @NonNull
    public final StateButton responderRevokeBtn;

    @NonNull
    public final LinearLayout responderToPublishContentLl;

    @NonNull
    public final LinearLayout responderToPublishLl;

    @NonNull
    public final RelativeLayout rlFooterContainer;

    /**
     * A nested ConstraintLayout found among the root's descendants, so it is a different view from
     * rootView even though both share a type.
     */
    @NonNull
    public final ConstraintLayout topCl;

    /**
     * Typed as CircleColorView from the imported cropper kit; the binding only stores the
     * reference.
     */
    @NonNull
    public final CircleColorView viewGroupColor;

    @NonNull
    public final LinearLayout winnerGroupItem;

    /**
     * Private; reached only from bind, which supplies all twenty-five views already checked for
     * null, and it copies them into the fields unchanged.
     */
    private UibaseWindowResponderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView baseWindowTitleClose,
            @NonNull TextView baseWindowTitleName, @NonNull View dividerView,
            @NonNull LinearLayout llResponderWinnerContainer,
            @NonNull TextView responderBingoGroupTv, @NonNull TextView responderBingoUserTv,
            @NonNull TextView responderCountdownTimeTv, @NonNull StateButton responderEditAgainBtn,
            @NonNull StateButton responderFinishBtn, @NonNull TextView responderInviteAnswerBtn,
            @NonNull TextView responderPlusBtn, @NonNull StateButton responderPublishBtn,
            @NonNull TextView responderPublishSuccess,
            @NonNull RelativeLayout responderPublishingRl,
            @NonNull ListView responderRecordListview, @NonNull TextView responderRecordTv,
            @NonNull TextView responderReduceBtn, @NonNull StateButton responderResetBtn,
            @NonNull StateButton responderRevokeBtn,
            @NonNull LinearLayout responderToPublishContentLl,
            @NonNull LinearLayout responderToPublishLl,
            @NonNull RelativeLayout rlFooterContainer, @NonNull ConstraintLayout topCl,
            @NonNull CircleColorView viewGroupColor, @NonNull LinearLayout winnerGroupItem) {
        this.rootView = rootView;
        this.baseWindowTitleClose = baseWindowTitleClose;
        this.baseWindowTitleName = baseWindowTitleName;
        this.dividerView = dividerView;
        this.llResponderWinnerContainer = llResponderWinnerContainer;
        this.responderBingoGroupTv = responderBingoGroupTv;
        this.responderBingoUserTv = responderBingoUserTv;
        this.responderCountdownTimeTv = responderCountdownTimeTv;
        this.responderEditAgainBtn = responderEditAgainBtn;
        this.responderFinishBtn = responderFinishBtn;
        this.responderInviteAnswerBtn = responderInviteAnswerBtn;
        this.responderPlusBtn = responderPlusBtn;
        this.responderPublishBtn = responderPublishBtn;
        this.responderPublishSuccess = responderPublishSuccess;
        this.responderPublishingRl = responderPublishingRl;
        this.responderRecordListview = responderRecordListview;
        this.responderRecordTv = responderRecordTv;
        this.responderReduceBtn = responderReduceBtn;
        this.responderResetBtn = responderResetBtn;
        this.responderRevokeBtn = responderRevokeBtn;
        this.responderToPublishContentLl = responderToPublishContentLl;
        this.responderToPublishLl = responderToPublishLl;
        this.rlFooterContainer = rlFooterContainer;
        this.topCl = topCl;
        this.viewGroupColor = viewGroupColor;
        this.winnerGroupItem = winnerGroupItem;
    }

    /**
     * Gives back the root view that bind received, satisfying ViewBinding.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is used, so the root gets no container layout params and the caller must add
     * getRoot() somewhere.
     */
    @NonNull
    public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off returns the layout root that bind needs instead of the parent;
        // parent only supplies layout params. When attachToParent is true the root is added below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.uibase_window_responder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be this layout's ConstraintLayout root; lookups search only its descendants,
     * not rootView itself.
     */
    @NonNull
    public static UibaseWindowResponderBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        // Ids are checked in field order, from base_window_title_close to winner_group_item, so if
        // both the title close icon and the footer container are missing, only
        // base_window_title_close is reported.
        missingId: {
            id = R.id.base_window_title_close;
            // Each lookup narrows to the local's type, so an id found on a view of the wrong class
            // throws ClassCastException here rather than the missing-view error.
            AppCompatImageView baseWindowTitleClose = ViewBindings.findChildViewById(rootView, id);
            if (baseWindowTitleClose == null) {
                break missingId;
            }

            id = R.id.base_window_title_name;
            TextView baseWindowTitleName = ViewBindings.findChildViewById(rootView, id);
            if (baseWindowTitleName == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.ll_responder_winner_container;
            LinearLayout llResponderWinnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (llResponderWinnerContainer == null) {
                break missingId;
            }

            id = R.id.responder_bingo_group_tv;
            TextView responderBingoGroupTv = ViewBindings.findChildViewById(rootView, id);
            if (responderBingoGroupTv == null) {
                break missingId;
            }

            id = R.id.responder_bingo_user_tv;
            TextView responderBingoUserTv = ViewBindings.findChildViewById(rootView, id);
            if (responderBingoUserTv == null) {
                break missingId;
            }

            id = R.id.responder_countdown_time_tv;
            TextView responderCountdownTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (responderCountdownTimeTv == null) {
                break missingId;
            }

            id = R.id.responder_edit_again_btn;
            // Lookups of the five StateButton ids follow the same pattern; none of them is set up
            // or styled in bind.
            StateButton responderEditAgainBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderEditAgainBtn == null) {
                break missingId;
            }

            id = R.id.responder_finish_btn;
            StateButton responderFinishBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderFinishBtn == null) {
                break missingId;
            }

            id = R.id.responder_invite_answer_btn;
            TextView responderInviteAnswerBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderInviteAnswerBtn == null) {
                break missingId;
            }

            id = R.id.responder_plus_btn;
            TextView responderPlusBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderPlusBtn == null) {
                break missingId;
            }

            id = R.id.responder_publish_btn;
            StateButton responderPublishBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderPublishBtn == null) {
                break missingId;
            }

            id = R.id.responder_publish_success;
            TextView responderPublishSuccess = ViewBindings.findChildViewById(rootView, id);
            if (responderPublishSuccess == null) {
                break missingId;
            }

            id = R.id.responder_publishing_rl;
            RelativeLayout responderPublishingRl = ViewBindings.findChildViewById(rootView, id);
            if (responderPublishingRl == null) {
                break missingId;
            }

            id = R.id.responder_record_listview;
            ListView responderRecordListview = ViewBindings.findChildViewById(rootView, id);
            if (responderRecordListview == null) {
                break missingId;
            }

            id = R.id.responder_record_tv;
            TextView responderRecordTv = ViewBindings.findChildViewById(rootView, id);
            if (responderRecordTv == null) {
                break missingId;
            }

            id = R.id.responder_reduce_btn;
            TextView responderReduceBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderReduceBtn == null) {
                break missingId;
            }

            id = R.id.responder_reset_btn;
            StateButton responderResetBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderResetBtn == null) {
                break missingId;
            }

            id = R.id.responder_revoke_btn;
            StateButton responderRevokeBtn = ViewBindings.findChildViewById(rootView, id);
            if (responderRevokeBtn == null) {
                break missingId;
            }

            id = R.id.responder_to_publish_content_ll;
            LinearLayout responderToPublishContentLl = ViewBindings.findChildViewById(rootView, id);
            if (responderToPublishContentLl == null) {
                break missingId;
            }

            id = R.id.responder_to_publish_ll;
            LinearLayout responderToPublishLl = ViewBindings.findChildViewById(rootView, id);
            if (responderToPublishLl == null) {
                break missingId;
            }

            id = R.id.rl_footer_container;
            RelativeLayout rlFooterContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlFooterContainer == null) {
                break missingId;
            }

            id = R.id.top_cl;
            // topCl is looked up like any other child, so a layout where top_cl is only the root's
            // own id would fail this check.
            ConstraintLayout topCl = ViewBindings.findChildViewById(rootView, id);
            if (topCl == null) {
                break missingId;
            }

            id = R.id.view_group_color;
            CircleColorView viewGroupColor = ViewBindings.findChildViewById(rootView, id);
            if (viewGroupColor == null) {
                break missingId;
            }

            id = R.id.winner_group_item;
            LinearLayout winnerGroupItem = ViewBindings.findChildViewById(rootView, id);
            if (winnerGroupItem == null) {
                break missingId;
            }

            // Runs only after all twenty-five views are found; the cast of rootView comes last, so
            // missing children are reported before a root of the wrong class.
            return new UibaseWindowResponderBinding((ConstraintLayout) rootView,
                    baseWindowTitleClose, baseWindowTitleName, dividerView,
                    llResponderWinnerContainer, responderBingoGroupTv, responderBingoUserTv,
                    responderCountdownTimeTv, responderEditAgainBtn, responderFinishBtn,
                    responderInviteAnswerBtn, responderPlusBtn, responderPublishBtn,
                    responderPublishSuccess, responderPublishingRl, responderRecordListview,
                    responderRecordTv, responderReduceBtn, responderResetBtn, responderRevokeBtn,
                    responderToPublishContentLl, responderToPublishLl, rlFooterContainer, topCl,
                    viewGroupColor, winnerGroupItem);
        }
        // getResourceName turns the saved id into its full name, e.g. a message ending in
        // ":id/responder_publish_btn" when that button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here instead of returning null means inflate and bind either return a complete
        // binding or throw.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
