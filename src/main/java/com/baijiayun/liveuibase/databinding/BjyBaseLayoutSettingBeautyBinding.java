/*
 * Inflates or binds the beauty settings layout and exposes its views as typed public fields. Both
 * inflate overloads end in bind. bind casts the root to ConstraintLayout and then looks up eight
 * children by id in a fixed order. It calls the private constructor only when every lookup
 * succeeds, so each public field on a returned binding is non-null. The first child not found
 * stops the lookups and makes bind throw a NullPointerException naming that id. A binding holds
 * nothing but these views and never reassigns them after construction.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.common.IndicatorSeekBar;

public final class BjyBaseLayoutSettingBeautyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child view: bind fills it by casting the root itself, so it is identical to
   * rootView.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingBeautyContainer;

  @NonNull
  public final AppCompatImageView bjyBaseSettingBeautyIcon;

  @NonNull
  public final IndicatorSeekBar bjyBaseSettingBeautySeekbar;

  @NonNull
  public final SettingSwitch bjyBaseSettingBeautySwitch;

  @NonNull
  public final TextView bjyBaseSettingBeautyText;

  @NonNull
  public final TextView bjyBaseSettingBeautyTv;

  @NonNull
  public final AppCompatImageView bjyBaseSettingWhitenessIcon;

  @NonNull
  public final IndicatorSeekBar bjyBaseSettingWhitenessSeekbar;

  @NonNull
  public final TextView bjyBaseSettingWhitenessTv;

  private BjyBaseLayoutSettingBeautyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bjyBaseSettingBeautyContainer,
      @NonNull AppCompatImageView bjyBaseSettingBeautyIcon,
      @NonNull IndicatorSeekBar bjyBaseSettingBeautySeekbar,
      @NonNull SettingSwitch bjyBaseSettingBeautySwitch, @NonNull TextView bjyBaseSettingBeautyText,
      @NonNull TextView bjyBaseSettingBeautyTv,
      @NonNull AppCompatImageView bjyBaseSettingWhitenessIcon,
      @NonNull IndicatorSeekBar bjyBaseSettingWhitenessSeekbar,
      @NonNull TextView bjyBaseSettingWhitenessTv) {
    this.rootView = rootView;
    this.bjyBaseSettingBeautyContainer = bjyBaseSettingBeautyContainer;
    this.bjyBaseSettingBeautyIcon = bjyBaseSettingBeautyIcon;
    this.bjyBaseSettingBeautySeekbar = bjyBaseSettingBeautySeekbar;
    this.bjyBaseSettingBeautySwitch = bjyBaseSettingBeautySwitch;
    this.bjyBaseSettingBeautyText = bjyBaseSettingBeautyText;
    this.bjyBaseSettingBeautyTv = bjyBaseSettingBeautyTv;
    this.bjyBaseSettingWhitenessIcon = bjyBaseSettingWhitenessIcon;
    this.bjyBaseSettingWhitenessSeekbar = bjyBaseSettingWhitenessSeekbar;
    this.bjyBaseSettingWhitenessTv = bjyBaseSettingWhitenessTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the view gets no layout params from a parent and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because inflate would otherwise return the parent rather
    // than the layout's root, and bind needs that root. The parent still supplies layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_beauty, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The root must itself be a ConstraintLayout; any other type throws ClassCastException here,
      // before any child lookup runs.
      ConstraintLayout bjyBaseSettingBeautyContainer = (ConstraintLayout) rootView;

      id = R.id.bjy_base_setting_beauty_icon;
      AppCompatImageView bjyBaseSettingBeautyIcon = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBeautyIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_seekbar;
      IndicatorSeekBar bjyBaseSettingBeautySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBeautySeekbar == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_switch;
      SettingSwitch bjyBaseSettingBeautySwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBeautySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_text;
      TextView bjyBaseSettingBeautyText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBeautyText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_tv;
      TextView bjyBaseSettingBeautyTv = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBeautyTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_icon;
      AppCompatImageView bjyBaseSettingWhitenessIcon = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingWhitenessIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_seekbar;
      IndicatorSeekBar bjyBaseSettingWhitenessSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingWhitenessSeekbar == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_tv;
      TextView bjyBaseSettingWhitenessTv = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingWhitenessTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups above returned non-null, which is what lets every
      // field be marked NonNull.
      return new BjyBaseLayoutSettingBeautyBinding((ConstraintLayout) rootView,
          bjyBaseSettingBeautyContainer, bjyBaseSettingBeautyIcon, bjyBaseSettingBeautySeekbar,
          bjyBaseSettingBeautySwitch, bjyBaseSettingBeautyText, bjyBaseSettingBeautyTv,
          bjyBaseSettingWhitenessIcon, bjyBaseSettingWhitenessSeekbar, bjyBaseSettingWhitenessTv);
    }
    // Example: if only the whiteness seekbar is absent, id still holds
    // R.id.bjy_base_setting_whiteness_seekbar. getResourceName then turns it into a full name of
    // the form package:id/bjy_base_setting_whiteness_seekbar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
