/*
 * Fluent builder for rectangle backgrounds. Each setter records one field and returns the builder,
 * and build reads them all into a new GradientDrawable. Unset fields stay 0, which means a
 * transparent colour, square corners and no stroke. Each build call returns a separate drawable.
 */
package com.baijiayun.liveshow.ui.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds a rectangle GradientDrawable: a solid colour or a linear gradient, rounded corners and a
 * stroke.
 */
class DrawableBuilder {
    private var solidColor = 0
    private var radius = 0
    private var radii: FloatArray? = null
    private var gradient = false
    private var startColor = 0
    private var endColor = 0
    private var angle = 0
    private var strokeColor = 0
    private var strokeWidth = 0

    fun solidColor(color: Int) = apply { solidColor = color }

    fun cornerRadius(radius: Int) = apply { this.radius = radius }

    /**
     * GradientDrawable takes eight values, an x and y radius per corner, clockwise from top left.
     * Here each pair gets the same value.
     */
    fun cornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) = apply {
        radii = floatArrayOf(topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat())
    }

    fun gradient(gradient: Boolean) = apply { this.gradient = gradient }

    fun gradientColors(startColor: Int, endColor: Int) = apply {
        this.startColor = startColor
        this.endColor = endColor
    }

    /**
     * Same as gradient(true). Colours still come from gradientColors.
     */
    fun linearGradient() = apply { gradient = true }

    /** Degrees, counter-clockwise from left-to-right, in steps of 45. */
    fun angle(angle: Int) = apply { this.angle = angle }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun strokeWidth(width: Int) = apply { strokeWidth = width }

    fun build(): Drawable {
        // A gradient ignores solidColor, and a solid fill ignores the gradient colours.
        val drawable = if (gradient) {
            GradientDrawable(orientation(), intArrayOf(startColor, endColor))
        } else {
            GradientDrawable().apply { setColor(solidColor) }
        }
        drawable.shape = GradientDrawable.RECTANGLE
        // Once cornerRadii is called, its per-corner radii take precedence over cornerRadius.
        radii?.let { drawable.cornerRadii = it } ?: run { drawable.cornerRadius = radius.toFloat() }
        // A zero or negative width draws no stroke, even when a stroke colour is set.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        return drawable
    }

    /**
     * Folds any angle into 0..359. For -90: (-90 % 360 + 360) % 360 = 270, which gives TOP_BOTTOM.
     * Angles off the 45-degree grid, such as 30, fall back to LEFT_RIGHT, the same as 0.
     */
    private fun orientation() = when ((angle % 360 + 360) % 360) {
        45 -> GradientDrawable.Orientation.BL_TR
        90 -> GradientDrawable.Orientation.BOTTOM_TOP
        135 -> GradientDrawable.Orientation.BR_TL
        180 -> GradientDrawable.Orientation.RIGHT_LEFT
        225 -> GradientDrawable.Orientation.TR_BL
        270 -> GradientDrawable.Orientation.TOP_BOTTOM
        315 -> GradientDrawable.Orientation.TL_BR
        else -> GradientDrawable.Orientation.LEFT_RIGHT
    }
}
