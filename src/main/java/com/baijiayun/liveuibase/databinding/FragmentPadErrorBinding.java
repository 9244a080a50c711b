/*
 * Declares the typed view fields and bindable variables for the pad error layout, and leaves the
 * setters abstract for the implementation class. Every static inflate and bind overload ends in
 * the data binding library's inflateInternal or bind with this layout's resource id. When no
 * component is given, the default component is passed.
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
 * Data-binding class for the pad error page: title and reason from the error model, or the teacher-in texts when checkUnique.
 */
public abstract class FragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView fragmentErrorReason;

  @NonNull
  public final android.widget.TextView fragmentErrorTitle;

  /**
   * A boxed Boolean, so it may be null; the implementation treats null as false when it chooses
   * the texts.
   */
  @Bindable
  protected java.lang.Boolean mCheckUnique;

  @Bindable
  protected com.baijiayun.liveuibase.error.ErrorFragmentModel mErrorModel;

  protected FragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView fragmentErrorReason,
      android.widget.TextView fragmentErrorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentErrorReason = fragmentErrorReason;
    this.fragmentErrorTitle = fragmentErrorTitle;
  }

  public abstract void setCheckUnique(@Nullable java.lang.Boolean checkUnique);

  @Nullable
  public java.lang.Boolean getCheckUnique() {
    return mCheckUnique;
  }

  public abstract void setErrorModel(@Nullable com.baijiayun.liveuibase.error.ErrorFragmentModel errorModel);

  @Nullable
  public com.baijiayun.liveuibase.error.ErrorFragmentModel getErrorModel() {
    return mErrorModel;
  }

  @NonNull
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPadErrorBinding>inflateInternal(inflater, R.layout.fragment_pad_error, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from a container and is
    // not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPadErrorBinding>inflateInternal(inflater, R.layout.fragment_pad_error, null, false, component);
  }

  @NonNull
  public static FragmentPadErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPadErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from this layout; the cast assumes
    // the view came from fragment_pad_error.
    return (FragmentPadErrorBinding)bind(component, view, R.layout.fragment_pad_error);
  }
}
