/*
 * Binds the emoji item layout to a typed object that holds its LinearLayout root and the image
 * view with id item_emoji_iv. It inflates the layout, adds the root to the parent only on request,
 * then calls bind, which throws a NullPointerException naming the ID if the image view is missing.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemEmojiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView itemEmojiIv;

    private BjyPbItemEmojiBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemEmojiIv) {
        this.rootView = rootView;
        this.itemEmojiIv = itemEmojiIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyPbItemEmojiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyPbItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bjy_pb_item_emoji, parent, false);
        // Passing attachToParent as true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyPbItemEmojiBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.item_emoji_iv;
            // findChildViewById returns null when the root has no view with this ID, which leads
            // to the exception below.
            ImageView itemEmojiIv = ViewBindings.findChildViewById(rootView, id);
            if (itemEmojiIv == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            return new BjyPbItemEmojiBinding((LinearLayout) rootView, itemEmojiIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
