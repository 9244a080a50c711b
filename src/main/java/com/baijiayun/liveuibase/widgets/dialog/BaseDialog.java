package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the room screens, in the given theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
