/*
 * Two grid sizes from one seat count, the second built on the first.
 */
package com.baijiayun.groupclassui.util

import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * The grid of a number of seats: as many per line as the square root (rounded up), then as
 * many lines as that needs. For example 5 seats: 3 per line, 2 lines.
 */
object LayoutUtils {
    /**
     * Zero seats still give one per line.
     */
    fun getMaxNumPerLine(count: Int): Int = ceil(sqrt(count.toDouble())).toInt().coerceAtLeast(1)

    /**
     * For example, 10 seats give 4 per line and ceil(2.5) = 3 lines; 0 seats still give 1 line.
     */
    fun getLineCount(count: Int): Int = ceil(count / getMaxNumPerLine(count).toDouble()).toInt().coerceAtLeast(1)
}
