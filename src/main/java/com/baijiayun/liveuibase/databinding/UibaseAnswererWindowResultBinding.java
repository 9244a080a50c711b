/*
 * Binds the answerer result layout to typed fields. Both inflate overloads build the tree from
 * R.layout.uibase_answerer_window_result and pass its root to bind, which looks up each descendant
 * by id and feeds the private constructor. Six views (barChart, tvDetail, tvPublishCount,
 * tvReedit, tvRemark, tvUseTime) are required, and bind throws when any is absent. The two
 * containers and two dividers are looked up but never checked, so those fields may be null. An
 * instance only holds references set once in the constructor.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowResultBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final RelativeLayout answerResultClickContainer;

  @Nullable
  public final RelativeLayout answerResultHeaderContainer;

  /**
   * First required view bind checks, so if it is absent it is reported ahead of any other.
   */
  @NonNull
  public final AnswererBarChart barChart;

  @Nullable
  public final View bottomDivider;

  @Nullable
  public final View topDivider;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvPublishCount;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUseTime;

  private UibaseAnswererWindowResultBinding(@NonNull ConstraintLayout rootView,
      @Nullable RelativeLayout answerResultClickContainer,
      @Nullable RelativeLayout answerResultHeaderContainer, @NonNull AnswererBarChart barChart,
      @Nullable View bottomDivider, @Nullable View topDivider, @NonNull TextView tvDetail,
      @NonNull TextView tvPublishCount, @NonNull StateTextView tvReedit, @NonNull TextView tvRemark,
      @NonNull TextView tvUseTime) {
    this.rootView = rootView;
    this.answerResultClickContainer = answerResultClickContainer;
    this.answerResultHeaderContainer = answerResultHeaderContainer;
    this.barChart = barChart;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.tvDetail = tvDetail;
    this.tvPublishCount = tvPublishCount;
    this.tvReedit = tvReedit;
    this.tvRemark = tvRemark;
    this.tvUseTime = tvUseTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means layout_ attributes on the layout's root element are not turned into
    // LayoutParams; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies LayoutParams for the root;
    // attaching, if asked, is done by the addView just below.
    View root = inflater.inflate(R.layout.uibase_answerer_window_result, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // id is reassigned before every lookup, so at a break it holds the id that failed; unchecked
      // lookups overwrite it harmlessly, since the next required lookup sets it again.
      id = R.id.answer_result_click_container;
      // findChildViewById searches the root's descendants, not the root itself.
      RelativeLayout answerResultClickContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.answer_result_header_container;
      RelativeLayout answerResultHeaderContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.barChart;
      AnswererBarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_publish_count;
      TextView tvPublishCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishCount == null) {
        break missingId;
      }

      id = R.id.tv_reedit;
      StateTextView tvReedit = ViewBindings.findChildViewById(rootView, id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView tvUseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTime == null) {
        break missingId;
      }

      // Reached only after every required view was found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new UibaseAnswererWindowResultBinding((ConstraintLayout) rootView,
          answerResultClickContainer, answerResultHeaderContainer, barChart, bottomDivider,
          topDivider, tvDetail, tvPublishCount, tvReedit, tvRemark, tvUseTime);
    }
    // Reached only through a break. Example: with tv_publish_count absent, id still holds
    // R.id.tv_publish_count, so the message ends in id/tv_publish_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
