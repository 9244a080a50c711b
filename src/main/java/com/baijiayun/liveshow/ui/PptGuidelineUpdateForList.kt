/*
 * On each media list update, makes the PPT guideline INVISIBLE for a one-by-one video layout in an
 * ordinary live room, and GONE otherwise.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMediaModel
import android.view.View

internal class PptGuidelineUpdateForList(
    private val room: LiveRoom,
    private val activity: LiveShowActivity,
) : (List<IMediaModel>) -> Unit {
    override fun invoke(p1: List<IMediaModel>) {
        // One-by-one means mix mode is off and the speak queue has entries; the passed list is not
        // read.
        val isOneByOneVideoLayout =
            !room.speakQueueVM.isMixModeOn && room.speakQueueVM.speakQueueList.size != 0
        // Push and mock lives always get GONE.
        activity
            .findViewById<View>(R.id.pptGuideline).visibility =
            if (isOneByOneVideoLayout && !room.roomInfo.isPushLive && !room.roomInfo.isMockLive) View.INVISIBLE else View.GONE
    }


}
