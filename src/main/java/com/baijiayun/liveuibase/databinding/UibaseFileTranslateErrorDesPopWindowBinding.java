/*
 * Binds the file-translation error popup layout, whose RelativeLayout root is also exposed as the
 * container field and which holds one required message TextView. inflate builds the tree and
 * passes it to bind; bind can also wrap an existing tree. A missing message view raises a
 * NullPointerException naming its id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class UibaseFileTranslateErrorDesPopWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, not a separate child view.
   */
  @NonNull
  public final RelativeLayout baseFileTranslateErrorContainer;

  @NonNull
  public final TextView baseFileTranslateErrorMsg;

  private UibaseFileTranslateErrorDesPopWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseFileTranslateErrorContainer,
      @NonNull TextView baseFileTranslateErrorMsg) {
    this.rootView = rootView;
    this.baseFileTranslateErrorContainer = baseFileTranslateErrorContainer;
    this.baseFileTranslateErrorMsg = baseFileTranslateErrorMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_file_translate_error_des_pop_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast inside the block before any child lookup, so a root that is not a
    // RelativeLayout fails with ClassCastException before the message view is even searched for.
    missingId: {
      // The root view itself is the container.
      RelativeLayout baseFileTranslateErrorContainer = (RelativeLayout) rootView;

      // This is the only assignment to id, so the error path always names the message view.
      id = R.id.base_file_translate_error_msg;
      TextView baseFileTranslateErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (baseFileTranslateErrorMsg == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as the container field.
      return new UibaseFileTranslateErrorDesPopWindowBinding((RelativeLayout) rootView,
          baseFileTranslateErrorContainer, baseFileTranslateErrorMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
