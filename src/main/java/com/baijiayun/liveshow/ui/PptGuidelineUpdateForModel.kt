/*
 * Applies the same guideline visibility rule as the list-based updater, but is triggered by a
 * single media model that it does not read.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMediaModel
import android.view.View

/*
 * PPT与视频比例分割线控制
 * */
internal class PptGuidelineUpdateForModel(
    private val room: LiveRoom,
    private val activity: LiveShowActivity,
) : (IMediaModel) -> Unit {
    override fun invoke(p1: IMediaModel) {
        // For example, mix mode off with two speakers in a non-push, non-mock room gives
        // INVISIBLE, while an empty queue gives GONE.
        val isOneByOneVideoLayout =
            !room.speakQueueVM.isMixModeOn && room.speakQueueVM.speakQueueList.size != 0
        activity
            .findViewById<View>(R.id.pptGuideline).visibility =
            if (isOneByOneVideoLayout && !room.roomInfo.isPushLive && !room.roomInfo.isMockLive) View.INVISIBLE else View.GONE
    }

}
