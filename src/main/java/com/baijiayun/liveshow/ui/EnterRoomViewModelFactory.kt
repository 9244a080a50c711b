/*
 * Supplies a new router view model with default construction every time it is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal object EnterRoomViewModelFactory : () -> LiveShowRouterViewModel {
    override fun invoke(): LiveShowRouterViewModel {
        return LiveShowRouterViewModel()
    }
}
