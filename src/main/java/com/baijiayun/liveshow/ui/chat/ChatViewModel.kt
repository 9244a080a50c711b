/*
 * Keeps a rolling window of the room's chat messages for the banner. subscribe attaches to the
 * chat VM's receive stream, drops rewards, moves to the main thread and appends each message to
 * LiveData. AutoDispose ties the subscription to this view model's lifetime.
 */
package com.baijiayun.liveshow.ui.chat

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The chat banner's view model, on the room's router: the last messages the room received (text
 * and emoji; a reward shows as a gift instead), oldest first.
 */
class ChatViewModel(val routerViewModel: LiveShowRouterViewModel) : BaseViewModel() {
    val messages = MutableLiveData<List<IMessageModel>>()

    override fun subscribe() {
        routerViewModel.liveRoom.chatVM.observableOfReceiveMessage
            .filter { it.messageType != LPConstants.MessageType.Reward }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Appends, then trims from the front. With 20 held, the 21st arrival drops the
                // oldest, so the list never exceeds MAX_MESSAGES. A null value counts as empty.
                messages.value = ((messages.value ?: emptyList()) + it).takeLast(MAX_MESSAGES)
            }
    }

    companion object {
        const val MAX_MESSAGES = 20
    }
}
