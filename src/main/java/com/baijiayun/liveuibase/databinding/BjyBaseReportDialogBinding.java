/*
 * Binds a report dialog layout, a RelativeLayout root holding a TextView button and a
 * RecyclerView, to typed fields, either by inflating the layout or by wrapping an existing root
 * through bind. bind fails with NullPointerException naming the first of the two ids it cannot
 * find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class BjyBaseReportDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView reportBtn;

  @NonNull
  public final RecyclerView reportRv;

  private BjyBaseReportDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView reportBtn,
      @NonNull RecyclerView reportRv) {
    this.rootView = rootView;
    this.reportBtn = reportBtn;
    this.reportRv = reportRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself, ready for the cast in
    // bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_base_report_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseReportDialogBinding bind(@NonNull View rootView) {
    int id;
    // The button is looked up before the list, so with both missing the message names report_btn.
    missingId: {
      id = R.id.report_btn;
      TextView reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.report_rv;
      RecyclerView reportRv = ViewBindings.findChildViewById(rootView, id);
      if (reportRv == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root other than a RelativeLayout fails here with
      // ClassCastException, after both children were found.
      return new BjyBaseReportDialogBinding((RelativeLayout) rootView, reportBtn, reportRv);
    }
    // getResourceName gives the package:id/entry form of the id saved before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
