/*
 * Builds the random flight curve for each like-heart and holds the sizes and timings those curves
 * use. A Config, usually made by fromTypeArray from layout attributes and the like image's
 * measures, is fixed when the animator is constructed. A subclass's start adds one heart to the
 * parent and moves it, calling createPath for its curve. The curve's coordinates are in the
 * parent's space, with y counted down from its top edge, and each call draws fresh random values.
 */
package com.baijiayun.liveshow.ui.toolbox.like

import android.content.res.TypedArray
import android.graphics.Path
import android.view.ViewGroup
import com.baijiayun.liveshow.ui.R
import java.util.Random

/**
 * Moves a heart from the like button up along a random curve (see TCPathAnimator).
 */
abstract class TCAbstractPathAnimator(protected val config: Config) {
    /**
     * One generator serves every path this animator makes; only createPath reads it.
     */
    private val random = Random()

    abstract fun start(child: TCHeartView, parent: ViewGroup, marginEnd: Int)

    /**
     * A cubic curve from the start point straight up by animLength (± animLengthRand), its control
     * points thrown sideways by up to xRand.
     */
    fun createPath(parent: ViewGroup, factor: Int): Path {
        val x = config.initX.toFloat()
        // The start point sits initY above the parent's bottom edge, so the parent should already
        // be laid out: with a height of 0 the start lies above its top.
        val y = (parent.height - config.initY).toFloat()
        // nextInt's bound is exclusive, hence the +1: with animLength 300 and animLengthRand 100
        // the length is anywhere from 300 to 400 inclusive.
        val length = config.animLength + random.nextInt(config.animLengthRand + 1)
        // factor widens the sideways spread, and nextInt(sideways + 1) - sideways / 2 is centred
        // on zero: xRand 40 with factor 2 gives control points from -40 to +40 around x.
        val sideways = config.xRand * factor
        val path = Path()
        path.moveTo(x, y)
        path.cubicTo(x + random.nextInt(sideways + 1) - sideways / 2f, y - length / 3f,
            x + random.nextInt(sideways + 1) - sideways / 2f, y - length * 2 / 3f,
            x + config.xPointFactor, y - length)
        return path
    }

    class Config {
        var initX = 0
        var initY = 0
        var xRand = 0
        var animLength = 0
        var animLengthRand = 0
        var xPointFactor = 0
        var heartWidth = 0
        var heartHeight = 0
        var animDuration = 0

        companion object {
            /** Lengths from the layout's TCHeartLayout attributes; the start point and heart size from the like image. */
            @JvmStatic
            fun fromTypeArray(a: TypedArray, initX: Int, textHight: Int, pointx: Int, dWidth: Int, dHeight: Int): Config {
                val config = Config()
                config.initX = initX
                config.initY = textHight
                config.xPointFactor = pointx
                config.heartWidth = dWidth
                config.heartHeight = dHeight
                // Missing attributes fall back to multiples of the heart size: a 30×40 heart gives
                // xRand 30, animLength 240 and animLengthRand 80.
                config.xRand = a.getDimensionPixelOffset(R.styleable.TCHeartLayout_xRand, dWidth)
                config.animLength = a.getDimensionPixelOffset(R.styleable.TCHeartLayout_animLength, dHeight * 6)
                config.animLengthRand = a.getDimensionPixelOffset(R.styleable.TCHeartLayout_animLengthRand, dHeight * 2)
                // 1500 ms when the attribute is absent.
                config.animDuration = a.getInteger(R.styleable.TCHeartLayout_anim_duration, 1500)
                return config
            }
        }
    }
}
