/*
 * Binds the uibase_answerer_window layout, whose root is a RelativeLayout, into typed fields.
 * inflate creates the view tree and passes its root to bind. bind requires the divider line, title
 * container, content container and name text, and treats the close icon as optional. A failed
 * required lookup ends in a NullPointerException naming that view's id.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View baseAnswerDividerLine;

  @NonNull
  public final RelativeLayout baseAnswerTitleContainer;

  /**
   * The only optional view here: bind stores whatever the lookup returns, so this is null when the
   * tree has no iv_close and callers must check it.
   */
  @Nullable
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvName;

  private UibaseAnswererWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull View baseAnswerDividerLine, @NonNull RelativeLayout baseAnswerTitleContainer,
      @Nullable AppCompatImageView ivClose, @NonNull LinearLayout llContainer,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.baseAnswerDividerLine = baseAnswerDividerLine;
    this.baseAnswerTitleContainer = baseAnswerTitleContainer;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToRoot false the inflater returns the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.uibase_answerer_window, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Lookups run in field order, so if the divider line and tv_name are both missing, only
      // base_answer_divider_line is reported.
      id = R.id.base_answer_divider_line;
      View baseAnswerDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (baseAnswerDividerLine == null) {
        break missingId;
      }

      id = R.id.base_answer_title_container;
      RelativeLayout baseAnswerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseAnswerTitleContainer == null) {
        break missingId;
      }

      // Looked up without setting id or checking for null, so its absence cannot cause the throw.
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.iv_close);

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind throws ClassCastException for any other root
      // type.
      return new UibaseAnswererWindowBinding((RelativeLayout) rootView, baseAnswerDividerLine,
          baseAnswerTitleContainer, ivClose, llContainer, tvName);
    }
    // Converts the last id tried into its resource name, so the message reads like
    // package:id/ll_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
