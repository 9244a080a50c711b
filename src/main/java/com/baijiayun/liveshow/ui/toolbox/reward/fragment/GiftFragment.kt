/*
 * Shows the room's gifts in a paged grid of 2 rows by 4 columns and sends the chosen one as a
 * reward. The list and the selected index live in the shared router view model, so they outlast
 * this fragment. The adapter reads them directly and is fully refreshed when the gift config
 * changes or the selection moves. Sending runs the base class's checks in order: a gift chosen, a
 * bound phone, enough coins, and not too soon after the last reward. A failed check either shows a
 * toast or raises a signal on RewardViewModel for phone binding or recharge.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.glide.Glide
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * The reward panel's gift tab: the room's gifts (giftModels) and how many the room has received;
 * the gift chosen (lastGiftSelected, kept while the user binds a phone or recharges) is sent with
 * its send button. A tap on a gift also goes to the host's new-gift listener.
 */
class GiftFragment(rewardViewModel: RewardViewModel) : RewardBaseFragment(rewardViewModel) {

    /**
     * Holds no copy of the data; every bind reads giftModels and lastGiftSelected afresh.
     */
    private val giftAdapter = GiftAdapter()

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_gift

    override fun init(view: View) {
        // The base init asks for the coin balance first.
        super.init(view)
        view.findViewById<RecyclerView>(R.id.gift_recyclerView).apply {
            layoutManager = HorizontalPageLayoutManager(2, 4)
            adapter = giftAdapter
        }
        // Shows the count already known before any change arrives on the stream below.
        showGiftCount(liveShowRouterViewModel.liveRoom.liveShowVM.giftAll2)
    }

    override fun observeActions() {
        super.observeActions()
        // The adapter's size comes from giftModels itself, so a config-change signal is all it
        // needs to redraw.
        liveShowRouterViewModel.notifyGiftConfigChange.observe(this as LifecycleOwner) {
            giftAdapter.notifyDataSetChanged()
        }
        // AutoDispose ends the subscription with scopeProvider's scope, so a late count doesn't
        // reach a view that is gone.
        liveShowRouterViewModel.liveRoom.liveShowVM.observableOfGiftCountChange
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { showGiftCount(it) }
    }

    private fun showGiftCount(count: Int) {
        requireView().findViewById<TextView>(R.id.gift_count_tv).text = getString(R.string.bjy_show_gift_count, count)
    }

    override fun clickToStartReward(price: Float?) {
        // getOrNull means -1, or an index past the end (3 with only two gifts), counts as no
        // choice and only shows a toast.
        val gift = liveShowRouterViewModel.giftModels.getOrNull(liveShowRouterViewModel.lastGiftSelected)
        if (gift == null) {
            showToastMessage(getString(R.string.bjy_show_choose_gift))
            return
        }
        // Phone comes before balance: without a bound phone no balance is fetched and the coins
        // count as 0, so recharge would be asked for wrongly.
        if (isNotBindPhone()) {
            rewardViewModel.notifyPhoneBind.value = Unit
            return
        }
        if (isNotEnoughBalance(gift.price)) {
            rewardViewModel.notifyRecharge.value = Unit
            return
        }
        // Checked last because it stamps the send time; a send refused by an earlier check doesn't
        // start the wait.
        if (isSendTooOften()) {
            return
        }
        startReward(gift)
    }

    /**
     * Reuses CashFragment's item layout and holder, and shows the gift image in it here.
     */
    private inner class GiftAdapter : RecyclerView.Adapter<CashFragment.CashViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CashFragment.CashViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.bjy_show_item_cash, parent, false)
        )

        override fun getItemCount() = liveShowRouterViewModel.giftModels.size

        override fun onBindViewHolder(holder: CashFragment.CashViewHolder, position: Int) {
            val gift = liveShowRouterViewModel.giftModels[position]
            holder.itemView.findViewById<ImageView>(R.id.ivGift).apply {
                visibility = View.VISIBLE
                Glide.with(context).load(gift.imgUrl).into(this)
            }
            // "0.##" drops trailing zeros, so 5.0 shows as 5 and 1.50 as 1.5; a gift with price 0
            // shows no price.
            holder.tvPrice.text = if (gift.price > 0) getString(R.string.live_show_sell_price_prefix, DecimalFormat("0.##").format(gift.price)) else ""
            val selected = position == liveShowRouterViewModel.lastGiftSelected
            holder.itemView.isSelected = selected
            // Only the selected gift shows its send button.
            holder.tvGiftSend.visibility = if (selected) View.VISIBLE else View.GONE
            holder.tvGiftSend.setOnClickListener { clickToStartReward(gift.price) }
            holder.itemView.setOnClickListener {
                liveShowRouterViewModel.lastGiftSelected = position
                LiveShowActivity.lPNewRoomGiftClickListener?.onClick(it, liveShowRouterViewModel.liveRoom, null, gift, position)
                // Every item is redrawn because the old selection must lose its highlight as well.
                notifyDataSetChanged()
            }
        }
    }
}
