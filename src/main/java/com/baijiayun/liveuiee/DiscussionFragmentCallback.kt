/*
 * Reacts to the discussion panel's close request by setting the shared RouterViewModel's
 * action2Discussion to false. The observers of that LiveData do the actual hiding.
 */
package com.baijiayun.liveuiee

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The discussion panel's close: the room hides the panel (routerViewModel.action2Discussion).
 */
class DiscussionFragmentCallback(private val activity: FragmentActivity) : DiscussionFragment.DiscussionCallback {
    override fun onCloseDiscussion() {
        ViewModelProvider(activity).get(RouterViewModel::class.java).action2Discussion.value = false
    }
}
