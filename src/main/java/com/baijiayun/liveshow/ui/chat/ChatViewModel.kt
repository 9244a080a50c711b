package com.baijiayun.liveshow.ui.chat

import androidx.lifecycle.ViewModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

/**
 * The chat banner's view model, on the room's router.
 */
class ChatViewModel(val routerViewModel: LiveShowRouterViewModel) : ViewModel()
