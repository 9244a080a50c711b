/*
 * Adds a heart view to a RelativeLayout parent and moves it along a curve from createPath, one
 * ValueAnimator per heart. The animator runs linearly over the path's length. On each frame
 * PathMeasure gives the point at that distance, which becomes the view's translation from its
 * laid-out spot, while scale and alpha follow the elapsed fraction. The view is removed when its
 * animation ends.
 */
package com.baijiayun.liveshow.ui.toolbox.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import java.util.concurrent.atomic.AtomicInteger

/**
 * Adds the heart at the bottom end of the layout (marginEnd from the end), flies it up the path
 * while it grows and fades, and removes it at the end.
 */
class TCPathAnimator(config: Config) : TCAbstractPathAnimator(config) {
    /**
     * Hearts in flight: raised when one starts, lowered when it ends, and its value modulo 3 picks
     * the spread factor.
     */
    private val counter = AtomicInteger(0)

    override fun start(child: TCHeartView, parent: ViewGroup, marginEnd: Int) {
        val params = RelativeLayout.LayoutParams(config.heartWidth, config.heartHeight)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.marginEnd = marginEnd
        parent.addView(child, params)
        // The first heart makes the counter 1, so 1 % 3 + 1 = 2; with more hearts in flight the
        // factor goes 3, 1, 2 and so on.
        val measure = PathMeasure(createPath(parent, counter.incrementAndGet() % 3 + 1), false)
        val point = FloatArray(2)
        val animator = ValueAnimator.ofFloat(0f, measure.length)
        animator.duration = config.animDuration.toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val distance = it.animatedValue as Float
            measure.getPosTan(distance, point, null)
            val fraction = it.animatedFraction
            // Path points are absolute in the parent, so subtracting the start point turns each
            // into an offset from where the view was placed.
            child.translationY = point[1] - (parent.height - config.initY)
            child.translationX = -(point[0] - config.initX)
            // The heart grows from 0.6 to full size over the first fifth (fraction 0.1 gives 0.8),
            // then stays full size while alpha falls linearly to 0.
            val scale = if (fraction < 0.2f) 0.6f + fraction * 2 else 1f
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = 1f - fraction
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                parent.removeView(child)
                counter.decrementAndGet()
            }
        })
        animator.start()
    }
}
