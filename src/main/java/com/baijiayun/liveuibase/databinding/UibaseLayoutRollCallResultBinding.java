/*
 * Binds the roll call result layout: a LinearLayout root with a LinearLayout container, a
 * StateTextView and two count TextViews. bind finds the four children in field order and only then
 * constructs the binding, so every public field is non-null. The container is exposed as a
 * LinearLayout for callers to work with its children, and the binding itself adds none.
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

public final class UibaseLayoutRollCallResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUserContainer;

  @NonNull
  public final StateTextView tvRollCall;

  @NonNull
  public final TextView tvRollCallAckCount;

  @NonNull
  public final TextView tvRollCallNackCount;

  private UibaseLayoutRollCallResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llUserContainer, @NonNull StateTextView tvRollCall,
      @NonNull TextView tvRollCallAckCount, @NonNull TextView tvRollCallNackCount) {
    this.rootView = rootView;
    this.llUserContainer = llUserContainer;
    this.tvRollCall = tvRollCall;
    this.tvRollCallAckCount = tvRollCallAckCount;
    this.tvRollCallNackCount = tvRollCallNackCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_user_container;
      // The container is looked up like any single view. Its own children are not checked, so
      // whatever it holds at bind time is left as is.
      LinearLayout llUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUserContainer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call;
      // If the view under tv_roll_call is a plain TextView rather than a StateTextView, this
      // assignment fails with ClassCastException and does not reach the null check.
      StateTextView tvRollCall = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCall == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_ack_count;
      TextView tvRollCallAckCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCallAckCount == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_nack_count;
      TextView tvRollCallNackCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRollCallNackCount == null) {
        break missingId;
      }

      return new UibaseLayoutRollCallResultBinding((LinearLayout) rootView, llUserContainer,
          tvRollCall, tvRollCallAckCount, tvRollCallNackCount);
    }
    // id holds the ID of whichever lookup broke out. For example, if ll_user_container is found
    // but tv_roll_call is not, id was last set to R.id.tv_roll_call, so the message names
    // tv_roll_call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
