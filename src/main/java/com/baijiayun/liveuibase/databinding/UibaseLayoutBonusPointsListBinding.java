/*
 * Binds the bonus points list layout to typed fields: a ConstraintLayout root holding a ListView
 * and two included sub-layouts. The sub-layouts are bound through
 * UibaseLayoutEmptyBonusPointsBinding and UibaseLayoutBonusPointsMyBinding. Both inflate overloads
 * end in bind. bind finds each child by ID, binds the included layouts with their own bind
 * methods, and either returns a complete binding or throws. A binding is only built when all three
 * children are present, so its fields need no null checks.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutBonusPointsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UibaseLayoutEmptyBonusPointsBinding layoutEmpty;

  @NonNull
  public final UibaseLayoutBonusPointsMyBinding layoutSingle;

  @NonNull
  public final ListView listView;

  private UibaseLayoutBonusPointsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull UibaseLayoutEmptyBonusPointsBinding layoutEmpty,
      @NonNull UibaseLayoutBonusPointsMyBinding layoutSingle, @NonNull ListView listView) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.layoutSingle = layoutSingle;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutBonusPointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // for parent without adding the root to it. The add happens below only when asked. If
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, which does its own lookups. If one
      // of its children is missing, the exception it throws names that inner ID, not layout_empty.
      UibaseLayoutEmptyBonusPointsBinding binding_layoutEmpty = UibaseLayoutEmptyBonusPointsBinding.bind(layoutEmpty);

      id = R.id.layout_single;
      View layoutSingle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingle == null) {
        break missingId;
      }
      UibaseLayoutBonusPointsMyBinding binding_layoutSingle = UibaseLayoutBonusPointsMyBinding.bind(layoutSingle);

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException.
      return new UibaseLayoutBonusPointsListBinding((ConstraintLayout) rootView, binding_layoutEmpty,
          binding_layoutSingle, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
