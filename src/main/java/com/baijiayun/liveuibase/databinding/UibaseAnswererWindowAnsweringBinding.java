/*
 * Binds the uibase_answerer_window_answering layout into typed fields: inflate builds the view
 * tree and bind looks up each child by id. Six views are required and cause an exception when
 * absent. The other three (the click container and the two dividers) are looked up without a check
 * and may be null, so a tree without them still binds. Callers read the views through the public
 * final fields and the ConstraintLayout root through getRoot.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowAnsweringBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final LinearLayout answeringClickContainer;

  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvEnd;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final StateTextView tvRevoke;

  @NonNull
  public final TextView tvSubmitCount;

  private UibaseAnswererWindowAnsweringBinding(@NonNull ConstraintLayout rootView,
      @Nullable LinearLayout answeringClickContainer, @Nullable View bottomDivider,
      @NonNull RelativeLayout llOptionsContainer, @Nullable View topDivider,
      @NonNull StateTextView tvEnd, @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark,
      @NonNull StateTextView tvRevoke, @NonNull TextView tvSubmitCount) {
    this.rootView = rootView;
    this.answeringClickContainer = answeringClickContainer;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.topDivider = topDivider;
    this.tvEnd = tvEnd;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvRevoke = tvRevoke;
    this.tvSubmitCount = tvSubmitCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout's root, not the parent; that
    // root is what bind expects to receive.
    View root = inflater.inflate(R.layout.uibase_answerer_window_answering, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Optional lookups leave id untouched and have no null check, so a missing optional view
      // just becomes a null field and never reaches the throw below.
      LinearLayout answeringClickContainer = ViewBindings.findChildViewById(rootView,
          R.id.answering_click_container);

      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);

      // Required views are checked in declaration order, so the error names the earliest one
      // missing: if both tv_end and tv_remark are absent, the message names tv_end.
      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      View topDivider = ViewBindings.findChildViewById(rootView, R.id.top_divider);

      id = R.id.tv_end;
      StateTextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      StateTextView tvRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_submit_count;
      TextView tvSubmitCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout.
      return new UibaseAnswererWindowAnsweringBinding((ConstraintLayout) rootView,
          answeringClickContainer, bottomDivider, llOptionsContainer, topDivider, tvEnd,
          tvEndtimeTip, tvRemark, tvRevoke, tvSubmitCount);
    }
    // Resolves the id to a name of the form package:id/tv_end so the exception says which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
