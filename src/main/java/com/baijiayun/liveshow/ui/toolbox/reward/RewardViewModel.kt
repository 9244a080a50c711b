/*
 * A plain holder handed to each reward panel, so that they share one balance and one set of
 * signals; it isn't an Android ViewModel and lives as long as whoever holds it.
 */
package com.baijiayun.liveshow.ui.toolbox.reward

import androidx.lifecycle.MutableLiveData
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

/**
 * What the reward panels share: the room's router, the user's coin balance (the phone it was
 * asked for, and the coins), and the signals that send the user to phone binding or recharge.
 */
class RewardViewModel(val routerViewModel: LiveShowRouterViewModel) {
    val notifyPhoneBind = MutableLiveData<Unit>()
    val notifyRecharge = MutableLiveData<Unit>()
    /**
     * Null until the first balance reply arrives.
     */
    val coinBalance = MutableLiveData<Pair<String, Int>>()
}
