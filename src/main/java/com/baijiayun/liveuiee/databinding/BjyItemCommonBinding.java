/*
 * Binds the bjy_item_common layout: a ConstraintLayout root holding a corner label, an icon and a
 * title. Both inflate overloads build the view tree without attaching it and pass it to bind. bind
 * finds each child by ID and returns an instance holding typed references, or throws a
 * NullPointerException naming the first ID that is absent.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class BjyItemCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemCommonCorner;

  @NonNull
  public final AppCompatImageView itemCommonIcon;

  @NonNull
  public final AppCompatTextView itemCommonTitle;

  private BjyItemCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemCommonCorner, @NonNull AppCompatImageView itemCommonIcon,
      @NonNull AppCompatTextView itemCommonTitle) {
    this.rootView = rootView;
    this.itemCommonCorner = itemCommonCorner;
    this.itemCommonIcon = itemCommonIcon;
    this.itemCommonTitle = itemCommonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a given parent supply layout params while the add is
    // done explicitly below. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bjy_item_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemCommonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing ID, so
    // the code after the block can name it.
    missingId: {
      id = R.id.item_common_corner;
      TextView itemCommonCorner = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonCorner == null) {
        break missingId;
      }

      id = R.id.item_common_icon;
      AppCompatImageView itemCommonIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonIcon == null) {
        break missingId;
      }

      id = R.id.item_common_title;
      AppCompatTextView itemCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; binding any other view type
      // throws ClassCastException here.
      return new BjyItemCommonBinding((ConstraintLayout) rootView, itemCommonCorner, itemCommonIcon,
          itemCommonTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
