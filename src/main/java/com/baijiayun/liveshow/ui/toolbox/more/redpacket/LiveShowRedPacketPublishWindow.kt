/*
 * Restyles the shared red-packet publish window for live-show. It makes the window use a themed
 * context with BJYShowTheme, and it supplies the time-selector background, text colours and
 * height. The base window asks for these values through the overridden hooks; this class only
 * returns them.
 */
package com.baijiayun.liveshow.ui.toolbox.more.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.getDp

@SuppressLint("ViewConstructor")
class LiveShowRedPacketPublishWindow(context: Context) : RedPacketPublishWindow(context) {
    /**
     * Together with getTheme, this makes the base window wrap its context in BJYShowTheme.
     */
    override fun isThemeContext(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.BJYShowTheme
    }

    /**
     * Both states use a 1dp stroke and 14dp corners, which makes the 28dp-high option fully
     * rounded; the selected state uses the show's selected colour and the normal state uses the
     * base stroke colour.
     */
    override fun getTimeSelBg(): Drawable {
        return StateListDrawableBuilder()
                .selected(DrawableBuilder().strokeColor(ContextCompat.getColor(context, R.color.bjy_show_selected_color)).strokeWidth(getDp(1)).cornerRadius(getDp(14)).build())
                .normal(DrawableBuilder().cornerRadius(getDp(14)).strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke)).strokeWidth(getDp(1)).build()).build()
    }

    override fun getTimeSelTextBg(): ColorStateList {
        // Returns a colour state list, so the option text colour follows the same selected state
        // as the background.
        return ThemeDataUtil.getColorSelectProduct2MainText(context)
    }

    /**
     * Changes the given params object in place and returns that same object; only the height is
     * set to 28dp, and the width stays as the caller set it.
     */
    override fun getTimeSelLayoutParams(oldLayoutParams: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        oldLayoutParams.apply {
            height = getDp(28)
        }
        return oldLayoutParams
    }
}
