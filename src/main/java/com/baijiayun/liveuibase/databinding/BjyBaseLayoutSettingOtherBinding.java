/*
 * Binds the settings layout that holds bluetooth, connection and music-mode views: several text
 * views, a checkbox image, a music-mode switch and the root container. inflate inflates the layout
 * detached, attaches it to the parent only when asked, and passes the root to bind. bind resolves
 * seven children by id in declaration order and casts the root to ConstraintLayout last. It
 * returns a binding with all fields set, or throws a NullPointerException naming the first child
 * it could not find.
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

public final class BjyBaseLayoutSettingOtherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bjyBaseSettingBluetoothText;

  @NonNull
  public final TextView bjyBaseSettingConnectTv;

  /**
   * Typed as an AppCompatImageView, which has no checked state of its own, so any on/off look must
   * be set through the image it shows.
   */
  @NonNull
  public final AppCompatImageView bjyBaseSettingConnectedCheckbox;

  @NonNull
  public final TextView bjyBaseSettingConnectedDeviceTv;

  @NonNull
  public final TextView bjyBaseSettingMusicModeDebugTv;

  @NonNull
  public final SettingSwitch bjyBaseSettingMusicModeSwitch;

  @NonNull
  public final TextView bjyBaseSettingMusicModeText;

  /**
   * Holds the root view itself, cast by bind; it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingOtherContainer;

  private BjyBaseLayoutSettingOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bjyBaseSettingBluetoothText, @NonNull TextView bjyBaseSettingConnectTv,
      @NonNull AppCompatImageView bjyBaseSettingConnectedCheckbox,
      @NonNull TextView bjyBaseSettingConnectedDeviceTv,
      @NonNull TextView bjyBaseSettingMusicModeDebugTv,
      @NonNull SettingSwitch bjyBaseSettingMusicModeSwitch,
      @NonNull TextView bjyBaseSettingMusicModeText,
      @NonNull ConstraintLayout bjyBaseSettingOtherContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingBluetoothText = bjyBaseSettingBluetoothText;
    this.bjyBaseSettingConnectTv = bjyBaseSettingConnectTv;
    this.bjyBaseSettingConnectedCheckbox = bjyBaseSettingConnectedCheckbox;
    this.bjyBaseSettingConnectedDeviceTv = bjyBaseSettingConnectedDeviceTv;
    this.bjyBaseSettingMusicModeDebugTv = bjyBaseSettingMusicModeDebugTv;
    this.bjyBaseSettingMusicModeSwitch = bjyBaseSettingMusicModeSwitch;
    this.bjyBaseSettingMusicModeText = bjyBaseSettingMusicModeText;
    this.bjyBaseSettingOtherContainer = bjyBaseSettingOtherContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the view comes back detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root and not the parent; parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_other, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order; the first null stops the chain and leaves id set to that
      // child's id.
      id = R.id.bjy_base_setting_bluetooth_text;
      TextView bjyBaseSettingBluetoothText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBluetoothText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connect_tv;
      TextView bjyBaseSettingConnectTv = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingConnectTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connected_checkbox;
      // The result type comes from the variable's declared type, so a view with this id of an
      // unrelated class would fail with ClassCastException rather than with the missing-view
      // error.
      AppCompatImageView bjyBaseSettingConnectedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingConnectedCheckbox == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connected_device_tv;
      TextView bjyBaseSettingConnectedDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingConnectedDeviceTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_debug_tv;
      TextView bjyBaseSettingMusicModeDebugTv = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingMusicModeDebugTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_switch;
      SettingSwitch bjyBaseSettingMusicModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingMusicModeSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_text;
      TextView bjyBaseSettingMusicModeText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingMusicModeText == null) {
        break missingId;
      }

      // This cast runs only after all seven children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout bjyBaseSettingOtherContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingOtherBinding((ConstraintLayout) rootView,
          bjyBaseSettingBluetoothText, bjyBaseSettingConnectTv, bjyBaseSettingConnectedCheckbox,
          bjyBaseSettingConnectedDeviceTv, bjyBaseSettingMusicModeDebugTv,
          bjyBaseSettingMusicModeSwitch, bjyBaseSettingMusicModeText, bjyBaseSettingOtherContainer);
    }
    // Example: if only the music mode text is missing, id holds
    // R.id.bjy_base_setting_music_mode_text, and the exception message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
