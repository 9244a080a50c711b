/*
 * Declares the data-binding API for the hands-up list row: a typed reference to the name TextView
 * and a bindable user. The static inflate and bind methods go through the data-binding framework,
 * which returns the concrete binding for this layout that implements setUser.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;

/**
 * Data-binding class for a hands-up list item: the user's name.
 */
public abstract class BjyPadItemHandsupBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvHandsupName;

  /**
   * Set by setUser in the implementing class; getUser returns it, or null before one is set.
   */
  @Bindable
  protected com.baijiayun.livecore.models.imodels.IUserModel mUser;

  protected BjyPadItemHandsupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvHandsupName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHandsupName = tvHandsupName;
  }

  /**
   * The implementation stores the user and schedules a rebind that puts the user's name in
   * tvHandsupName.
   */
  public abstract void setUser(@Nullable com.baijiayun.livecore.models.imodels.IUserModel user);

  @Nullable
  public com.baijiayun.livecore.models.imodels.IUserModel getUser() {
    return mUser;
  }

  @NonNull
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; the deprecated overloads take one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BjyPadItemHandsupBinding>inflateInternal(inflater, R.layout.bjy_pad_item_handsup, root, attachToRoot, component);
  }

  @NonNull
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the row view is returned unattached.
    return ViewDataBinding.<BjyPadItemHandsupBinding>inflateInternal(inflater, R.layout.bjy_pad_item_handsup, null, false, component);
  }

  @NonNull
  public static BjyPadItemHandsupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyPadItemHandsupBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be a root inflated from bjy_pad_item_handsup, because the binding is looked up by
    // that layout id.
    return (BjyPadItemHandsupBinding)bind(component, view, R.layout.bjy_pad_item_handsup);
  }
}
