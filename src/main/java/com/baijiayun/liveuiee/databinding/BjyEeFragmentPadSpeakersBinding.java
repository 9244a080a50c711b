/*
 * Binds the speakers layout: inflate builds the view tree from
 * R.layout.bjy_ee_fragment_pad_speakers and hands its root to bind. bind looks up the three
 * required children by id and wraps them, with the root, in one object of final fields. A missing
 * child ends bind with a NullPointerException that names the id, so a returned binding always has
 * every field set.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;

import com.baijiayun.liveuiee.R;

/**
 * View binding for R.layout.bjy_ee_fragment_pad_speakers: the speaker strip and its close/open buttons.
 */
public final class BjyEeFragmentPadSpeakersBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts its argument to ConstraintLayout, so a
   * root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout fragmentSpeakersContainer;

  @NonNull
  public final TextView speaksSwitchIvClose;

  @NonNull
  public final TextView speaksSwitchIvOpen;

  private BjyEeFragmentPadSpeakersBinding(@NonNull ConstraintLayout rootView, @NonNull FlexboxLayout fragmentSpeakersContainer, @NonNull TextView speaksSwitchIvClose, @NonNull TextView speaksSwitchIvOpen) {
    this.rootView = rootView;
    this.fragmentSpeakersContainer = fragmentSpeakersContainer;
    this.speaksSwitchIvClose = speaksSwitchIvClose;
    this.speaksSwitchIvOpen = speaksSwitchIvOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and the attach is done by hand below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_pad_speakers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in this order and stop at the first absent view: if only speaks_switch_iv_open
    // is missing, the first two succeed and the message names that id.
    missingId: {
      id = R.id.fragment_speakers_container;
      FlexboxLayout fragmentSpeakersContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpeakersContainer == null) {
        break missingId;
      }

      id = R.id.speaks_switch_iv_close;
      TextView speaksSwitchIvClose = ViewBindings.findChildViewById(rootView, id);
      if (speaksSwitchIvClose == null) {
        break missingId;
      }

      id = R.id.speaks_switch_iv_open;
      TextView speaksSwitchIvOpen = ViewBindings.findChildViewById(rootView, id);
      if (speaksSwitchIvOpen == null) {
        break missingId;
      }

      return new BjyEeFragmentPadSpeakersBinding((ConstraintLayout) rootView, fragmentSpeakersContainer, speaksSwitchIvClose, speaksSwitchIvOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
