/*
 * Works as a builder: setText and setIcon only store values, create inflates the layout and wraps
 * it in a short Toast, and show displays it. Calling show before create does nothing.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.liveuibase.databinding.UibaseCommonToastLayoutBinding;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * A short toast in the room's style (UibaseCommonToastLayoutBinding: an optional icon before the
 * text, on a rounded dark card): new ToastUtil(context).setText(msg).create().show().
 */
public class ToastUtil {
    private final Context context;
    private CharSequence text;
    /**
     * 0 means no icon, and the icon view is then hidden.
     */
    private int iconRes;
    /**
     * Null until create has run.
     */
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public ToastUtil setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /** An icon before the text. */
    public ToastUtil setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Each call inflates a fresh view and replaces the stored toast.
     */
    public ToastUtil create() {
        UibaseCommonToastLayoutBinding binding = UibaseCommonToastLayoutBinding.inflate(LayoutInflater.from(context));
        binding.baseCommonToastText.setText(text);
        binding.baseCommonToastIcon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        if (iconRes != 0) binding.baseCommonToastIcon.setImageResource(iconRes);
        binding.baseCommonToastMainContainer.setBackground(new DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 8f)).solidColor(0xE6262626).build());
        // makeText builds the toast, then setView swaps in the styled layout, which already
        // carries the text.
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setView(binding.getRoot());
        return this;
    }

    public void show() {
        if (toast != null) toast.show();
    }
}
