/*
 * Both methods pass the view straight to the same-named methods of
 * com.baijiayun.utils.KeyboardUtils and add no checks of their own.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

/** Shows or hides the soft keyboard for a view (the player's helper does the work). */
public class KeyboardUtils {
    public static void hideSoftInput(View view) {
        com.baijiayun.utils.KeyboardUtils.hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        com.baijiayun.utils.KeyboardUtils.showSoftInput(view);
    }
}
