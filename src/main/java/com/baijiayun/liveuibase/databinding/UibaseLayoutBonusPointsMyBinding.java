/*
 * Binds a ConstraintLayout holding two TextViews, a rank and a points value, to typed fields. It
 * can be used on its own through inflate. As in UibaseLayoutBonusPointsListBinding, it can also
 * receive an included view passed straight to bind. bind checks the rank view first, then the
 * points view, and throws naming the first ID it cannot find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutBonusPointsMyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bonusPointsRankTv;

  @NonNull
  public final TextView bonusPointsTv;

  private UibaseLayoutBonusPointsMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bonusPointsRankTv, @NonNull TextView bonusPointsTv) {
    this.rootView = rootView;
    this.bonusPointsRankTv = bonusPointsRankTv;
    this.bonusPointsTv = bonusPointsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutBonusPointsMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsMyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which ID the error names: if both views are absent, only
      // bonus_points_rank_tv is reported.
      id = R.id.bonus_points_rank_tv;
      TextView bonusPointsRankTv = ViewBindings.findChildViewById(rootView, id);
      if (bonusPointsRankTv == null) {
        break missingId;
      }

      id = R.id.bonus_points_tv;
      TextView bonusPointsTv = ViewBindings.findChildViewById(rootView, id);
      if (bonusPointsTv == null) {
        break missingId;
      }

      return new UibaseLayoutBonusPointsMyBinding((ConstraintLayout) rootView, bonusPointsRankTv,
          bonusPointsTv);
    }
    // Reached only through a break, so id still holds the ID of the lookup that failed.
    // getResourceName turns that ID into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
