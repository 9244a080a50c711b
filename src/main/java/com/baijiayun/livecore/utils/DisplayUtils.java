/*
 * Converts dp to pixels and reads the screen height from the display metrics, with fallbacks for a
 * null context.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;

/**
 * Screen sizes and dp to px for the room UIs.
 */
public class DisplayUtils {
    public static int dip2px(Context context, float dp) {
        if (context == null) return (int) dp;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeightPixels(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
