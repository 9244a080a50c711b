/*
 * Helpers that read the screen size in pixels, measure a view before layout, and check the live
 * show type held in the router view model.
 */
package com.baijiayun.liveshow.ui

import android.content.Context
import android.view.View

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

internal fun getScreenHeight(context: Context) =
    context.resources.displayMetrics.heightPixels

internal fun getScreenWidth(context: Context) =
    context.resources.displayMetrics.widthPixels

/**
 * Divides in Double, so 1080 by 2340 gives about 0.46, and a zero height gives Infinity instead of
 * throwing.
 */
internal fun getScreentApectRatio(context: Context) =
    getScreenWidth(context) * 1.0 / getScreenHeight(context)

internal fun unDisplayViewSize(view: View): IntArray {
    val result = IntArray(2)
    // A spec with mode 0 (UNSPECIFIED) and size 0 puts no limits on the view, so it measures to
    // the size it wants.
    val makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
    view.measure(makeMeasureSpec, makeMeasureSpec)
    result[0] = view.measuredWidth
    result[1] = view.measuredHeight
    return result
}

internal fun isPPTMode(routerViewModel: RouterViewModel): Boolean {
    return routerViewModel.liveRoom.liveShowVM.liveShowType == 0x02
}
