package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast: new ToastUtil(context).setText(msg).create().show().
 */
public class ToastUtil {
    private final Context context;
    private CharSequence text;
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public ToastUtil setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastUtil create() {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        if (toast != null) toast.show();
    }
}
