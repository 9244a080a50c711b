/*
 * Binds the courseware-manage layout, whose root is a LinearLayout, to typed references to its
 * required container and its header. The header is wrapped in its own nested binding. Callers can
 * inflate, which builds the view tree and hands it to bind, or they can call bind on a tree they
 * already have. bind looks up each required child and throws if any is missing, so a returned
 * instance never holds a null view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout baseCoursewareContainer;

  /**
   * Holds the header's own binding rather than its raw view, so the header's children are reached
   * through that nested object.
   */
  @NonNull
  public final UibaseCoursewareManageHeaderBinding baseCoursewareHeader;

  private UibaseCoursewareManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout baseCoursewareContainer,
      @NonNull UibaseCoursewareManageHeaderBinding baseCoursewareHeader) {
    this.rootView = rootView;
    this.baseCoursewareContainer = baseCoursewareContainer;
    this.baseCoursewareHeader = baseCoursewareHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is
    // done by hand below, which means attachToParent set to true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.uibase_courseware_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding bind(@NonNull View rootView) {
    // The labeled block jumps to the shared error path with the id that was not found.
    int id;
    missingId: {
      id = R.id.base_courseware_container;
      RelativeLayout baseCoursewareContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_header;
      View baseCoursewareHeader = ViewBindings.findChildViewById(rootView, id);
      if (baseCoursewareHeader == null) {
        break missingId;
      }
      // Binding the header can throw on its own if a view it requires is absent, so a valid
      // container alone does not make this call succeed.
      UibaseCoursewareManageHeaderBinding binding_baseCoursewareHeader = UibaseCoursewareManageHeaderBinding.bind(baseCoursewareHeader);

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout.
      return new UibaseCoursewareManageLayoutBinding((LinearLayout) rootView, baseCoursewareContainer, binding_baseCoursewareHeader);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
