/*
 * Binds the fragment_ppt_manager_navigation layout, whose LinearLayout root also serves as the
 * bjyBaseSettingTypeContainer field, alongside three text views. bind looks up the three text
 * views by ID in declaration order and throws a NullPointerException naming the first one missing.
 * The inflate overloads only create the tree and delegate to bind.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class FragmentPptManagerNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as getRoot(), because this container is the layout's root view
   * rather than one of its children.
   */
  @NonNull
  public final LinearLayout bjyBaseSettingTypeContainer;

  @NonNull
  public final TextView windowCourseWareClassFilesTv;

  @NonNull
  public final TextView windowCourseWareCloudFilesTv;

  @NonNull
  public final TextView windowCourseWareHomeworkTv;

  private FragmentPptManagerNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bjyBaseSettingTypeContainer,
      @NonNull TextView windowCourseWareClassFilesTv,
      @NonNull TextView windowCourseWareCloudFilesTv, @NonNull TextView windowCourseWareHomeworkTv) {
    this.rootView = rootView;
    this.bjyBaseSettingTypeContainer = bjyBaseSettingTypeContainer;
    this.windowCourseWareClassFilesTv = windowCourseWareClassFilesTv;
    this.windowCourseWareCloudFilesTv = windowCourseWareCloudFilesTv;
    this.windowCourseWareHomeworkTv = windowCourseWareHomeworkTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true the parent must be non-null, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_ppt_manager_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-LinearLayout root fails with
      // ClassCastException ahead of the ID checks. It is taken directly because
      // ViewBindings.findChildViewById searches only the root's descendants, never the root
      // itself.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.window_course_ware_class_files_tv;
      TextView windowCourseWareClassFilesTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareClassFilesTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_cloud_files_tv;
      TextView windowCourseWareCloudFilesTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareCloudFilesTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_homework_tv;
      TextView windowCourseWareHomeworkTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareHomeworkTv == null) {
        break missingId;
      }

      return new FragmentPptManagerNavigationBinding((LinearLayout) rootView, rootView2,
          windowCourseWareClassFilesTv, windowCourseWareCloudFilesTv, windowCourseWareHomeworkTv);
    }
    // Reached only by a break. getResourceName turns the failing id into its package:id/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
