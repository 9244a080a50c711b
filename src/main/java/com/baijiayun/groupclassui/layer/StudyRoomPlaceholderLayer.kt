/*
 * Lays out one placeholder child per seat in a grid whose shape LayoutUtils derives from
 * maxSpeakers. It uses the same row and centering arithmetic as the gallery layout in
 * StudyRoomLayer, but without the one-pixel gaps. maxSpeakers stays 0 until onRoomActive reads
 * router.liveRoom.maxActiveUsers, so until then measuring and layout place no children. The layer
 * needs at least maxSpeakers children, because both passes fetch each index with getChildAt.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.util.AttributeSet
import com.baijiayun.groupclassui.util.LayoutUtils
import kotlin.math.ceil

class StudyRoomPlaceholderLayer : BaseLayer {
    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(ctx, attributeSet, defStyleAttr)

    private var maxSpeakers: Int = 0
    override fun onRoomActive() {
        super.onRoomActive()
        maxSpeakers = router.liveRoom.maxActiveUsers
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        if (maxSpeakers <= 0) {
            return
        }
        // Every cell gets the same exact size, a per-line and per-row share of this view.
        val childWidth = width / LayoutUtils.getMaxNumPerLine(maxSpeakers)
        val childHeight = height / LayoutUtils.getLineCount(maxSpeakers)
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
        for (index in 0 until maxSpeakers) {
            val childAt = getChildAt(index)
            childAt.measure(childWidthSpec, childHeightSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (index in 0 until maxSpeakers) {
            val childAt = getChildAt(index)
            val numPerLine = LayoutUtils.getMaxNumPerLine(maxSpeakers)
            val row = index / numPerLine
            // Row height divides the full height by the row count, which is maxSpeakers divided by
            // numPerLine and rounded up. For example, 6 seats at 4 per line give 2 rows.
            val itemHeight: Int = (measuredHeight / ceil(maxSpeakers / numPerLine.toDouble())).toInt()
            // Tops are measured from this view's own origin and are not offset by the top
            // argument.
            val sTop: Int = row * itemHeight
            val itemWidth = measuredWidth / numPerLine
            val baseIndex = row * numPerLine
            val baseCount = maxSpeakers - baseIndex
            var lineCount = baseCount
            if (baseCount > numPerLine) {
                lineCount = numPerLine
            }
            val offsetIndex = index - baseIndex
            // A short last row is centered by shifting it right by half the width of its missing
            // cells.
            val sLeft = (numPerLine - lineCount) * itemWidth / 2 + offsetIndex * itemWidth
            childAt.layout(sLeft, sTop, sLeft + itemWidth, sTop + itemHeight)
        }
    }

}
