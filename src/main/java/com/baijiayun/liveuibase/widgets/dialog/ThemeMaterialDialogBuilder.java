package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A dialog builder in the room's theme: its buttons take the theme's dialog colours unless the
 * caller sets others.
 */
public class ThemeMaterialDialogBuilder extends MaterialDialog.Builder {
    public ThemeMaterialDialogBuilder(@NonNull Context context) {
        super(context);
        positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
        negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
    }
}
