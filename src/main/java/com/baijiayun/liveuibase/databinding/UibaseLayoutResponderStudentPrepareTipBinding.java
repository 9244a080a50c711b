/*
 * Binds a LinearLayout with one TextView, responderStudentCountingDown. With only one child to
 * find, bind skips the labelled block used by the other bindings and throws straight away when
 * that view is missing.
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

public final class UibaseLayoutResponderStudentPrepareTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView responderStudentCountingDown;

  private UibaseLayoutResponderStudentPrepareTipBinding(@NonNull LinearLayout rootView,
      @NonNull TextView responderStudentCountingDown) {
    this.rootView = rootView;
    this.responderStudentCountingDown = responderStudentCountingDown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done separately, so a null
    // parent is fine as long as attachToParent is false.
    View root = inflater.inflate(R.layout.uibase_layout_responder_student_prepare_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding bind(@NonNull View rootView) {
    int id = R.id.responder_student_counting_down;
    TextView responderStudentCountingDown = ViewBindings.findChildViewById(rootView, id);
    if (responderStudentCountingDown == null) {
      // getResourceName gives the full package:type/entry name for the message, and it is computed
      // only on this failure path.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast needs a LinearLayout root; the lookup above does not check the root's type.
    return new UibaseLayoutResponderStudentPrepareTipBinding((LinearLayout) rootView,
        responderStudentCountingDown);
  }
}
