/*
 * Binds the camera settings layout, whose three switch-and-label pairs are found by id and exposed
 * as public final fields. Both inflate overloads end in bind. bind checks the six children in
 * declaration order and casts the root to ConstraintLayout only afterwards, so a missing child is
 * reported before a wrongly typed root is detected. On success the container field and getRoot
 * return the same ConstraintLayout. Any missing child ends in a NullPointerException naming the
 * first id that was not found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

public final class BjyBaseLayoutSettingCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOpenText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOrientationSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOrientationText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraQualitySwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraQualityText;

  /**
   * Filled by bind from the root view rather than from a lookup, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingCameraSettingContainer;

  private BjyBaseLayoutSettingCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingCameraOpenSwitch,
      @NonNull TextView bjyBaseSettingCameraOpenText,
      @NonNull SettingSwitch bjyBaseSettingCameraOrientationSwitch,
      @NonNull TextView bjyBaseSettingCameraOrientationText,
      @NonNull SettingSwitch bjyBaseSettingCameraQualitySwitch,
      @NonNull TextView bjyBaseSettingCameraQualityText,
      @NonNull ConstraintLayout bjyBaseSettingCameraSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingCameraOpenSwitch = bjyBaseSettingCameraOpenSwitch;
    this.bjyBaseSettingCameraOpenText = bjyBaseSettingCameraOpenText;
    this.bjyBaseSettingCameraOrientationSwitch = bjyBaseSettingCameraOrientationSwitch;
    this.bjyBaseSettingCameraOrientationText = bjyBaseSettingCameraOrientationText;
    this.bjyBaseSettingCameraQualitySwitch = bjyBaseSettingCameraQualitySwitch;
    this.bjyBaseSettingCameraQualityText = bjyBaseSettingCameraQualityText;
    this.bjyBaseSettingCameraSettingContainer = bjyBaseSettingCameraSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller receives a detached view with no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view equal to the layout's own root, which
    // bind then casts and searches.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_camera, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookups run in this order, and the first one that returns null decides which id the
      // exception reports, even if later children are missing too.
      id = R.id.bjy_base_setting_camera_open_switch;
      SettingSwitch bjyBaseSettingCameraOpenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_open_text;
      TextView bjyBaseSettingCameraOpenText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraOpenText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_switch;
      SettingSwitch bjyBaseSettingCameraOrientationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraOrientationSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_text;
      TextView bjyBaseSettingCameraOrientationText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraOrientationText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_switch;
      SettingSwitch bjyBaseSettingCameraQualitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraQualitySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_text;
      TextView bjyBaseSettingCameraQualityText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingCameraQualityText == null) {
        break missingId;
      }

      // The cast runs only after all six children are found; a root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      ConstraintLayout bjyBaseSettingCameraSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingCameraBinding((ConstraintLayout) rootView,
          bjyBaseSettingCameraOpenSwitch, bjyBaseSettingCameraOpenText,
          bjyBaseSettingCameraOrientationSwitch, bjyBaseSettingCameraOrientationText,
          bjyBaseSettingCameraQualitySwitch, bjyBaseSettingCameraQualityText,
          bjyBaseSettingCameraSettingContainer);
    }
    // Example: with the quality text missing, id holds R.id.bjy_base_setting_camera_quality_text,
    // and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
