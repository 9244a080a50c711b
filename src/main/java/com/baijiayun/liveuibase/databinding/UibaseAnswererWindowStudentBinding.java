/*
 * Binds the student answerer layout to typed fields. Both inflate overloads build the tree from
 * R.layout.uibase_answerer_window_student and pass its root to bind, which fetches each descendant
 * by id. Five views are required; bottomDivider is fetched without a check and may be null. The
 * root is kept as a plain View, so bind accepts a root of any type, with no cast.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererWindowStudentBinding implements ViewBinding {
  /**
   * Stored without a cast, so getRoot returns a View rather than a layout subclass.
   */
  @NonNull
  private final View rootView;

  /**
   * May be null, since bind stores whatever findChildViewById returns for bottom_divider.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @NonNull
  public final TextView tvCloseTip;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Private; only bind calls it, after checking all five required views.
   */
  private UibaseAnswererWindowStudentBinding(@NonNull View rootView, @Nullable View bottomDivider,
      @NonNull RelativeLayout llOptionsContainer, @NonNull TextView tvCloseTip,
      @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.tvCloseTip = tvCloseTip;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies LayoutParams; attaching happens
    // through addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_student, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Unchecked lookup; the next assignment overwrites id, so a failure report never names
      // bottom_divider.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      // Example: if ll_options_container is absent, bind breaks here with id set to it and skips
      // the remaining four lookups.
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_close_tip;
      TextView tvCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // No cast is needed, because the root is stored as a View.
      return new UibaseAnswererWindowStudentBinding(rootView, bottomDivider, llOptionsContainer,
          tvCloseTip, tvEndtimeTip, tvRemark, tvSubmit);
    }
    // getResourceName turns the int id into its full resource name, ending for example in
    // id/tv_submit, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
