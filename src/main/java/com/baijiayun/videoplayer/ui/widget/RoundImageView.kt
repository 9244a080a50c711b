/*
 * An image view that paints a filled circle behind its image, with a fill colour taken from the
 * circle_background attribute (white when unset) or from setCircleBackgroundColor. The circle's
 * diameter is the view height, and it is centred horizontally.
 */
package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.baijiayun.videoplayer.ui.R

class RoundImageView : AppCompatImageView {

    /**
     * Fill paint for the circle; setCircleBackgroundColor changes its colour, and the change shows
     * on the next draw.
     */
    private lateinit var mPaint: Paint
    private var width = 0f
    private var height = 0f
    private lateinit var oval: RectF
    /**
     * Fraction of the full circle swept; 1 gives a complete 360-degree disc.
     */
    private val ratio = 1F

    constructor(context: Context) : this(context, null) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    fun setCircleBackgroundColor(color: Int) {
        mPaint.color = color
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        // A resource id of 0 means the attribute was not given, which falls back to white.
        val defaultColorInt = typedArray.getResourceId(R.styleable.RoundImageView_circle_background, 0)
        typedArray.recycle()//typedArray只能用一次 使用完后要回收
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 4F
        mPaint.color = if (defaultColorInt == 0) Color.WHITE else ContextCompat.getColor(context, defaultColorInt)
        oval = RectF()

    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = measuredWidth.toFloat()
        height = measuredWidth.toFloat()
    }


    /**
     * Builds a square of side h centred horizontally and spanning the full height, then sweeps
     * from the top. For example, w=100 and h=60 give radius 30 and the oval (20, 0, 80, 60). The
     * circle is drawn before super.onDraw, so the image is painted over it.
     */
    override fun onDraw(canvas: Canvas) {
        val w = getWidth().toFloat()
        val h = getHeight().toFloat()
        val radius = h / 2
        oval.set(w / 2 - radius, radius - radius, w / 2 + radius, radius + radius)
        val angle = 360 * ratio
        canvas.drawArc(oval, -90f, angle, false, mPaint)
        super.onDraw(canvas)
    }
}
