/*
 * Swaps in the live-show router view model for the lottery screen: after the base setup runs, it
 * fetches a LiveShowRouterViewModel scoped to the host activity and stores it in the inherited
 * routerViewModel.
 */
package com.baijiayun.liveshow.ui.toolbox

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment

//替换viewmodeal
class LiveShowLotteryFragment : LotteryFragment() {

    /**
     * Runs after super.init, so the base fragment's own setup happens first and is then
     * overridden; if the fragment has no activity, routerViewModel keeps whatever the base set.
     */
    override fun init(view: View) {
        super.init(view)
        activity?.let { fragmentActivity ->
            val creator: (() -> LiveShowRouterViewModel)? = { LiveShowRouterViewModel() }
            creator?.let {
                // Scoping to the activity means every fragment asking this provider in the same
                // activity gets the same view model instance.
                routerViewModel = ViewModelProvider(fragmentActivity, BaseViewModelFactory(it)).get(LiveShowRouterViewModel::class.java)
            } ?: kotlin.run {
                routerViewModel = ViewModelProvider(fragmentActivity).get(LiveShowRouterViewModel::class.java)
            }
        }
    }
}
