/*
 * Holds typed references to the eight child views of the warm-up player controller layout, whose
 * root is a ConstraintLayout. inflate builds the layout and passes it to bind. bind finds each
 * child by id below the root and throws if one is absent, so a binding always holds every view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

/**
 * View binding for R.layout.bjy_base_layout_cover_player_controller: the warm-up video controls.
 */
public final class BjyBaseLayoutCoverPlayerControllerBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot. bind casts the given view to ConstraintLayout, so any
   * other root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is set once by the constructor and is never null, because bind throws
   * before building a binding with a missing child.
   */
  @NonNull
  public final ImageView coverPlayerControllerImageViewPlayState;

  @NonNull
  public final ImageView coverPlayerControllerImageViewPlayZoom;

  @NonNull
  public final ImageView coverPlayerControllerPauseIv;

  @NonNull
  public final SeekBar coverPlayerControllerSeekBar;

  @NonNull
  public final TextView coverPlayerControllerSeekTotalTv;

  @NonNull
  public final TextView coverPlayerControllerSeekValueTv;

  @NonNull
  public final TextView coverPlayerControllerTextViewCurrTime;

  @NonNull
  public final TextView coverPlayerControllerTextViewTotalTime;

  /**
   * Private: bind is the only place that builds a binding.
   */
  private BjyBaseLayoutCoverPlayerControllerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverPlayerControllerImageViewPlayState, @NonNull ImageView coverPlayerControllerImageViewPlayZoom, @NonNull ImageView coverPlayerControllerPauseIv, @NonNull SeekBar coverPlayerControllerSeekBar, @NonNull TextView coverPlayerControllerSeekTotalTv, @NonNull TextView coverPlayerControllerSeekValueTv, @NonNull TextView coverPlayerControllerTextViewCurrTime, @NonNull TextView coverPlayerControllerTextViewTotalTime) {
    this.rootView = rootView;
    this.coverPlayerControllerImageViewPlayState = coverPlayerControllerImageViewPlayState;
    this.coverPlayerControllerImageViewPlayZoom = coverPlayerControllerImageViewPlayZoom;
    this.coverPlayerControllerPauseIv = coverPlayerControllerPauseIv;
    this.coverPlayerControllerSeekBar = coverPlayerControllerSeekBar;
    this.coverPlayerControllerSeekTotalTv = coverPlayerControllerSeekTotalTv;
    this.coverPlayerControllerSeekValueTv = coverPlayerControllerSeekValueTv;
    this.coverPlayerControllerTextViewCurrTime = coverPlayerControllerTextViewCurrTime;
    this.coverPlayerControllerTextViewTotalTime = coverPlayerControllerTextViewTotalTime;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutCoverPlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the view is inflated detached, and the inflater does not apply the root's
    // layout parameters from the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutCoverPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so the parent still supplies the layout parameters. When
    // attachToParent is true, the view is added in a separate step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_base_layout_cover_player_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding's root is the inflated view whether or not it was attached.
    return bind(root);
  }

  /**
   * Looks up the children in the layout's order and stops at the first one absent.
   * ViewBindings.findChildViewById searches only below the root, so the root's own id never
   * matches.
   */
  @NonNull
  public static BjyBaseLayoutCoverPlayerControllerBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cover_player_controller_image_view_play_state;
      ImageView coverPlayerControllerImageViewPlayState = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerImageViewPlayState == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_image_view_play_zoom;
      ImageView coverPlayerControllerImageViewPlayZoom = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerImageViewPlayZoom == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_pause_iv;
      ImageView coverPlayerControllerPauseIv = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerPauseIv == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_seek_bar;
      SeekBar coverPlayerControllerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerSeekBar == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_seek_total_tv;
      TextView coverPlayerControllerSeekTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerSeekTotalTv == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_seek_value_tv;
      TextView coverPlayerControllerSeekValueTv = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerSeekValueTv == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_text_view_curr_time;
      TextView coverPlayerControllerTextViewCurrTime = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerTextViewCurrTime == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_text_view_total_time;
      TextView coverPlayerControllerTextViewTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (coverPlayerControllerTextViewTotalTime == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new BjyBaseLayoutCoverPlayerControllerBinding((ConstraintLayout) rootView, coverPlayerControllerImageViewPlayState, coverPlayerControllerImageViewPlayZoom, coverPlayerControllerPauseIv, coverPlayerControllerSeekBar, coverPlayerControllerSeekTotalTv, coverPlayerControllerSeekValueTv, coverPlayerControllerTextViewCurrTime, coverPlayerControllerTextViewTotalTime);
    }
    // id still holds the id of the failed lookup, and getResourceName gives its full name. For
    // example, a missing seek bar gives a message ending in the package name followed by
    // id/cover_player_controller_seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
