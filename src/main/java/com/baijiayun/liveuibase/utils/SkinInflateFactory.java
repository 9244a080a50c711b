/*
 * Keeps the activity, and the constructor changes nothing. updateTheme passes the style straight
 * to setTheme, so views inflated earlier keep their old attributes.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Activity;

/**
 * Applies the room's theme (ThemeDataUtil.themeConfig) to the room screen; views made afterwards
 * take their colours from it.
 */
public class SkinInflateFactory {
    private final Activity activity;

    public SkinInflateFactory(Activity activity) {
        this.activity = activity;
    }

    public void updateTheme(int theme) {
        activity.setTheme(theme);
    }
}
