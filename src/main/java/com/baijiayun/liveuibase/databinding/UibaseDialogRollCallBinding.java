/*
 * Binds the student roll-call dialog layout to two required TextViews and three optional views.
 * The root is kept as a plain View with no cast. bind is reached from inflate or called on an
 * existing tree. A missing required view raises a NullPointerException, while a missing optional
 * view simply leaves its field null.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseDialogRollCallBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Nullable, like tvRollCallContainer and tvTitle, so callers must null-check these three fields
   * before using them.
   */
  @Nullable
  public final View dividerView;

  @NonNull
  public final TextView tvRollCallAnswer;

  @Nullable
  public final LinearLayout tvRollCallContainer;

  @NonNull
  public final TextView tvRollCallTip;

  @Nullable
  public final TextView tvTitle;

  /**
   * The optional parameters may arrive as null, and they are stored as given.
   */
  private UibaseDialogRollCallBinding(@NonNull View rootView, @Nullable View dividerView,
      @NonNull TextView tvRollCallAnswer, @Nullable LinearLayout tvRollCallContainer,
      @NonNull TextView tvRollCallTip, @Nullable TextView tvTitle) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.tvRollCallAnswer = tvRollCallAnswer;
    this.tvRollCallContainer = tvRollCallContainer;
    this.tvRollCallTip = tvRollCallTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the parent only supplies layout params; attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_dialog_roll_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseDialogRollCallBinding bind(@NonNull View rootView) {
    // Only the answer and tip views are required; the others may be absent in some layout variants.
    int id;
    missingId: {
      id = R.id.divider_view;
      // A null result here is not checked and passes straight through to the field; only the
      // answer and tip lookups can break out.
      View dividerView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_roll_call_answer;
      TextView tvRollCallAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCallAnswer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_container;
      LinearLayout tvRollCallContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_roll_call_tip;
      TextView tvRollCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCallTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);

      // No cast is done on the root, so bind accepts a root of any View type.
      return new UibaseDialogRollCallBinding(rootView, dividerView, tvRollCallAnswer,
          tvRollCallContainer, tvRollCallTip, tvTitle);
    }
    // Only a missing answer or tip view reaches this point, so id is one of those two at this
    // step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
