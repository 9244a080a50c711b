/*
 * Binds a RelativeLayout row holding a colour view, a group name, an award icon, an award count
 * and a spacer view. bind looks up five children in a fixed order and builds the binding only when
 * all are found; otherwise it throws with the first missing ID. The root doubles as rlLayoutGroup,
 * so two fields refer to the same RelativeLayout.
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

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;

public final class UibaseLayoutGroupInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGroupAward;

  /**
   * Same object as rootView and getRoot(); a change made through either one affects the one view.
   */
  @NonNull
  public final RelativeLayout rlLayoutGroup;

  @NonNull
  public final TextView tvGroupAwardCount;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final CircleColorView viewGroupColor;

  @NonNull
  public final View viewSpaceActive;

  private UibaseLayoutGroupInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivGroupAward, @NonNull RelativeLayout rlLayoutGroup,
      @NonNull TextView tvGroupAwardCount, @NonNull TextView tvGroupName,
      @NonNull CircleColorView viewGroupColor, @NonNull View viewSpaceActive) {
    this.rootView = rootView;
    this.ivGroupAward = ivGroupAward;
    this.rlLayoutGroup = rlLayoutGroup;
    this.tvGroupAwardCount = tvGroupAwardCount;
    this.tvGroupName = tvGroupName;
    this.viewGroupColor = viewGroupColor;
    this.viewSpaceActive = viewSpaceActive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_group_award;
      AppCompatImageView ivGroupAward = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAward == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself is taken as this view. A wrong root type
      // therefore fails at this cast after iv_group_award is found but before any later ID is
      // checked.
      RelativeLayout rlLayoutGroup = (RelativeLayout) rootView;

      id = R.id.tv_group_award_count;
      TextView tvGroupAwardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAwardCount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.view_group_color;
      // If the view under view_group_color is not a CircleColorView, this assignment throws
      // ClassCastException instead of breaking out with the ID.
      CircleColorView viewGroupColor = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupColor == null) {
        break missingId;
      }

      id = R.id.view_space_active;
      // Held as a plain View, so a widget of any type with this ID is accepted.
      View viewSpaceActive = ViewBindings.findChildViewById(rootView, id);
      if (viewSpaceActive == null) {
        break missingId;
      }

      // rootView and rlLayoutGroup are the same instance, passed twice to fill both fields.
      return new UibaseLayoutGroupInfoBinding((RelativeLayout) rootView, ivGroupAward,
          rlLayoutGroup, tvGroupAwardCount, tvGroupName, viewGroupColor, viewSpaceActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
