/*
 * Builds a chat view model tied to the activity's shared router view model, which is read on each
 * call.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.chat.ChatViewModel

internal class ChatBannerViewModelCreator(
    private val activity: LiveShowActivity,
) : () -> ChatViewModel {
    override fun invoke(): ChatViewModel = ChatViewModel(activity.liveShowRouterViewModel)
}
