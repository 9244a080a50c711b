/*
 * Formats a duration for display.
 */
package com.baijiayun.groupclassui.util

import java.util.Locale

/** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
fun convertTime(seconds: Long): String {
    // Hours do not wrap, so 90000 gives "25:00:00".
    return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
