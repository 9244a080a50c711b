/*
 * Binds the uibase_answerer_window_detail layout into typed fields: a list, an empty-state image
 * and text, three action texts and a ConstraintLayout root. inflate builds the tree and passes its
 * root to bind. bind treats six views as required and four (the click container and three
 * dividers) as optional. The optional lookups are interleaved with the required ones in field
 * order but never stop the binding. A missing required view makes bind throw a
 * NullPointerException naming its id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable, as are bottomDivider, dividerView and topDivider; bind stores the raw lookup result
   * for these four, so null means the tree did not contain that id.
   */
  @Nullable
  public final RelativeLayout answerDetailClickContainer;

  @Nullable
  public final View bottomDivider;

  @Nullable
  public final View dividerView;

  /**
   * Required; bind refuses to build the binding without it, so code can use it without a null
   * check.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView noDataIv;

  @NonNull
  public final TextView noDataTv;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvReturn;

  @NonNull
  public final TextView tvRightAnswer;

  private UibaseAnswererWindowDetailBinding(@NonNull ConstraintLayout rootView,
      @Nullable RelativeLayout answerDetailClickContainer, @Nullable View bottomDivider,
      @Nullable View dividerView, @NonNull ListView listView, @NonNull ImageView noDataIv,
      @NonNull TextView noDataTv, @Nullable View topDivider, @NonNull StateTextView tvReedit,
      @NonNull TextView tvReturn, @NonNull TextView tvRightAnswer) {
    this.rootView = rootView;
    this.answerDetailClickContainer = answerDetailClickContainer;
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView;
    this.listView = listView;
    this.noDataIv = noDataIv;
    this.noDataTv = noDataTv;
    this.topDivider = topDivider;
    this.tvReedit = tvReedit;
    this.tvReturn = tvReturn;
    this.tvRightAnswer = tvRightAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root itself rather than the parent,
    // which bind relies on.
    View root = inflater.inflate(R.layout.uibase_answerer_window_detail, parent, false);
    if (attachToParent) {
      // If attachToParent is true the parent must not be null, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Optional lookups skip the id assignment and the null check, so a missing optional view
      // leaves the previous id in place and cannot trigger the throw.
      RelativeLayout answerDetailClickContainer = ViewBindings.findChildViewById(rootView,
          R.id.answer_detail_click_container);

      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);

      View dividerView = ViewBindings.findChildViewById(rootView, R.id.divider_view);

      // The id is named listView as it stands in the resources. If the list is present but
      // no_data_tv is missing, the block is left with id set to no_data_tv.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_data_iv;
      ImageView noDataIv = ViewBindings.findChildViewById(rootView, id);
      if (noDataIv == null) {
        break missingId;
      }

      id = R.id.no_data_tv;
      TextView noDataTv = ViewBindings.findChildViewById(rootView, id);
      if (noDataTv == null) {
        break missingId;
      }

      // Sits between required checks, but like the other optional lookups it neither updates id
      // nor breaks out of the block.
      View topDivider = ViewBindings.findChildViewById(rootView, R.id.top_divider);

      id = R.id.tv_reedit;
      StateTextView tvReedit = ViewBindings.findChildViewById(rootView, id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvReturn == null) {
        break missingId;
      }

      // Last required check; reaching the constructor means all six required views were found.
      id = R.id.tv_right_answer;
      TextView tvRightAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvRightAnswer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new UibaseAnswererWindowDetailBinding((ConstraintLayout) rootView,
          answerDetailClickContainer, bottomDivider, dividerView, listView, noDataIv, noDataTv,
          topDivider, tvReedit, tvReturn, tvRightAnswer);
    }
    // The message carries the full resource name, such as package:id/tv_reedit, of the first
    // required view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
