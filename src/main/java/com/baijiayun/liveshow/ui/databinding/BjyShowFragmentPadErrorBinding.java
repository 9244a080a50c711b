/*
 * Abstract data-binding base for the pad error layout. It exposes the layout's views as fields and
 * holds three bindable variables that the layout's expressions read. The setters are abstract: a
 * concrete subclass stores each value and schedules a rebind, and the getters here return what was
 * stored. The inflate and bind overloads delegate to ViewDataBinding, either with the default
 * binding component or, in the deprecated ones, with a caller-given component.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;

/**
 * Data-binding class for the pad error page of the live-show room; the Impl picks its texts.
 */
public abstract class BjyShowFragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView fragmentErrorBack;

  @NonNull
  public final android.widget.TextView fragmentErrorReason;

  @NonNull
  public final android.widget.TextView fragmentErrorRetry;

  @NonNull
  public final android.widget.TextView fragmentErrorSuggestion;

  @NonNull
  public final android.widget.TextView fragmentErrorTitle;

  @NonNull
  public final android.widget.TextView tvLogo;

  /**
   * A boxed Boolean, so it stays null until set. ErrorPadFragment sets it to true.
   */
  @Bindable
  protected java.lang.Boolean mCheckUnique;

  /**
   * ErrorPadFragment fills this with the activity-scoped ErrorFragmentModel, so the page reads the
   * same model the activity holds.
   */
  @Bindable
  protected com.baijiayun.liveuibase.error.ErrorFragmentModel mErrorModel;

  /**
   * ErrorPadFragment passes itself here.
   */
  @Bindable
  protected com.baijiayun.liveshow.ui.error.ErrorPadFragment mErrorFragment;

  /**
   * _localFieldCount is the number of observable locals the subclass tracks. It goes straight to
   * ViewDataBinding along with the component and root.
   */
  protected BjyShowFragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView fragmentErrorBack,
      android.widget.TextView fragmentErrorReason,
      android.widget.TextView fragmentErrorRetry,
      android.widget.TextView fragmentErrorSuggestion,
      android.widget.TextView fragmentErrorTitle,
      android.widget.TextView tvLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentErrorBack = fragmentErrorBack;
    this.fragmentErrorReason = fragmentErrorReason;
    this.fragmentErrorRetry = fragmentErrorRetry;
    this.fragmentErrorSuggestion = fragmentErrorSuggestion;
    this.fragmentErrorTitle = fragmentErrorTitle;
    this.tvLogo = tvLogo;
  }

  /**
   * Abstract, so the subclass decides how a new value triggers rebinding. Reading before any set
   * returns null.
   */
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

  public abstract void setErrorFragment(@Nullable com.baijiayun.liveshow.ui.error.ErrorPadFragment errorFragment);

  @Nullable
  public com.baijiayun.liveshow.ui.error.ErrorPadFragment getErrorFragment() {
    return mErrorFragment;
  }

  @NonNull
  public static BjyShowFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component, the usual entry point.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyShowFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates its binding, attaching the root to root only
    // when attachToRoot is true.
    return ViewDataBinding.<BjyShowFragmentPadErrorBinding>inflateInternal(inflater, R.layout.bjy_show_fragment_pad_error, root, attachToRoot, component);
  }

  @NonNull
  public static BjyShowFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyShowFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the returned root is unattached.
    return ViewDataBinding.<BjyShowFragmentPadErrorBinding>inflateInternal(inflater, R.layout.bjy_show_fragment_pad_error, null, false, component);
  }

  @NonNull
  public static BjyShowFragmentPadErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyShowFragmentPadErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout. The result of bind is cast to this type.
    return (BjyShowFragmentPadErrorBinding)bind(component, view, R.layout.bjy_show_fragment_pad_error);
  }
}
