/*
 * On each speak queue signal, a teacher or assistant gets the request count reset to zero when the
 * apply list is empty.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal class SpeakQueueRefresher(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        // For students nothing is read or changed.
        if (viewModel.liveRoom.isTeacherOrAssistant) {
            val originList = viewModel.liveRoom.speakQueueVM.speakQueueList
            val applySpeaksCount = viewModel.liveRoom.speakQueueVM.applyList.size
            var i = originList.size
            var prepareToSpeaksCount = 0
            for (model in originList) {
                if (model.user.type !=
                    LPConstants.LPUserType.Teacher && model.user.type !=
                    LPConstants.LPUserType.Assistant
                ) {
                    prepareToSpeaksCount++
                    i--
                }
            }
            // This only resets the count; a non-empty apply list leaves speakApplyCount as it was.
            if (applySpeaksCount <= 0) {
                activity.liveShowRouterViewModel.speakApplyCount.value = 0
            }
        }
    }
}
