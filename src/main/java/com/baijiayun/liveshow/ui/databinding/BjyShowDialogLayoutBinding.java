/*
 * Holds typed references to the dialog layout's views, found once by id so callers never search
 * the tree. Both inflate overloads end in bind. bind looks up each of the six required children
 * under the root and builds the binding only when all are present. Otherwise it fails naming the
 * first missing id.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveshow.ui.R;

/**
 * View binding for R.layout.bjy_show_dialog_layout: the live-show dialog frame (toolbar, content, confirm button).
 */
public final class BjyShowDialogLayoutBinding implements ViewBinding {
  /**
   * The layout's root view, which getRoot returns. bind casts it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView confirmBt;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final LinearLayout dialogContentRoot;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView toolbarCloseIv;

  @NonNull
  public final TextView toolbarTitleTv;

  /**
   * Private, so bind is the only way in and every field is known to be non-null.
   */
  private BjyShowDialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView confirmBt, @NonNull FrameLayout contentContainer, @NonNull LinearLayout dialogContentRoot, @NonNull LinearLayout toolbar, @NonNull ImageView toolbarCloseIv, @NonNull TextView toolbarTitleTv) {
    this.rootView = rootView;
    this.confirmBt = confirmBt;
    this.contentContainer = contentContainer;
    this.dialogContentRoot = dialogContentRoot;
    this.toolbar = toolbar;
    this.toolbarCloseIv = toolbarCloseIv;
    this.toolbarTitleTv = toolbarTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from XML are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds afterwards, so the binding's root is the layout's own
    // root, never the parent. attachToParent set to true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.bjy_show_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.confirm_bt;
      TextView confirmBt = ViewBindings.findChildViewById(rootView, id);
      if (confirmBt == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialog_content_root;
      LinearLayout dialogContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogContentRoot == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_close_iv;
      ImageView toolbarCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCloseIv == null) {
        break missingId;
      }

      id = R.id.toolbar_title_tv;
      TextView toolbarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind gets a root that is not a FrameLayout.
      return new BjyShowDialogLayoutBinding((FrameLayout) rootView, confirmBt, contentContainer, dialogContentRoot, toolbar, toolbarCloseIv, toolbarTitleTv);
    }
    // getResourceName gives the id's package:type/entry form, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
