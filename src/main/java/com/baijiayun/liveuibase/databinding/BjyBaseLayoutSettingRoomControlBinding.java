/*
 * Binds a room-control settings layout to typed final fields: the root ConstraintLayout and
 * sixteen child views. The children are five SettingSwitch controls, their five TextView labels,
 * and, for each of horizontal and vertical mirroring, three TextViews for open, close and label.
 * Both inflate overloads end in bind, which fetches each child by id and builds the binding only
 * if all are present. If one is missing, bind throws with that view's resource name. The binding
 * keeps no other state, and getRoot returns the view that was passed to bind.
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

public final class BjyBaseLayoutSettingRoomControlBinding implements ViewBinding {
  /**
   * Shares its instance with bjyBaseSettingRoomControlContainer; both come from casts of the same
   * root view in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The mirror controls are plain TextViews rather than SettingSwitch, so each mirror direction is
   * exposed as three separate views that bind checks only for presence and type.
   */
  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorClose;

  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorOpen;

  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorText;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorClose;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorOpen;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorText;

  @NonNull
  public final SettingSwitch bjyBaseSettingAutoPipSwitch;

  @NonNull
  public final TextView bjyBaseSettingAutoPipText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidAllAudioSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidAllAudioText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidAllSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidAllText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidRaiseHandsText;

  /**
   * Holds the root view, not a child, so this field and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingRoomControlContainer;

  @NonNull
  public final SettingSwitch bjyBaseSettingSeeTeacherSwitch;

  @NonNull
  public final TextView bjyBaseSettingSeeTeacherText;

  /**
   * Private, so only bind creates instances, and only after all sixteen child lookups have
   * succeeded.
   */
  private BjyBaseLayoutSettingRoomControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorClose,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorOpen,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorText,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorClose,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorOpen,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorText,
      @NonNull SettingSwitch bjyBaseSettingAutoPipSwitch,
      @NonNull TextView bjyBaseSettingAutoPipText,
      @NonNull SettingSwitch bjyBaseSettingForbidAllAudioSwitch,
      @NonNull TextView bjyBaseSettingForbidAllAudioText,
      @NonNull SettingSwitch bjyBaseSettingForbidAllSwitch,
      @NonNull TextView bjyBaseSettingForbidAllText,
      @NonNull SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch,
      @NonNull TextView bjyBaseSettingForbidRaiseHandsText,
      @NonNull ConstraintLayout bjyBaseSettingRoomControlContainer,
      @NonNull SettingSwitch bjyBaseSettingSeeTeacherSwitch,
      @NonNull TextView bjyBaseSettingSeeTeacherText) {
    this.rootView = rootView;
    this.bjyBaseSettingAllHorizontalMirrorClose = bjyBaseSettingAllHorizontalMirrorClose;
    this.bjyBaseSettingAllHorizontalMirrorOpen = bjyBaseSettingAllHorizontalMirrorOpen;
    this.bjyBaseSettingAllHorizontalMirrorText = bjyBaseSettingAllHorizontalMirrorText;
    this.bjyBaseSettingAllVerticalMirrorClose = bjyBaseSettingAllVerticalMirrorClose;
    this.bjyBaseSettingAllVerticalMirrorOpen = bjyBaseSettingAllVerticalMirrorOpen;
    this.bjyBaseSettingAllVerticalMirrorText = bjyBaseSettingAllVerticalMirrorText;
    this.bjyBaseSettingAutoPipSwitch = bjyBaseSettingAutoPipSwitch;
    this.bjyBaseSettingAutoPipText = bjyBaseSettingAutoPipText;
    this.bjyBaseSettingForbidAllAudioSwitch = bjyBaseSettingForbidAllAudioSwitch;
    this.bjyBaseSettingForbidAllAudioText = bjyBaseSettingForbidAllAudioText;
    this.bjyBaseSettingForbidAllSwitch = bjyBaseSettingForbidAllSwitch;
    this.bjyBaseSettingForbidAllText = bjyBaseSettingForbidAllText;
    this.bjyBaseSettingForbidRaiseHandsSwitch = bjyBaseSettingForbidRaiseHandsSwitch;
    this.bjyBaseSettingForbidRaiseHandsText = bjyBaseSettingForbidRaiseHandsText;
    this.bjyBaseSettingRoomControlContainer = bjyBaseSettingRoomControlContainer;
    this.bjyBaseSettingSeeTeacherSwitch = bjyBaseSettingSeeTeacherSwitch;
    this.bjyBaseSettingSeeTeacherText = bjyBaseSettingSeeTeacherText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // bind needs for its ConstraintLayout cast; attachment is done separately below.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_room_control, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it still holds the id that could not be found.
    int id;
    // The labelled block is a single exit for all sixteen failure checks; the return inside it
    // runs only when every lookup succeeded.
    missingId: {
      // Lookups follow the field order, so if both the horizontal mirror close view and the
      // see-teacher switch were absent, the message would name
      // bjy_base_setting_all_horizontal_mirror_close.
      id = R.id.bjy_base_setting_all_horizontal_mirror_close;
      TextView bjyBaseSettingAllHorizontalMirrorClose = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllHorizontalMirrorClose == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_horizontal_mirror_open;
      TextView bjyBaseSettingAllHorizontalMirrorOpen = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllHorizontalMirrorOpen == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_horizontal_mirror_text;
      TextView bjyBaseSettingAllHorizontalMirrorText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllHorizontalMirrorText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_close;
      TextView bjyBaseSettingAllVerticalMirrorClose = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllVerticalMirrorClose == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_open;
      TextView bjyBaseSettingAllVerticalMirrorOpen = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllVerticalMirrorOpen == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_text;
      TextView bjyBaseSettingAllVerticalMirrorText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAllVerticalMirrorText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_auto_pip_switch;
      SettingSwitch bjyBaseSettingAutoPipSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAutoPipSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_auto_pip_text;
      TextView bjyBaseSettingAutoPipText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingAutoPipText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_audio_switch;
      SettingSwitch bjyBaseSettingForbidAllAudioSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidAllAudioSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_audio_text;
      TextView bjyBaseSettingForbidAllAudioText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidAllAudioText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_switch;
      SettingSwitch bjyBaseSettingForbidAllSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidAllSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_text;
      TextView bjyBaseSettingForbidAllText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidAllText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_raise_hands_switch;
      SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidRaiseHandsSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_raise_hands_text;
      TextView bjyBaseSettingForbidRaiseHandsText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingForbidRaiseHandsText == null) {
        break missingId;
      }

      // The container is the root itself, which findChildViewById does not search, so it is taken
      // by a cast. The cast sits at its place in field order, so a child missing earlier in the
      // list raises NullPointerException before a wrong root type can raise ClassCastException.
      ConstraintLayout bjyBaseSettingRoomControlContainer = (ConstraintLayout) rootView;

      id = R.id.bjy_base_setting_see_teacher_switch;
      SettingSwitch bjyBaseSettingSeeTeacherSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingSeeTeacherSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_see_teacher_text;
      TextView bjyBaseSettingSeeTeacherText = ViewBindings.findChildViewById(rootView, id);
      if (bjyBaseSettingSeeTeacherText == null) {
        break missingId;
      }

      // The root is cast once more for the rootView field; it is the same instance passed as the
      // container.
      return new BjyBaseLayoutSettingRoomControlBinding((ConstraintLayout) rootView,
          bjyBaseSettingAllHorizontalMirrorClose, bjyBaseSettingAllHorizontalMirrorOpen,
          bjyBaseSettingAllHorizontalMirrorText, bjyBaseSettingAllVerticalMirrorClose,
          bjyBaseSettingAllVerticalMirrorOpen, bjyBaseSettingAllVerticalMirrorText,
          bjyBaseSettingAutoPipSwitch, bjyBaseSettingAutoPipText,
          bjyBaseSettingForbidAllAudioSwitch, bjyBaseSettingForbidAllAudioText,
          bjyBaseSettingForbidAllSwitch, bjyBaseSettingForbidAllText,
          bjyBaseSettingForbidRaiseHandsSwitch, bjyBaseSettingForbidRaiseHandsText,
          bjyBaseSettingRoomControlContainer, bjyBaseSettingSeeTeacherSwitch,
          bjyBaseSettingSeeTeacherText);
    }
    // Resolves the numeric id to its package:id/name form so the message is readable; for example,
    // a missing auto pip text is named by the entry bjy_base_setting_auto_pip_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
