/*
 * Fills the common dialog's content area with the "more" menu and wires each entry to the router
 * view model. That view model comes from the activity with the same factory, so the dialog and the
 * room screen share one instance, and setting a LiveData value or a flag here is how the room
 * hears of a tap. Entries the current role may not use are hidden, not removed.
 */
package com.baijiayun.liveshow.ui.toolbox.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModelFactory

/**
 * The room's "more" panel: the teacher's red packet, the host's share entries, a viewer's
 * recharge, clear screen and special effects on or off. An item closes the panel and tells the
 * room through its router.
 */
class LiveShowMoreDialogFragment : LiveShowCommonDialogFragment() {

    override fun getTitle(): String = getString(R.string.bjy_show_more)

    override fun initContent() {
        // Activity-scoped: the factory runs only when the activity holds no router view model yet.
        val vm = ViewModelProvider(requireActivity(), BaseViewModelFactory { LiveShowRouterViewModel() })
            .get(LiveShowRouterViewModel::class.java)
        val content = LayoutInflater.from(context)
            .inflate(R.layout.bjy_show_layout_more, requireView().findViewById<ViewGroup>(R.id.content_container))
        val teacher = vm.liveRoom.isTeacherOrAssistant
        item(content, R.id.more_red_packet_tv, teacher) { vm.showRedPacketWindow.value = Unit }
        // Share shows only when a share listener has been set on the activity class.
        item(content, R.id.more_share_tv, LiveShowActivity.shareListener != null) { vm.showShareFragment.value = Unit }
        item(content, R.id.more_recharge_tv, !teacher) { vm.showRechargeFragment.value = true }
        item(content, R.id.more_clear_screen_tv, true) { vm.clearScreen.value = true }
        // This only flips the flag; the dialog closes, and the label is set afresh the next time
        // the menu opens.
        item(content, R.id.more_effects_tv, true) { vm.showSpecialEffects = !vm.showSpecialEffects }
        // The label names what a tap will do, so it reads "off" while effects are showing.
        content.findViewById<TextView>(R.id.more_effects_tv)
            .setText(if (vm.showSpecialEffects) R.string.bjy_show_effects_off else R.string.bjy_show_effects_on)
    }

    private fun item(content: View, id: Int, shown: Boolean, action: () -> Unit) {
        content.findViewById<View>(id).apply {
            visibility = if (shown) View.VISIBLE else View.GONE
            setOnClickListener {
                // Dismissing before the action, with state loss allowed, keeps the dismissal from
                // throwing once the activity's state has been saved.
                dismissAllowingStateLoss()
                action()
            }
        }
    }
}
