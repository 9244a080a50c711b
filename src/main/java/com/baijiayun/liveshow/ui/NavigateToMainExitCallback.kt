/*
 * Finishes the activity whether the room exit callback reports exit or cancel.
 */
package com.baijiayun.liveshow.ui

class NavigateToMainExitCallback(
    private val activity: LiveShowActivity,
) : LiveShowSDKWithUI.LPRoomExitCallback {

    override fun exit() {
        activity.finish()
    }

    override fun cancel() {
        activity.finish()
    }
}
