/*
 * Lets a container see every gesture that starts on it, even one that starts on a child, before
 * the child handles it. The normal touch dispatch then goes on unchanged.
 */
package com.baijiayun.liveuiee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that reports each tap on it (or on any child) to its listener without taking the
 * touch away from the children: the main video beneath still gets it.
 */
class ClickFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var clickListener: ClickListener? = null

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Only the start of a gesture is reported, so a tap and a drag each give one call. The
        // listener gets the raw event with its coordinates.
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            clickListener?.onClick(ev)
        }
        // The parent's own decision is returned, so reporting a touch never takes the gesture from
        // the children.
        return super.onInterceptTouchEvent(ev)
    }

    interface ClickListener {
        fun onClick(ev: MotionEvent?)
    }
}
