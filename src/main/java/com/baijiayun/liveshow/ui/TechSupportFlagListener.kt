/*
 * Copies each non-null flag into the activity's static shouldShowTechSupport; a null value leaves
 * it unchanged.
 */
package com.baijiayun.liveshow.ui

internal object TechSupportFlagListener : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        LiveShowActivity.shouldShowTechSupport = p1 ?: return
    }
}
