/*
 * Binds R.layout.uibase_bluetooth_list_dialog, a FrameLayout root holding one required
 * RecyclerView; inflate builds the tree, and bind throws if the RecyclerView is absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothListDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only the view reference is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView baseBluetoothRecyclerView;

  private UibaseBluetoothListDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView baseBluetoothRecyclerView) {
    this.rootView = rootView;
    this.baseBluetoothRecyclerView = baseBluetoothRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching, if asked, is done by addView.
    View root = inflater.inflate(R.layout.uibase_bluetooth_list_dialog, parent, false);
    // A true attachToParent with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This is the only lookup, so any exception from this bind names
      // base_bluetooth_recyclerView.
      id = R.id.base_bluetooth_recyclerView;
      RecyclerView baseBluetoothRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseBluetoothRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new UibaseBluetoothListDialogBinding((FrameLayout) rootView,
          baseBluetoothRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
