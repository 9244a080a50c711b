package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * Colours and backgrounds of the room's theme: the theme attributes (attrs.xml) resolved in the
 * given context's theme. themeConfig is the theme style the room applies.
 */
public class ThemeDataUtil {
    public static int themeConfig = R.style.BJYBaseLiveTheme;

    public static int getColorFromThemeConfigByAttrId(Context context, @AttrRes int attrId) {
        if (context == null) return 0;
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            // Outside the room's theme (a plain context): resolve in the room's theme.
            Context themed = new android.view.ContextThemeWrapper(context, themeConfig);
            if (!themed.getTheme().resolveAttribute(attrId, value, true)) return 0;
        }
        return value.data;
    }

    /** Text colours: the product colour when selected, the main text colour otherwise. */
    public static android.content.res.ColorStateList getColorSelectProduct2MainText(Context context) {
        return new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color),
                        getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)});
    }

    /**
     * The background of a window shown as a bottom sheet (portrait: top corners rounded) or a side
     * panel (landscape: the left corners rounded).
     */
    public static Drawable getBiggerHalfCornerWindowBg(Context context, boolean isPortrait) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius);
        DrawableBuilder builder = new DrawableBuilder().rectangle()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        return (isPortrait ? builder.cornerRadii(radius, radius, 0, 0) : builder.cornerRadii(radius, 0, 0, radius)).build();
    }

    /** The background of a small popup: the window colour, rounded. */
    public static Drawable getPopWindowBg(Context context) {
        return new DrawableBuilder().rectangle()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }
}
