/*
 * Binds the uibase_answerer_window_question layout into typed fields: inflate creates the tree and
 * bind finds each child by id. Unlike the other answerer bindings, every one of its eighteen child
 * views is required, so no field here is null after a successful bind. The views cover countdown
 * and remark inputs, a show-answer switch, option and judgement containers, and the reset and
 * publish actions. Any missing id stops bind with a NullPointerException naming that id, and a
 * root that is not a ConstraintLayout fails the final cast.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowQuestionBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which is how ViewBinding users reach the top of the tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final EditText etCountdown;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivSub;

  @NonNull
  public final LinearLayout llJudgementContainer;

  /**
   * A LinearLayout here, while the same ll_options_container id binds to a RelativeLayout in the
   * options and answering bindings; each binding casts to its own declared type.
   */
  @NonNull
  public final LinearLayout llOptionsContainer;

  @NonNull
  public final RelativeLayout remarkContainer;

  /**
   * This is the platform android.widget.Switch, so a layout using another switch class under this
   * id would fail the typed assignment in bind.
   */
  @NonNull
  public final Switch swShowAnswer;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final StateTextView tvJudgement;

  @NonNull
  public final StateTextView tvOptions;

  @NonNull
  public final StateTextView tvPublish;

  @NonNull
  public final TextView tvRemarkCount;

  @NonNull
  public final StateTextView tvReset;

  @NonNull
  public final TextView tvShowAnswer;

  /**
   * Private; instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private UibaseAnswererWindowQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout detailContainer, @NonNull View dividerView1,
      @NonNull View dividerView2, @NonNull EditText etCountdown, @NonNull EditText etRemark,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivSub,
      @NonNull LinearLayout llJudgementContainer, @NonNull LinearLayout llOptionsContainer,
      @NonNull RelativeLayout remarkContainer, @NonNull Switch swShowAnswer,
      @NonNull TextView tvCountDown, @NonNull StateTextView tvJudgement,
      @NonNull StateTextView tvOptions, @NonNull StateTextView tvPublish,
      @NonNull TextView tvRemarkCount, @NonNull StateTextView tvReset,
      @NonNull TextView tvShowAnswer) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.etCountdown = etCountdown;
    this.etRemark = etRemark;
    this.ivAdd = ivAdd;
    this.ivSub = ivSub;
    this.llJudgementContainer = llJudgementContainer;
    this.llOptionsContainer = llOptionsContainer;
    this.remarkContainer = remarkContainer;
    this.swShowAnswer = swShowAnswer;
    this.tvCountDown = tvCountDown;
    this.tvJudgement = tvJudgement;
    this.tvOptions = tvOptions;
    this.tvPublish = tvPublish;
    this.tvRemarkCount = tvRemarkCount;
    this.tvReset = tvReset;
    this.tvShowAnswer = tvShowAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root instead of the parent, so bind
    // gets the tree it expects.
    View root = inflater.inflate(R.layout.uibase_answerer_window_question, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with null this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Each required lookup stores its id in id before searching, so when a check breaks out, id
      // holds exactly the view that was not found.
      id = R.id.detail_container;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.divider_view1;
      View dividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView1 == null) {
        break missingId;
      }

      id = R.id.divider_view2;
      View dividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView2 == null) {
        break missingId;
      }

      id = R.id.et_countdown;
      // findChildViewById's result is cast to the declared type on assignment, so a view with this
      // id that is not an EditText throws ClassCastException instead of returning null.
      EditText etCountdown = ViewBindings.findChildViewById(rootView, id);
      if (etCountdown == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.iv_add;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      AppCompatImageView ivSub = ViewBindings.findChildViewById(rootView, id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.ll_judgement_container;
      LinearLayout llJudgementContainer = ViewBindings.findChildViewById(rootView, id);
      if (llJudgementContainer == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      // The lookup is typed by this binding's field, so the view under this id must be a
      // LinearLayout in this layout.
      LinearLayout llOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.remark_container;
      RelativeLayout remarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (remarkContainer == null) {
        break missingId;
      }

      id = R.id.sw_show_answer;
      // Order matters only for reporting: if both sw_show_answer and tv_publish are missing, the
      // message names sw_show_answer, because it is checked first.
      Switch swShowAnswer = ViewBindings.findChildViewById(rootView, id);
      if (swShowAnswer == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_judgement;
      StateTextView tvJudgement = ViewBindings.findChildViewById(rootView, id);
      if (tvJudgement == null) {
        break missingId;
      }

      id = R.id.tv_options;
      StateTextView tvOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvOptions == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      StateTextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_remark_count;
      TextView tvRemarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkCount == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      StateTextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_show_answer;
      TextView tvShowAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAnswer == null) {
        // Last of the eighteen checks; passing it means every field handed to the constructor is
        // non-null.
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout, even after every child was found.
      return new UibaseAnswererWindowQuestionBinding((ConstraintLayout) rootView, detailContainer,
          dividerView1, dividerView2, etCountdown, etRemark, ivAdd, ivSub, llJudgementContainer,
          llOptionsContainer, remarkContainer, swShowAnswer, tvCountDown, tvJudgement, tvOptions,
          tvPublish, tvRemarkCount, tvReset, tvShowAnswer);
    }
    // getResourceName turns the stored id into text of the form package:id/et_remark, which
    // becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying the view name, rather than a null field
    // surfacing later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
