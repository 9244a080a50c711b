/*
 * Binds the comment row layout to a typed object that holds its ConstraintLayout root plus an
 * avatar, content text, delete icon, like icon and time text. inflate inflates the layout without
 * attaching it, adds the root to the parent only on request, then calls bind. bind looks up each
 * child in a fixed order and sets id before each lookup, so the NullPointerException for a missing
 * view names the first absent ID, and later views are not checked.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.widget.RoundImageView;

public final class BjyPbItemCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView itemCommentAvatarIv;

  @NonNull
  public final TextView itemCommentContentTv;

  @NonNull
  public final ImageView itemCommentDeleteIv;

  @NonNull
  public final ImageView itemCommentLikeIv;

  @NonNull
  public final TextView itemCommentTimeTv;

  private BjyPbItemCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView itemCommentAvatarIv, @NonNull TextView itemCommentContentTv,
      @NonNull ImageView itemCommentDeleteIv, @NonNull ImageView itemCommentLikeIv,
      @NonNull TextView itemCommentTimeTv) {
    this.rootView = rootView;
    this.itemCommentAvatarIv = itemCommentAvatarIv;
    this.itemCommentContentTv = itemCommentContentTv;
    this.itemCommentDeleteIv = itemCommentDeleteIv;
    this.itemCommentLikeIv = itemCommentLikeIv;
    this.itemCommentTimeTv = itemCommentTimeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_item_comment, parent, false);
    // Passing attachToParent as true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemCommentBinding bind(@NonNull View rootView) {
    int id;
    // A break at any lookup leaves the block with id still holding that lookup's resource, which
    // the exception below reports.
    missingId: {
      id = R.id.item_comment_avatar_iv;
      RoundImageView itemCommentAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentAvatarIv == null) {
        break missingId;
      }

      id = R.id.item_comment_content_tv;
      TextView itemCommentContentTv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentContentTv == null) {
        break missingId;
      }

      id = R.id.item_comment_delete_iv;
      ImageView itemCommentDeleteIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentDeleteIv == null) {
        break missingId;
      }

      id = R.id.item_comment_like_iv;
      ImageView itemCommentLikeIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentLikeIv == null) {
        break missingId;
      }

      id = R.id.item_comment_time_tv;
      TextView itemCommentTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentTimeTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException.
      return new BjyPbItemCommentBinding((ConstraintLayout) rootView, itemCommentAvatarIv,
          itemCommentContentTv, itemCommentDeleteIv, itemCommentLikeIv, itemCommentTimeTv);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
