/*
 * Binds a report item layout, a LinearLayout root holding an AppCompatCheckBox and a reason
 * TextView, to typed fields. The inflate overloads inflate the layout and hand the result to bind.
 * bind looks up both children by id and throws NullPointerException naming the first one missing.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class BjyBaseReportItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox reportItemCheckbox;

  @NonNull
  public final TextView reportItemReason;

  private BjyBaseReportItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox reportItemCheckbox, @NonNull TextView reportItemReason) {
    this.rootView = rootView;
    this.reportItemCheckbox = reportItemCheckbox;
    this.reportItemReason = reportItemReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes are not turned into layout params; use the
    // three-argument overload with a parent when those are needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the inflater build matching layout
    // params without adding the view; addView below runs only on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bjy_base_report_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseReportItemBinding bind(@NonNull View rootView) {
    int id;
    // The checkbox is looked up before the reason text, so if both are missing the error names
    // report_item_checkbox.
    missingId: {
      id = R.id.report_item_checkbox;
      AppCompatCheckBox reportItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (reportItemCheckbox == null) {
        break missingId;
      }

      id = R.id.report_item_reason;
      TextView reportItemReason = ViewBindings.findChildViewById(rootView, id);
      if (reportItemReason == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout throws ClassCastException if the layout's root has
      // another type.
      return new BjyBaseReportItemBinding((LinearLayout) rootView, reportItemCheckbox, reportItemReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
