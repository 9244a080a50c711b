/*
 * Rounds a view's corners through an outline provider with outline clipping; the int overload only
 * converts the radius.
 */
package com.baijiayun.groupclassui.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * View helpers of the group class.
 */
object InteractiveUtils {

    /** Clips the view to rounded corners of the radius (px). */
    fun setRoundCorner(view: View, radius: Float) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                // Reads the view's size each time the outline is asked for, so the corners follow
                // later resizes.
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }

    fun setRoundCorner(view: View, radius: Int) {
        setRoundCorner(view, radius.toFloat())
    }
}
