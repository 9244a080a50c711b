/*
 * Shows an error message in a popup that is sized to its content and drops down below an anchor
 * view. The layout comes from a generated view binding, whose root is themed and made the content.
 * The message is set through updateErrorMsg, before or while the popup shows.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baijiayun.liveuibase.databinding.UibaseFileTranslateErrorDesPopWindowBinding;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A bubble under a failed upload that tells why it failed; a touch outside closes it.
 */
public class ErrorDesPopupWindow extends PopupWindow {
    private final UibaseFileTranslateErrorDesPopWindowBinding binding;

    public ErrorDesPopupWindow(Context context) {
        super(context);
        binding = UibaseFileTranslateErrorDesPopWindowBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackground(ThemeDataUtil.getPopWindowBg(context));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches together with focus let a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void updateErrorMsg(String msg) {
        binding.baseFileTranslateErrorMsg.setText(msg);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
