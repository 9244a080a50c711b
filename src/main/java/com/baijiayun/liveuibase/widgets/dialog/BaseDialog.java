package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog in a given theme; subclasses build their content in onCreate. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
