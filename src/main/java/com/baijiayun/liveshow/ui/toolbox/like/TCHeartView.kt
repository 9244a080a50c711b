/*
 * An image view for one flying like-heart; its image and tint are set before it is handed to a
 * path animator.
 */
package com.baijiayun.liveshow.ui.toolbox.like

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * One flying heart: one of the layout's heart images, tinted when the layout has a colour.
 */
class TCHeartView(context: Context) : AppCompatImageView(context) {

    fun setDrawable(drawable: BitmapDrawable?) {
        setImageDrawable(drawable)
    }

    fun setColor(color: Int) {
        // SRC_ATOP keeps the image's shape and paints the colour over its opaque pixels only.
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
