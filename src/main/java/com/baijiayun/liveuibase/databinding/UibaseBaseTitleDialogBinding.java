/*
 * Binds the titled dialog layout to typed fields. inflate builds the tree from
 * R.layout.uibase_base_title_dialog, and bind maps the root plus four descendants onto final
 * fields. All five fields are non-null. The four looked-up views make bind throw when absent, and
 * the root itself fills baseDialogRoot, so rootView and baseDialogRoot hold the same object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseBaseTitleDialogBinding implements ViewBinding {
  /**
   * Same object as baseDialogRoot; both come from casting the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Taken from the root by a cast rather than a lookup, since findChildViewById skips the root; it
   * is therefore never null.
   */
  @NonNull
  public final ConstraintLayout baseDialogRoot;

  @NonNull
  public final AppCompatImageView baseDialogTitleCloseIv;

  @NonNull
  public final FrameLayout baseDialogTitleContentContainer;

  @NonNull
  public final View baseDialogTitleDividerLine;

  @NonNull
  public final TextView baseDialogTitleText;

  /**
   * Private; bind has already checked every view it receives.
   */
  private UibaseBaseTitleDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseDialogRoot,
      @NonNull AppCompatImageView baseDialogTitleCloseIv,
      @NonNull FrameLayout baseDialogTitleContentContainer,
      @NonNull View baseDialogTitleDividerLine, @NonNull TextView baseDialogTitleText) {
    this.rootView = rootView;
    this.baseDialogRoot = baseDialogRoot;
    this.baseDialogTitleCloseIv = baseDialogTitleCloseIv;
    this.baseDialogTitleContentContainer = baseDialogTitleContentContainer;
    this.baseDialogTitleDividerLine = baseDialogTitleDividerLine;
    this.baseDialogTitleText = baseDialogTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent only lends LayoutParams, and attaching is done below.
    View root = inflater.inflate(R.layout.uibase_base_title_dialog, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all children exist.
      ConstraintLayout baseDialogRoot = (ConstraintLayout) rootView;

      // id is set before each lookup, so the exception below names the first view that was not
      // found.
      id = R.id.base_dialog_title_close_iv;
      AppCompatImageView baseDialogTitleCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitleCloseIv == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_content_container;
      FrameLayout baseDialogTitleContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitleContentContainer == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_divider_line;
      View baseDialogTitleDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitleDividerLine == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_text;
      TextView baseDialogTitleText = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitleText == null) {
        break missingId;
      }

      // Casts the same object again, so the root argument and baseDialogRoot are identical.
      return new UibaseBaseTitleDialogBinding((ConstraintLayout) rootView, baseDialogRoot,
          baseDialogTitleCloseIv, baseDialogTitleContentContainer, baseDialogTitleDividerLine,
          baseDialogTitleText);
    }
    // Example: if base_dialog_title_text alone is absent, the first three checks pass and the
    // message ends in id/base_dialog_title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
