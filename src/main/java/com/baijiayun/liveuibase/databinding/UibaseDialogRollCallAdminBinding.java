/*
 * Binds the admin roll-call dialog layout, rooted in a LinearLayout, to five required children:
 * two AppCompatImageViews, a LinearLayout, a RelativeLayout and a plain View. The inflate
 * overloads create the tree from the layout resource and delegate to bind. bind can also wrap a
 * tree built elsewhere. Each child is looked up under the root, and a single missing one ends the
 * whole bind with a NullPointerException naming it, so every field of a returned binding is
 * non-null.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseDialogRollCallAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivTitle;

  /**
   * Exposed as a LinearLayout, so code can add or remove child views in it directly.
   */
  @NonNull
  public final LinearLayout llUserContainer;

  @NonNull
  public final RelativeLayout rlTitleContainer;

  @NonNull
  public final View rollCallDivider;

  /**
   * Private, so instances only come from bind once all five lookups have succeeded.
   */
  private UibaseDialogRollCallAdminBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivTitle,
      @NonNull LinearLayout llUserContainer, @NonNull RelativeLayout rlTitleContainer,
      @NonNull View rollCallDivider) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.llUserContainer = llUserContainer;
    this.rlTitleContainer = rlTitleContainer;
    this.rollCallDivider = rollCallDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.uibase_dialog_roll_call_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding bind(@NonNull View rootView) {
    // The labeled block jumps to the shared error path with the id that was not found.
    int id;
    missingId: {
      // Checks follow this order and stop at the first gap. If both iv_title and roll_call_divider
      // are missing, only iv_title appears in the exception message.
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_title;
      AppCompatImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ll_user_container;
      LinearLayout llUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUserContainer == null) {
        break missingId;
      }

      id = R.id.rl_title_container;
      RelativeLayout rlTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleContainer == null) {
        break missingId;
      }

      id = R.id.roll_call_divider;
      View rollCallDivider = ViewBindings.findChildViewById(rootView, id);
      if (rollCallDivider == null) {
        break missingId;
      }

      // A root other than a LinearLayout makes this cast throw ClassCastException.
      return new UibaseDialogRollCallAdminBinding((LinearLayout) rootView, ivClose, ivTitle,
          llUserContainer, rlTitleContainer, rollCallDivider);
    }
    // getResourceName expands the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
