/*
 * Binds the upload dialog layout, rooted in a ConstraintLayout, to eight required child views: two
 * RelativeLayout containers, three AppCompatImageViews, two plain divider Views and one TextView
 * of tips. The inflate overloads build the tree from the layout resource and pass it to bind,
 * which can also be called directly on an existing tree. bind resolves the children one at a time
 * in a fixed order, and the first one missing aborts with a NullPointerException naming its id. A
 * constructed binding therefore holds no null views, and because its fields are final it describes
 * one view tree for its whole life.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareUploadDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout baseCoursewareUploadAnimContainer;

  @NonNull
  public final AppCompatImageView baseCoursewareUploadCloseWindow;

  /**
   * Typed as a plain View, like the title divider, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View baseCoursewareUploadContentDividerLine;

  @NonNull
  public final RelativeLayout baseCoursewareUploadStaticContainer;

  @NonNull
  public final TextView baseCoursewareUploadTips;

  @NonNull
  public final View baseDialogTitleDividerLine;

  @NonNull
  public final AppCompatImageView windowCourseWareAddAnimUploadIcon;

  @NonNull
  public final AppCompatImageView windowCourseWareAddStaticUploadIcon;

  /**
   * Private, so the only instances come from bind, after every lookup has succeeded.
   */
  private UibaseCoursewareUploadDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout baseCoursewareUploadAnimContainer,
      @NonNull AppCompatImageView baseCoursewareUploadCloseWindow,
      @NonNull View baseCoursewareUploadContentDividerLine,
      @NonNull RelativeLayout baseCoursewareUploadStaticContainer,
      @NonNull TextView baseCoursewareUploadTips, @NonNull View baseDialogTitleDividerLine,
      @NonNull AppCompatImageView windowCourseWareAddAnimUploadIcon,
      @NonNull AppCompatImageView windowCourseWareAddStaticUploadIcon) {
    this.rootView = rootView;
    this.baseCoursewareUploadAnimContainer = baseCoursewareUploadAnimContainer;
    this.baseCoursewareUploadCloseWindow = baseCoursewareUploadCloseWindow;
    this.baseCoursewareUploadContentDividerLine = baseCoursewareUploadContentDividerLine;
    this.baseCoursewareUploadStaticContainer = baseCoursewareUploadStaticContainer;
    this.baseCoursewareUploadTips = baseCoursewareUploadTips;
    this.baseDialogTitleDividerLine = baseDialogTitleDividerLine;
    this.windowCourseWareAddAnimUploadIcon = windowCourseWareAddAnimUploadIcon;
    this.windowCourseWareAddStaticUploadIcon = windowCourseWareAddStaticUploadIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not generated from any parent and the root
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so a given parent only supplies layout params. The optional
    // addView below does the attaching and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.uibase_courseware_upload_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding bind(@NonNull View rootView) {
    // The labeled block jumps to the shared error path with the id that was not found.
    int id;
    missingId: {
      // Lookups stop at the first absent view. For example, if both the close icon and the tips
      // text are missing, the exception names only the close icon's id, because that id is checked
      // first.
      id = R.id.base_courseware_upload_anim_container;
      RelativeLayout baseCoursewareUploadAnimContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareUploadAnimContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_close_window;
      AppCompatImageView baseCoursewareUploadCloseWindow = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareUploadCloseWindow == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_content_divider_line;
      View baseCoursewareUploadContentDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareUploadContentDividerLine == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_static_container;
      RelativeLayout baseCoursewareUploadStaticContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareUploadStaticContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_tips;
      TextView baseCoursewareUploadTips = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareUploadTips == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_divider_line;
      View baseDialogTitleDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitleDividerLine == null) {
        break missingId;
      }

      id = R.id.window_course_ware_add_anim_upload_icon;
      AppCompatImageView windowCourseWareAddAnimUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareAddAnimUploadIcon == null) {
        break missingId;
      }

      id = R.id.window_course_ware_add_static_upload_icon;
      AppCompatImageView windowCourseWareAddStaticUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareAddStaticUploadIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a ConstraintLayout, even
      // after all eight children were found.
      return new UibaseCoursewareUploadDialogLayoutBinding((ConstraintLayout) rootView,
          baseCoursewareUploadAnimContainer, baseCoursewareUploadCloseWindow,
          baseCoursewareUploadContentDividerLine, baseCoursewareUploadStaticContainer,
          baseCoursewareUploadTips, baseDialogTitleDividerLine, windowCourseWareAddAnimUploadIcon,
          windowCourseWareAddStaticUploadIcon);
    }
    // id still holds the last value assigned before the break, which is the id that failed. For
    // example, a missing tips view leaves id at R.id.base_courseware_upload_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
