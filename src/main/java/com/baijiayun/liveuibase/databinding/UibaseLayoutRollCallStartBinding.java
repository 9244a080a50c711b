/*
 * Binds the roll call start layout under a LinearLayout root. It holds four TextViews (tv10s,
 * tv20s, tv30s and tv60s), a StateTextView tvConfirm and a TextView tvRollCallTime. bind checks
 * the six IDs in that order and stops at the first one missing, reporting it by name; only a
 * complete set yields a binding. Choosing among the four option views and reacting to tvConfirm
 * are left to the code holding these fields.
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
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseLayoutRollCallStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tv10s;

  @NonNull
  public final TextView tv20s;

  @NonNull
  public final TextView tv30s;

  @NonNull
  public final TextView tv60s;

  @NonNull
  public final StateTextView tvConfirm;

  @NonNull
  public final TextView tvRollCallTime;

  private UibaseLayoutRollCallStartBinding(@NonNull LinearLayout rootView, @NonNull TextView tv10s,
      @NonNull TextView tv20s, @NonNull TextView tv30s, @NonNull TextView tv60s,
      @NonNull StateTextView tvConfirm, @NonNull TextView tvRollCallTime) {
    this.rootView = rootView;
    this.tv10s = tv10s;
    this.tv20s = tv20s;
    this.tv30s = tv30s;
    this.tv60s = tv60s;
    this.tvConfirm = tvConfirm;
    this.tvRollCallTime = tvRollCallTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // The four option views are looked up in ascending order, so a layout missing several
      // reports only the first. For example, tv_20s is reported when tv_20s and tv_60s are both
      // absent.
      id = R.id.tv_10s;
      TextView tv10s = ViewBindings.findChildViewById(rootView, id);
      if (tv10s == null) {
        break missingId;
      }

      id = R.id.tv_20s;
      TextView tv20s = ViewBindings.findChildViewById(rootView, id);
      if (tv20s == null) {
        break missingId;
      }

      id = R.id.tv_30s;
      TextView tv30s = ViewBindings.findChildViewById(rootView, id);
      if (tv30s == null) {
        break missingId;
      }

      id = R.id.tv_60s;
      TextView tv60s = ViewBindings.findChildViewById(rootView, id);
      if (tv60s == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      // tvConfirm must be a StateTextView; a different widget class under tv_confirm throws
      // ClassCastException on this assignment.
      StateTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_time;
      TextView tvRollCallTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCallTime == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the TextView arguments
      // would still compile but would bind the wrong views to the fields.
      return new UibaseLayoutRollCallStartBinding((LinearLayout) rootView, tv10s, tv20s, tv30s,
          tv60s, tvConfirm, tvRollCallTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
