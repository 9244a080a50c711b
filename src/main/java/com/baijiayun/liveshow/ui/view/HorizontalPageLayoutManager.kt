/*
 * A RecyclerView layout manager for a paged grid that scrolls sideways. offsetX is its only scroll
 * state: each scroll clamps it and then reruns the whole layout, which scraps every view and
 * places only items whose cell overlaps the visible width. Each cell is the padded width over
 * columns by the padded height over rows, and items are stretched to fill it.
 */
package com.baijiayun.liveshow.ui.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of rows × columns, filled row by row, the pages side by side; the list
 * scrolls sideways from page to page.
 */
class HorizontalPageLayoutManager(private val rows: Int, private val columns: Int) : RecyclerView.LayoutManager() {
    /**
     * Pixels scrolled from the start of the first page, kept between 0 and maxOffset.
     */
    private var offsetX = 0

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollHorizontally() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0 || width == 0) {
            return
        }
        // Clamped again on every layout, since the item count or width may have shrunk since the
        // last scroll.
        offsetX = offsetX.coerceIn(0, maxOffset())
        val pageWidth = width - paddingLeft - paddingRight
        val itemWidth = pageWidth / columns
        val itemHeight = (height - paddingTop - paddingBottom) / rows
        for (i in 0 until itemCount) {
            val page = i / (rows * columns)
            val index = i % (rows * columns)
            // With 2 rows, 4 columns and a 400-pixel page, item 13 falls on page 1 at index 5,
            // which is row 1 and column 1, so its left is 400 + 100 = 500 before offsetX.
            val left = paddingLeft + page * pageWidth + index % columns * itemWidth - offsetX
            // Cells lying wholly beyond either edge are skipped and never bound.
            if (left + itemWidth <= 0 || left >= width) {
                continue
            }
            val top = paddingTop + index / columns * itemHeight
            val view = recycler.getViewForPosition(i)
            addView(view)
            // Setting the params to the cell size before measuring makes the child take exactly
            // one cell.
            view.layoutParams.width = itemWidth
            view.layoutParams.height = itemHeight
            measureChildWithMargins(view, width - itemWidth, height - itemHeight)
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (offsetX + dx).coerceIn(0, maxOffset())
        val consumed = target - offsetX
        offsetX = target
        // Each scroll step rebuilds the layout rather than shifting the views it has.
        onLayoutChildren(recycler, state)
        // Returning less than dx at an edge tells RecyclerView the rest wasn't consumed.
        return consumed
    }

    private fun maxOffset(): Int {
        // Ceiling division: 9 items in pages of 8 make 2 pages, so the offset can reach one page
        // width.
        val pages = (itemCount + rows * columns - 1) / (rows * columns)
        return ((pages - 1) * (width - paddingLeft - paddingRight)).coerceAtLeast(0)
    }
}
