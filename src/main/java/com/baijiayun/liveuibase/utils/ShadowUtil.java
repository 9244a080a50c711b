/*
 * Sets a 4dp elevation on the view at once; the returned object only keeps the view and does
 * nothing further.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

/**
 * The shadow around a window's view: an elevation on the view it is bound to.
 */
public class ShadowUtil {
    private final View view;

    private ShadowUtil(View view) {
        this.view = view;
    }

    public static ShadowUtil setViewBoundShadow(View view) {
        view.setElevation(DisplayUtils.dip2px(view.getContext(), 4f));
        return new ShadowUtil(view);
    }
}
