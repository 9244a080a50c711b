/*
 * Declares the data-binding API for the online-user row: a typed reference to the name view and a
 * bindable user. Its static inflate and bind methods go through the data-binding framework to
 * return the concrete binding for this layout.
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
 * Data-binding class for an online-user list item: the user's name.
 */
public abstract class BjyPadLayoutItemOnlineUserBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvOnlineUserName;

  /**
   * Set by the implementing class's setUser; getUser returns it, or null before one is set.
   */
  @Bindable
  protected com.baijiayun.livecore.models.imodels.IUserModel mUser;

  /**
   * _localFieldCount is how many observable fields the binding watches.
   */
  protected BjyPadLayoutItemOnlineUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvOnlineUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvOnlineUserName = tvOnlineUserName;
  }

  /**
   * The implementation stores the user and schedules a rebind that writes the user's name to
   * tvOnlineUserName.
   */
  public abstract void setUser(@Nullable com.baijiayun.livecore.models.imodels.IUserModel user);

  @Nullable
  public com.baijiayun.livecore.models.imodels.IUserModel getUser() {
    return mUser;
  }

  @NonNull
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; the deprecated overloads accept one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BjyPadLayoutItemOnlineUserBinding>inflateInternal(inflater, R.layout.bjy_pad_layout_item_online_user, root, attachToRoot, component);
  }

  @NonNull
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the row comes back unattached.
    return ViewDataBinding.<BjyPadLayoutItemOnlineUserBinding>inflateInternal(inflater, R.layout.bjy_pad_layout_item_online_user, null, false, component);
  }

  @NonNull
  public static BjyPadLayoutItemOnlineUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be a root of bjy_pad_layout_item_online_user, the layout id this binding is looked
    // up by.
    return (BjyPadLayoutItemOnlineUserBinding)bind(component, view, R.layout.bjy_pad_layout_item_online_user);
  }
}
