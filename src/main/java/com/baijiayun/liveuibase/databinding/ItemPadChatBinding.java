/*
 * Declares the bindable message variable for the chat item layout. It also provides the static
 * entry points that inflate item_pad_chat or attach to a view already inflated from it. The layout
 * binds no named views, so the base constructor takes only the component, root and field count.
 * All rendering is left to the implementation's executeBindings.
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
 * Data-binding class for a chat list item: shown while it holds a message.
 */
public abstract class ItemPadChatBinding extends ViewDataBinding {
  /**
   * Any IMessageModel will do; the implementation only checks whether it is null.
   */
  @Bindable
  protected com.baijiayun.livecore.models.imodels.IMessageModel mMessage;

  protected ItemPadChatBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setMessage(@Nullable com.baijiayun.livecore.models.imodels.IMessageModel message);

  @Nullable
  public com.baijiayun.livecore.models.imodels.IMessageModel getMessage() {
    return mMessage;
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component, so the parent-aware and parent-less overloads both end in
    // inflateInternal with the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, null, false, component);
  }

  @NonNull
  public static ItemPadChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPadChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_pad_chat.
    return (ItemPadChatBinding)bind(component, view, R.layout.item_pad_chat);
  }
}
