/*
 * Binds the microphone settings layout, exposing two switch-and-label pairs and the root
 * container. An inflate call inflates the layout without attaching it, adds it to the parent only
 * on request, and hands the root to bind. bind resolves four children by id, casts the root to
 * ConstraintLayout and builds the binding, whose fields are final. If any child is absent, bind
 * throws a NullPointerException carrying the resource name of the first missing id.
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

public final class BjyBaseLayoutSettingMicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingBackgroundAudioSwitch;

  @NonNull
  public final TextView bjyBaseSettingBackgroundAudioText;

  @NonNull
  public final SettingSwitch bjyBaseSettingMicOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingMicOpenText;

  /**
   * Same object as rootView, because bind casts the root rather than looking up a child for this
   * field.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingMicSettingContainer;

  private BjyBaseLayoutSettingMicBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingBackgroundAudioSwitch,
      @NonNull TextView bjyBaseSettingBackgroundAudioText,
      @NonNull SettingSwitch bjyBaseSettingMicOpenSwitch,
      @NonNull TextView bjyBaseSettingMicOpenText,
      @NonNull ConstraintLayout bjyBaseSettingMicSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingBackgroundAudioSwitch = bjyBaseSettingBackgroundAudioSwitch;
    this.bjyBaseSettingBackgroundAudioText = bjyBaseSettingBackgroundAudioText;
    this.bjyBaseSettingMicOpenSwitch = bjyBaseSettingMicOpenSwitch;
    this.bjyBaseSettingMicOpenText = bjyBaseSettingMicOpenText;
    this.bjyBaseSettingMicSettingContainer = bjyBaseSettingMicSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives correct layout params while still returning the
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_mic, parent, false);
    // A true flag with a null parent fails at addView, so callers must pass a parent whenever they
    // ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked first, so if both switches are missing, only this id appears in the exception.
      id = R.id.bjy_base_setting_background_audio_switch;
      SettingSwitch bjyBaseSettingBackgroundAudioSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBackgroundAudioSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_background_audio_text;
      TextView bjyBaseSettingBackgroundAudioText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingBackgroundAudioText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_switch;
      SettingSwitch bjyBaseSettingMicOpenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingMicOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_text;
      TextView bjyBaseSettingMicOpenText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingMicOpenText == null) {
        break missingId;
      }

      // The cast comes after the four lookups; a root of another type throws ClassCastException
      // here instead of the missing-view exception.
      ConstraintLayout bjyBaseSettingMicSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingMicBinding((ConstraintLayout) rootView,
          bjyBaseSettingBackgroundAudioSwitch, bjyBaseSettingBackgroundAudioText,
          bjyBaseSettingMicOpenSwitch, bjyBaseSettingMicOpenText, bjyBaseSettingMicSettingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
