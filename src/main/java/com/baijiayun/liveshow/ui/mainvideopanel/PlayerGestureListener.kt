/*
 * Plugged into a GestureDetector, it reduces scrolls to horizontal drags and forwards them, along
 * with confirmed single taps, to the listener given by setPlayerListener. With no listener set,
 * qualifying events are still consumed.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * The warm-up video's gestures: a horizontal drag (past the touch slop) reports how far it moved
 * (positive to the right), and a single tap is confirmed as such. A touch's start is not taken
 * (onDown stays false), so the tile's own click still comes.
 */
class PlayerGestureListener(context: Context) : GestureDetector.SimpleOnGestureListener() {

    interface PlayerListener {
        fun onScrollX(distanceX: Int)

        fun onSingleTapConfirmed()
    }

    /**
     * Touch slop scaled to the screen density, in pixels.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var playerListener: PlayerListener? = null

    fun setPlayerListener(listener: PlayerListener) {
        playerListener = listener
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // e1 is null when the detector has no down event for the gesture, and then nothing is
        // reported.
        val start = e1 ?: return false
        // Skips drags whose total travel from the down point is within slop, and steps that move
        // more vertically than horizontally. A diagonal step of dx 3 and dy 4 is ignored.
        if (abs(e2.x - start.x) <= touchSlop || abs(distanceX) <= abs(distanceY)) {
            return false
        }
        // distanceX is the last position minus the new one, so a 5px move right arrives as -5 and
        // is reported as +5.
        playerListener?.onScrollX(-distanceX.toInt())
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        playerListener?.onSingleTapConfirmed()
        return true
    }
}
