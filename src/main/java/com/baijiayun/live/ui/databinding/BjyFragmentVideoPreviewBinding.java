/*
 * Holds typed references to the preview layout's views. inflate creates the layout and hands its
 * root to bind, which finds the four required children by id. A missing child stops construction
 * with an exception naming it. Users read the children through the public fields and the root
 * through getRoot.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

/**
 * View binding for R.layout.bjy_fragment_video_preview: the camera preview, the start-class
 * button and the beauty and camera-setting entries.
 */
public final class BjyFragmentVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView beautyTv;

  @NonNull
  public final TextView cameraSettingTv;

  @NonNull
  public final LPCameraView cameraView;

  @NonNull
  public final TextView startClassBtn;

  private BjyFragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView beautyTv,
      @NonNull TextView cameraSettingTv, @NonNull LPCameraView cameraView, @NonNull TextView startClassBtn) {
    this.rootView = rootView;
    this.beautyTv = beautyTv;
    this.cameraSettingTv = cameraSettingTv;
    this.cameraView = cameraView;
    this.startClassBtn = startClassBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyFragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is neither attached nor given a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyFragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand rather than by the inflater, so bind always receives the
    // layout's own root. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bjy_fragment_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyFragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Children are looked up in declaration order, so the error names the first of the four that
      // is missing, even if later ones are missing too.
      id = R.id.beauty_tv;
      TextView beautyTv = ViewBindings.findChildViewById(rootView, id);
      if (beautyTv == null) {
        break missingId;
      }

      id = R.id.camera_setting_tv;
      TextView cameraSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (cameraSettingTv == null) {
        break missingId;
      }

      id = R.id.camera_view;
      LPCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.start_class_btn;
      TextView startClassBtn = ViewBindings.findChildViewById(rootView, id);
      if (startClassBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Otherwise a ClassCastException
      // is thrown here rather than the missing-view error.
      return new BjyFragmentVideoPreviewBinding((ConstraintLayout) rootView, beautyTv, cameraSettingTv, cameraView, startClassBtn);
    }
    // getResourceName turns the remembered id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
