/*
 * Shared logic for the reward tabs. The coin balance for the bound phone is fetched when the view
 * is set up and again after every successful reward. A subclass's clickToStartReward runs
 * isNotBindPhone, isNotEnoughBalance and isSendTooOften, then calls startReward. Replies are
 * observed on the main thread and bound to the fragment's scope through AutoDispose.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.view.View
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardModel
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A reward panel: it needs a bound phone (the account the coins are on) and enough coins; the
 * reward itself goes to the room's live-sell view model, which tells the room by a chat message.
 */
abstract class RewardBaseFragment(val rewardViewModel: RewardViewModel) : LiveShowBaseFragment() {

    override fun init(view: View) {
        super.init(view)
        requestBalance()
    }

    abstract fun clickToStartReward(price: Float?)

    open fun isNotEnoughBalance(price: Float): Boolean =
        (rewardViewModel.coinBalance.value?.second ?: 0) < price

    fun isNotBindPhone(): Boolean = liveShowRouterViewModel.userPhoneNumber.isEmpty()

    /**
     * A second reward within giftSendTimeOut of the last one sent is refused with a tip; only a
     * reward let through moves the time on.
     */
    fun isSendTooOften(): Boolean {
        val now = System.currentTimeMillis()
        // With a 2000 ms timeout, a click 1500 ms after the last send is refused, while one 2500
        // ms after passes and becomes the new mark.
        if (now - liveShowRouterViewModel.lastClickTimeMillis < LiveShowActivity.giftSendTimeOut) {
            showToastMessage("请勿频繁打赏")
            return true
        }
        liveShowRouterViewModel.lastClickTimeMillis = now
        return false
    }

    /** A model without images is a cash reward of its price (yuan, sent in cents); one with images a gift. */
    fun startReward(model: LPLiveRewardConfigModel) {
        val reward = LPRewardModel()
        if (model.giftUrl == null && model.imgUrl == null) {
            reward.type = 1
            // Yuan to cents, rounded: 9.99 becomes 999.
            reward.money = Math.round(model.price * 100.0)
        } else {
            reward.type = 2
            reward.customImg = model.imgUrl
            reward.isFloat = true
        }
        liveShowRouterViewModel.liveRoom.liveShowVM.startReward(reward)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ requestBalance() }, { showToastMessage(it.message ?: "打赏失败") })
    }

    private fun requestBalance() {
        val phone = liveShowRouterViewModel.userPhoneNumber
        // With no bound phone nothing is requested and coinBalance keeps whatever it held.
        if (phone.isEmpty()) {
            return
        }
        liveShowRouterViewModel.liveRoom.liveShowVM.getAccountBalance(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ rewardViewModel.coinBalance.value = phone to it }, { showToastMessage(it.message ?: "") })
    }
}
