/*
 * Binds a LinearLayout holding a single TextView, tvCountdownTip. inflate produces the view tree,
 * and bind checks for that one child, throwing with its resource name when it is absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutRollCallGoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCountdownTip;

  private UibaseLayoutRollCallGoingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCountdownTip) {
    this.rootView = rootView;
    this.tvCountdownTip = tvCountdownTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutRollCallGoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallGoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_going, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallGoingBinding bind(@NonNull View rootView) {
    int id = R.id.tv_countdown_tip;
    TextView tvCountdownTip = ViewBindings.findChildViewById(rootView, id);
    if (tvCountdownTip == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast needs a LinearLayout root; a different root type throws ClassCastException here
    // even when the child was found.
    return new UibaseLayoutRollCallGoingBinding((LinearLayout) rootView, tvCountdownTip);
  }
}
