package com.baijiayun.liveuibase.utils;

import android.graphics.Color;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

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

    public static Drawable getBiggerHalfCornerWindowBg(Context context) {
        return getBiggerHalfCornerWindowBg(context, DisplayUtils.isPortrait(context));
    }

    /** The background of a window in the room: the window colour with rounded corners. */
    public static Drawable getCommonWindowBg(Context context) {
        return new DrawableBuilder().rectangle()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
    }

    /** A button's background: the product colour, grey while disabled. */
    public static Drawable getEnableProductBgWithCorner(Context context) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius);
        return new StateListDrawableBuilder()
                .disabled(new DrawableBuilder().rectangle().solidColor(Color.LTGRAY).cornerRadius(radius).build())
                .normal(new DrawableBuilder().rectangle().solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadius(radius).build())
                .build();
    }

    /** Text colours: white when enabled, the dialog's negative text colour when disabled. */
    public static android.content.res.ColorStateList getColorEnableWhite2NegativeText(Context context) {
        return new android.content.res.ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color), Color.WHITE});
    }

    /** Text colours: white when selected, the main text colour otherwise. */
    public static android.content.res.ColorStateList getColorSelectWhite2MainText(Context context) {
        return new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)});
    }
}
