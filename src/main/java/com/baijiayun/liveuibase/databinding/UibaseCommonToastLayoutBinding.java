/*
 * Binds R.layout.uibase_common_toast_layout. inflate builds it under an optional parent, and bind
 * fetches an icon, a text and two containers from beneath a ConstraintLayout root. All four are
 * required. bind checks them in the order icon, main container, shadow container, text, and throws
 * for the first one absent. The class only holds references; it never sets the icon, the text or
 * visibility.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseCommonToastLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView baseCommonToastIcon;

  @NonNull
  public final LinearLayout baseCommonToastMainContainer;

  @NonNull
  public final RelativeLayout baseCommonToastShadowContainer;

  @NonNull
  public final TextView baseCommonToastText;

  /**
   * Private; only bind constructs it, after all four lookups succeed.
   */
  private UibaseCommonToastLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView baseCommonToastIcon,
      @NonNull LinearLayout baseCommonToastMainContainer,
      @NonNull RelativeLayout baseCommonToastShadowContainer,
      @NonNull TextView baseCommonToastText) {
    this.rootView = rootView;
    this.baseCommonToastIcon = baseCommonToastIcon;
    this.baseCommonToastMainContainer = baseCommonToastMainContainer;
    this.baseCommonToastShadowContainer = baseCommonToastShadowContainer;
    this.baseCommonToastText = baseCommonToastText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends LayoutParams; attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.uibase_common_toast_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break leaves it naming the view that was not
      // found.
      id = R.id.base_common_toast_icon;
      AppCompatImageView baseCommonToastIcon = ViewBindings.findChildViewById(rootView, id);
      if (baseCommonToastIcon == null) {
        break missingId;
      }

      id = R.id.base_common_toast_main_container;
      LinearLayout baseCommonToastMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCommonToastMainContainer == null) {
        break missingId;
      }

      id = R.id.base_common_toast_shadow_container;
      // Example: if both containers are absent, the main container fails first and is the only one
      // reported.
      RelativeLayout baseCommonToastShadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCommonToastShadowContainer == null) {
        break missingId;
      }

      id = R.id.base_common_toast_text;
      TextView baseCommonToastText = ViewBindings.findChildViewById(rootView, id);
      if (baseCommonToastText == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast throws ClassCastException for a root that
      // is not a ConstraintLayout.
      return new UibaseCommonToastLayoutBinding((ConstraintLayout) rootView, baseCommonToastIcon,
          baseCommonToastMainContainer, baseCommonToastShadowContainer, baseCommonToastText);
    }
    // getResourceName expands id into the full resource name, ending for example in
    // id/base_common_toast_text, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
