/*
 * Binds a settings panel layout to typed final fields: the root ConstraintLayout and eleven child
 * views, which are five SettingSwitch controls and six TextViews. Callers either inflate the
 * layout through one of the inflate overloads or pass an already inflated root to bind. Both paths
 * end in bind, which looks each child up by resource id and builds the binding only when every one
 * is present. A built binding holds nothing but these view references, and getRoot returns the
 * same view that was passed to bind.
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

public final class BjyBaseLayoutSettingPptBinding implements ViewBinding {
  /**
   * Same object as bjyBaseSettingPptContainer, since bind casts the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by a child lookup: bind assigns the root view itself here, so this field and getRoot
   * return the same instance.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingPptContainer;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptQualitySwitch;

  @NonNull
  public final TextView bjyBaseSettingPptQualityText;

  @NonNull
  public final TextView bjyBaseSettingPptQualityTipText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptRemarkSwitch;

  @NonNull
  public final TextView bjyBaseSettingPptRemarkText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptShowWaySwitch;

  @NonNull
  public final TextView bjyBaseSettingPptShowWayText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptViewTypeSwitch;

  @NonNull
  public final TextView bjyBaseSettingPptViewTypeText;

  @NonNull
  public final SettingSwitch bjyBaseSettingStudentPreviewSwitch;

  @NonNull
  public final TextView bjyBaseSettingStudentPreviewText;

  /**
   * Private, so instances come only from bind, which has already found every argument in the view
   * tree before the fields are set.
   */
  private BjyBaseLayoutSettingPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bjyBaseSettingPptContainer,
      @NonNull SettingSwitch bjyBaseSettingPptQualitySwitch,
      @NonNull TextView bjyBaseSettingPptQualityText,
      @NonNull TextView bjyBaseSettingPptQualityTipText,
      @NonNull SettingSwitch bjyBaseSettingPptRemarkSwitch,
      @NonNull TextView bjyBaseSettingPptRemarkText,
      @NonNull SettingSwitch bjyBaseSettingPptShowWaySwitch,
      @NonNull TextView bjyBaseSettingPptShowWayText,
      @NonNull SettingSwitch bjyBaseSettingPptViewTypeSwitch,
      @NonNull TextView bjyBaseSettingPptViewTypeText,
      @NonNull SettingSwitch bjyBaseSettingStudentPreviewSwitch,
      @NonNull TextView bjyBaseSettingStudentPreviewText) {
    this.rootView = rootView;
    this.bjyBaseSettingPptContainer = bjyBaseSettingPptContainer;
    this.bjyBaseSettingPptQualitySwitch = bjyBaseSettingPptQualitySwitch;
    this.bjyBaseSettingPptQualityText = bjyBaseSettingPptQualityText;
    this.bjyBaseSettingPptQualityTipText = bjyBaseSettingPptQualityTipText;
    this.bjyBaseSettingPptRemarkSwitch = bjyBaseSettingPptRemarkSwitch;
    this.bjyBaseSettingPptRemarkText = bjyBaseSettingPptRemarkText;
    this.bjyBaseSettingPptShowWaySwitch = bjyBaseSettingPptShowWaySwitch;
    this.bjyBaseSettingPptShowWayText = bjyBaseSettingPptShowWayText;
    this.bjyBaseSettingPptViewTypeSwitch = bjyBaseSettingPptViewTypeSwitch;
    this.bjyBaseSettingPptViewTypeText = bjyBaseSettingPptViewTypeText;
    this.bjyBaseSettingStudentPreviewSwitch = bjyBaseSettingStudentPreviewSwitch;
    this.bjyBaseSettingStudentPreviewText = bjyBaseSettingStudentPreviewText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // stays false so the call returns the layout's own root, which bind can cast, and attachment
    // happens separately below.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_ppt, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still tells the failure path which view was
    // absent.
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path; a run in
    // which every lookup succeeds returns from inside the block and never reaches the throw.
    missingId: {
      // The container is the root itself, and ViewBindings.findChildViewById searches only beneath
      // the root, so it is taken by a cast instead of by id.
      ConstraintLayout bjyBaseSettingPptContainer = (ConstraintLayout) rootView;

      // Lookups follow the field order, so with several views missing the error names the
      // earliest, for example the quality switch before the remark text.
      id = R.id.bjy_base_setting_ppt_quality_switch;
      SettingSwitch bjyBaseSettingPptQualitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptQualitySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_quality_text;
      TextView bjyBaseSettingPptQualityText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptQualityText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_quality_tip_text;
      TextView bjyBaseSettingPptQualityTipText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptQualityTipText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_remark_switch;
      SettingSwitch bjyBaseSettingPptRemarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptRemarkSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_remark_text;
      TextView bjyBaseSettingPptRemarkText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptRemarkText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_show_way_switch;
      SettingSwitch bjyBaseSettingPptShowWaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptShowWaySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_show_way_text;
      TextView bjyBaseSettingPptShowWayText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptShowWayText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_view_type_switch;
      SettingSwitch bjyBaseSettingPptViewTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptViewTypeSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_view_type_text;
      TextView bjyBaseSettingPptViewTypeText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingPptViewTypeText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_student_preview_switch;
      SettingSwitch bjyBaseSettingStudentPreviewSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingStudentPreviewSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_student_preview_text;
      TextView bjyBaseSettingStudentPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingStudentPreviewText == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already cast for the container.
      return new BjyBaseLayoutSettingPptBinding((ConstraintLayout) rootView,
          bjyBaseSettingPptContainer, bjyBaseSettingPptQualitySwitch, bjyBaseSettingPptQualityText,
          bjyBaseSettingPptQualityTipText, bjyBaseSettingPptRemarkSwitch,
          bjyBaseSettingPptRemarkText, bjyBaseSettingPptShowWaySwitch, bjyBaseSettingPptShowWayText,
          bjyBaseSettingPptViewTypeSwitch, bjyBaseSettingPptViewTypeText,
          bjyBaseSettingStudentPreviewSwitch, bjyBaseSettingStudentPreviewText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing student
    // preview text is reported with the entry bjy_base_setting_student_preview_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
