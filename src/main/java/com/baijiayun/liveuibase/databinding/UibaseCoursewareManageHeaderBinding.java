/*
 * Binds the courseware manage header, a RelativeLayout root holding two required views: a title
 * TextView and a close image view. The inflate overloads inflate the header layout and call bind,
 * and bind checks both IDs in order before building an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseCourseWareTitle;

  @NonNull
  public final AppCompatImageView windowCourseWareClose;

  private UibaseCoursewareManageHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCourseWareTitle, @NonNull AppCompatImageView windowCourseWareClose) {
    this.rootView = rootView;
    this.baseCourseWareTitle = baseCourseWareTitle;
    this.windowCourseWareClose = windowCourseWareClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_courseware_manage_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view, id is left holding the title ID or the close ID, whichever failed first.
    // If the title is absent, the close ID is never looked up.
    missingId: {
      id = R.id.base_course_ware_title;
      TextView baseCourseWareTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseWareTitle == null) {
        break missingId;
      }

      id = R.id.window_course_ware_close;
      AppCompatImageView windowCourseWareClose = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareClose == null) {
        break missingId;
      }

      // Both lookups have succeeded at this point. The cast requires the root to be a
      // RelativeLayout, or it throws ClassCastException instead of the missing-ID exception.
      return new UibaseCoursewareManageHeaderBinding((RelativeLayout) rootView, baseCourseWareTitle,
          windowCourseWareClose);
    }
    // getResourceName converts the failed ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
