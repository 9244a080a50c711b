/*
 * Binds the emoji fragment layout to a typed object that holds its root LinearLayout and the
 * ViewPager with id fragment_emoji_container_viewpager. Both inflate overloads inflate the layout
 * without attaching it, add the root to the parent only on request, then pass the root to bind. If
 * bind does not find the pager, it throws a NullPointerException naming the missing resource.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbFragmentEmojiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager fragmentEmojiContainerViewpager;

    private BjyPbFragmentEmojiBinding(@NonNull LinearLayout rootView,
            @NonNull ViewPager fragmentEmojiContainerViewpager) {
        this.rootView = rootView;
        this.fragmentEmojiContainerViewpager = fragmentEmojiContainerViewpager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyPbFragmentEmojiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyPbFragmentEmojiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the layout gets its layout params, but attaching is done by hand
        // below.
        View root = inflater.inflate(R.layout.bjy_pb_fragment_emoji, parent, false);
        // Passing attachToParent as true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyPbFragmentEmojiBinding bind(@NonNull View rootView) {
        int id;
        // Any break out of this labeled block skips the return and falls through to the exception.
        missingId: {
            id = R.id.fragment_emoji_container_viewpager;
            ViewPager fragmentEmojiContainerViewpager = ViewBindings.findChildViewById(rootView, id);
            if (fragmentEmojiContainerViewpager == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            return new BjyPbFragmentEmojiBinding((LinearLayout) rootView,
                    fragmentEmojiContainerViewpager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
