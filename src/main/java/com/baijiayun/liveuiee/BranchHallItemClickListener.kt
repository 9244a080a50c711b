/*
 * Handles a branch-hall pick by entering the picked hall's room with the current user and the
 * hall's own sign, then finishing the present activity.
 */
package com.baijiayun.liveuiee

import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A tap on another branch hall: the user enters that hall's room with the sign the room server
 * gave for it, and leaves this one.
 */
class BranchHallItemClickListener(private val activity: LiveEERoomActivity) : BranchHallFragment.OnItemClickListener {
    override fun onItemClick(model: com.baijiayun.livecore.models.LPBranchHallModel) {
        // The activity-scoped RouterViewModel is the instance the room screen's fragments share,
        // so this is the live room in progress.
        val liveRoom = ViewModelProvider(activity).get(RouterViewModel::class.java).liveRoom
        LiveEESDKWithUI.enterRoom(activity, LPSignEnterRoomModel(model.roomId, liveRoom.currentUser, model.sign))
        activity.finish()
    }
}
