/*
 * Passes the index picked in the CDN dialog straight to the current room's player, which switches
 * the mixed stream to that line. The index is not checked here.
 */
package com.baijiayun.liveuiee

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog

/**
 * A pick in the CDN line dialog: the player plays the mixed stream from that line.
 */
class CdnItemClickListener(private val activity: FragmentActivity) : CDNSwitchDialog.OnItemClickListener {
    override fun onItemClick(index: Int) {
        ViewModelProvider(activity).get(RouterViewModel::class.java).liveRoom.player.switchCdnOfMixStream(index)
    }
}
