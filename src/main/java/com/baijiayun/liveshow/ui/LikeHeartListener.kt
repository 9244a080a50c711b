/*
 * Draws one heart per call until the activity's waitingShowLike count reaches zero.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.toolbox.like.TCHeartLayout

internal class LikeHeartListener(
    private val activity: LiveShowActivity,
) : (Long?) -> Unit {
    override fun invoke(p1: Long?) {
        if (activity.waitingShowLike > 0) {
            activity.findViewById<TCHeartLayout>(R.id.heartLayout)
                .addFavor(activity.likeButtonEndMargin)
            activity.waitingShowLike--
        } else {
            // With no likes left, the activity's subscription is ended and nulled, so later calls
            // do nothing here.
            activity.disposableOfLikeHeart?.dispose()
            activity.disposableOfLikeHeart = null
        }
    }
}
