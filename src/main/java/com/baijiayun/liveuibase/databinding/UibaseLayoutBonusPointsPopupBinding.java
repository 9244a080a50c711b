/*
 * Binds a LinearLayout popup with a single TextView, bonusPointsAddTv. inflate creates the view
 * tree and delegates to bind, which fails fast if that TextView is missing. As a result,
 * bonusPointsAddTv is never null on a returned binding.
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

public final class UibaseLayoutBonusPointsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bonusPointsAddTv;

  private UibaseLayoutBonusPointsPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bonusPointsAddTv) {
    this.rootView = rootView;
    this.bonusPointsAddTv = bonusPointsAddTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout file are not resolved against
    // any container, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bonus_points_add_tv;
      TextView bonusPointsAddTv = ViewBindings.findChildViewById(rootView, id);
      if (bonusPointsAddTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new UibaseLayoutBonusPointsPopupBinding((LinearLayout) rootView, bonusPointsAddTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
