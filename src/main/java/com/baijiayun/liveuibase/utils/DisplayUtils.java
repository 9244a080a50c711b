/*
 * Static readers of the current Resources: dp and px conversion with rounding, tablet, aspect and
 * orientation checks, screen sizes, and a two-state ColorStateList.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Sizes and orientation of the screen the room UI is shown on.
 */
public class DisplayUtils {
    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the int cast to round: at density 2.75, 10dp is 27.5 and becomes 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hides the soft keyboard shown for the window the view is in. */
    public static void hideKeyboard(android.view.View view) {
        com.baijiayun.utils.KeyboardUtils.hideSoftInput(view);
    }

    /** A tablet: the smallest screen width is at least 600dp. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The screen is wider than 16:9 (its long side over its short side). */
    public static boolean isAspectRatioLarge(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Cross-multiplies to stay in ints: 2400x1080 gives 21600 > 17280, so true; exactly 16:9,
        // such as 1920x1080, gives 17280 on both sides, so false.
        return Math.max(metrics.widthPixels, metrics.heightPixels) * 9 > Math.min(metrics.widthPixels, metrics.heightPixels) * 16;
    }

    public static boolean isPortrait(Context context) {
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // A null context falls back to the system resources, which carry no app-level overrides;
        // getScreenHeightPixels has no such fallback.
        return (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, float px) {
        // Rounds the same way: 28px at density 2.75 is about 10.18, plus 0.5, so 10dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics().widthPixels;
    }

    /** Colours by state: selectedColor in the given state (selected, enabled...), normalColor otherwise. */
    public static android.content.res.ColorStateList getColorStateList(int selectedColor, int normalColor, com.baijiayun.liveuibase.base.BaseUIConstant.ResStateType stateType) {
        int state;
        // enabled and pressed pick their own attribute; every other type falls through to
        // selected.
        switch (stateType) {
            case enabled: state = android.R.attr.state_enabled; break;
            case pressed: state = android.R.attr.state_pressed; break;
            default: state = android.R.attr.state_selected; break;
        }
        // The state entry comes first because a ColorStateList takes the first matching set; the
        // empty set then matches every other state.
        return new android.content.res.ColorStateList(new int[][]{new int[]{state}, new int[]{}}, new int[]{selectedColor, normalColor});
    }
}
