/*
 * Binds the row layout R.layout.uibase_bluetooth_item. inflate builds it, optionally adding it to
 * a parent, and bind fetches a name text, a status icon and a status text from beneath a
 * RelativeLayout root. All three are required. bind checks them in that order and throws for the
 * first one absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView uiBaseBleDeviceName;

  @NonNull
  public final AppCompatImageView uiBaseBleDeviceStatusIv;

  @NonNull
  public final TextView uiBaseBleDeviceStatusTv;

  /**
   * Private; bind has already confirmed all three views are non-null.
   */
  private UibaseBluetoothItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView uiBaseBleDeviceName, @NonNull AppCompatImageView uiBaseBleDeviceStatusIv,
      @NonNull TextView uiBaseBleDeviceStatusTv) {
    this.rootView = rootView;
    this.uiBaseBleDeviceName = uiBaseBleDeviceName;
    this.uiBaseBleDeviceStatusIv = uiBaseBleDeviceStatusIv;
    this.uiBaseBleDeviceStatusTv = uiBaseBleDeviceStatusTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element yield no LayoutParams until the
    // caller adds the row somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends LayoutParams; attaching is done by
    // addView.
    View root = inflater.inflate(R.layout.uibase_bluetooth_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Checks run name, then icon, then status text; if both icon and status text are absent,
      // only ui_base_ble_device_status_iv is reported, because bind stops at the first failure.
      id = R.id.ui_base_ble_device_name;
      TextView uiBaseBleDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (uiBaseBleDeviceName == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_iv;
      AppCompatImageView uiBaseBleDeviceStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (uiBaseBleDeviceStatusIv == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_tv;
      TextView uiBaseBleDeviceStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (uiBaseBleDeviceStatusTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new UibaseBluetoothItemBinding((RelativeLayout) rootView, uiBaseBleDeviceName,
          uiBaseBleDeviceStatusIv, uiBaseBleDeviceStatusTv);
    }
    // id still holds the failed lookup's id, which getResourceName expands into the full name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
