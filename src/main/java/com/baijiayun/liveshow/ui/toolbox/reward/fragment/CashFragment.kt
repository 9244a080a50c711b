/*
 * Shows a paged grid of preset cash reward amounts followed by a custom-amount cell, and starts a
 * cash reward once the chosen amount passes validation. In init the fragment restores any saved
 * selection and fills the adapter from the router view model's cash list. It refills the adapter
 * whenever notifyCashConfigChange fires. Tapping a preset marks it selected and reveals its send
 * button, while the custom cell opens a dialog whose amount goes straight to clickToStartReward.
 * When the user is sent to phone binding or recharge, the selected position is parked in
 * lastCashSelected so the next init can restore it.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.app.Dialog
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.CustomCashDialog
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager

class CashFragment(rewardViewModel: RewardViewModel) : RewardBaseFragment(rewardViewModel) {

    private var cashAdapter: CashAdapter? = null

    /**
     * Index into the adapter's items, where -1 means no cell is selected; onBindViewHolder
     * compares it against each bound position.
     */
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_cash
    }

    override fun init(view: View) {
        super.init(view)
        // The saved selection is read and then reset to -1, so it carries over only one
        // re-creation after the binding or recharge detour.
        selectedPosition = liveShowRouterViewModel.lastCashSelected
        liveShowRouterViewModel.lastCashSelected = -1
        cashAdapter = CashAdapter()
        view.findViewById<RecyclerView>(R.id.cash_recyclerView).apply {
            layoutManager = HorizontalPageLayoutManager(2, 3)
            adapter = cashAdapter
        }

        cashAdapter?.setDatas(rewardViewModel.routerViewModel.cashModels)
    }

    override fun observeActions() {
        super.observeActions()
        rewardViewModel.routerViewModel.notifyCashConfigChange.observe(this as LifecycleOwner) {
            cashAdapter?.setDatas(
                rewardViewModel.routerViewModel.cashModels
            )
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns: a missing or non-positive amount,
     * an amount under minSetupMoney (for example 0.5 against a minimum of 1 shows the minimum
     * toast), phone binding, balance, then send frequency.
     */
    override fun clickToStartReward(price: Float?) {
        if (price == null || price <= 0) {
            showToastMessage("请选择打赏金额")
            return
        }
        if (price < liveShowRouterViewModel.minSetupMoney) {
            showToastMessage("自定义金额低于最低额度¥${liveShowRouterViewModel.minSetupMoney}")
            return
        }

        if (isNotBindPhone()) {
            //通知进入绑定手机号
            rewardViewModel.notifyPhoneBind.value = Unit
            // Saving the selection lets the grid reopen with the same amount highlighted after
            // phone binding.
            liveShowRouterViewModel.lastCashSelected = selectedPosition
            return
        }
        if (isNotEnoughBalance(price)) {
            //通知进入充值
            rewardViewModel.notifyRecharge.value = Unit
            liveShowRouterViewModel.lastCashSelected = selectedPosition
            return
        }

        if (isSendTooOften()) {
            return
        }
        // Only the price is filled in on the config passed to startReward.
        val configModel = LPLiveRewardConfigModel(null, null, 0)
        configModel.price = price
        startReward(configModel)
    }

    override fun isNotEnoughBalance(price: Float): Boolean {
        // Uses the second element of the coinBalance pair; !! throws if coinBalance holds no value
        // yet. With a balance of 5 and a price of 10 this returns true.
        return rewardViewModel.coinBalance.value!!.second.toFloat() == 0f
                || rewardViewModel.coinBalance.value!!.second.toFloat() < price
    }

    inner class CashAdapter : RecyclerView.Adapter<CashViewHolder>() {
        /**
         * View type values returned by getItemViewType and matched in onBindViewHolder.
         */
        private var COMMON_CASH = 0
        private val CUSTOM_CASH = 1

        private var items: List<String> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.bjy_show_item_cash, parent, false)
            return CashViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // The last position is the custom cell because setDatas always appends it, so an empty
            // input list still yields one custom cell.
            return if (position == items.size - 1) CUSTOM_CASH else COMMON_CASH
        }

        override fun onBindViewHolder(holder: CashViewHolder, position: Int) {
            val item = items[position]

            when (holder.itemViewType) {
                CUSTOM_CASH -> {
                    holder.tvPrice.text = item
                }

                else -> {
                    // Preset amounts get a currency prefix, while the custom cell shows its label
                    // unchanged.
                    holder.tvPrice.text = "¥$item"
                }
            }


            // For the custom label toFloatOrNull gives null, so its send button would reach the
            // "select an amount" toast.
            if (selectedPosition == position) {
                updateViewSelected(holder, item.toFloatOrNull())
            } else {
                updateViewNormal(holder)
            }

            // The listener is set again on every bind so that it captures the current position and
            // item.
            holder.itemView.setOnClickListener {
                if (holder.itemViewType == CUSTOM_CASH) {
                    // A custom tap does not change selectedPosition; the dialog amount is sent
                    // directly.
                    showCustomCashDialog { cash ->
                        LiveShowActivity.lPRoomCashClickListener?.onClick(
                            it, liveShowRouterViewModel.liveRoom, null, cash.toString(), position
                        )
                        clickToStartReward(cash)
                    }
                } else {
                    updateViewSelected(holder, item.toFloatOrNull())
                    selectedPosition = position

                    LiveShowActivity.lPRoomCashClickListener?.onClick(
                        it, liveShowRouterViewModel.liveRoom, null, item, position
                    )
                    // Rebinding every cell sends the previously selected cell through
                    // updateViewNormal, so only one cell stays highlighted.
                    notifyDataSetChanged()
                }

            }
        }

        fun setDatas(items: List<String>) {
            // The incoming list is copied before the custom label is appended, so the caller's
            // list is not modified.
            this.items = items.toMutableList().apply {
                add("自定义")
            }
            notifyDataSetChanged()
        }

        private fun updateViewSelected(holder: CashViewHolder, cash: Float?) {
            holder.itemView.isSelected = true
            holder.tvGiftSend.visibility = View.VISIBLE
            // The send button's click listener captures this cell's parsed amount.
            holder.tvGiftSend.setOnClickListener {
                clickToStartReward(cash)
            }
        }

        private fun updateViewNormal(holder: CashViewHolder?) {
            holder?.run {
                itemView.isSelected = false
                tvGiftSend.visibility = View.GONE
                // Clearing the listener stops a recycled holder from sending a stale amount.
                tvGiftSend.setOnClickListener(null)
            }
        }

        private fun showCustomCashDialog(action: ((Float) -> Unit)? = null) {
            // The confirm callback dismisses the dialog first, then runs the given action, or
            // falls back to clickToStartReward when no action is given.
            CustomCashDialog(requireContext()) { dialog: Dialog, cash: Float ->
                dialog.dismiss()
                if (action != null) {
                    action(cash)
                } else {
                    clickToStartReward(cash)
                }
            }.apply {
                // The system bars are shown after show(), with a separate branch for Android 11
                // and above and one for older versions.
                show()
                // 显示状态栏
                window?.let { w ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // For Android 11 and above
                        w.decorView.windowInsetsController?.show(
                            WindowInsets.Type.systemBars()
                        )
                    } else {
                        // For Android versions below 11
                        w.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            }
        }
    }

    class CashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrice: TextView = itemView.findViewById(R.id.tvCashPrice)
        val tvGiftSend: TextView = itemView.findViewById(R.id.tvCashSend)

        init {
            // The background is applied once per holder when it is created, not on each bind.
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.bjy_show_bg_reward_item)
        }
    }
}
