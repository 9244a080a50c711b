/*
 * Turns a tap in the room menu into an action. Share, settings and exit post Unit to the
 * RouterViewModel for its observers, while cloud recording goes through the activity's
 * liveRoomViewModel. The start-recording label switches recording at once; the recording label
 * first opens a confirm dialog.
 */
package com.baijiayun.liveuiee

import android.view.View
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

/**
 * Handles taps on the room menu list by matching the tapped item's text, so each branch must match
 * a menu label string exactly.
 */
class MenuItemCallback(private val activity: LiveEERoomActivity, private val model: RouterViewModel) : MaterialDialog.ListCallback {

    override fun onSelection(dialog: MaterialDialog?, view: View?, position: Int, charSequence: CharSequence?) {
        // Drops the tap if the activity is going away, so no room action or new dialog is started
        // on a dead activity.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Matching is by displayed text, so renaming a string resource or localizing a label
        // differently changes which branch fires; unmatched text does nothing and only closes the
        // menu.
        when (charSequence.toString()) {
            // These three only post events to the shared view model; their observers carry out the
            // action.
            activity.getString(R.string.live_share_window_title) -> model.action2Share.value = Unit
            activity.getString(R.string.bjy_base_setting_title) -> model.action2Setting.value = Unit
            activity.getString(R.string.bjy_base_window_loading_exit) -> model.actionExit.value = Unit
            activity.getString(R.string.bjy_base_cloud_record) -> {
                // The start label switches recording without asking. The same call stops recording
                // from the confirm dialog below.
                activity.liveRoomViewModel.switchCloudRecord()
            }
            activity.getString(R.string.bjy_base_cloud_recording) -> {
                // Recording is running: ask before stopping it
                ThemeMaterialDialogBuilder(activity)
                    .title(activity.getString(R.string.bjy_base_cloud_recording_dialog_title))
                    .positiveColorRes(R.color.live_pad_red)
                    .positiveText(activity.getString(R.string.bjy_base_stop_cloud_record))
                    .onPositive { _, _ -> activity.liveRoomViewModel.switchCloudRecord() }
                    .negativeColorRes(R.color.bjy_live_product_blue)
                    .negativeText(activity.getString(R.string.base_cancel))
                    .onNegative { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
        // The menu closes on every handled tap, including the one that opens the stop-recording
        // confirmation.
        dialog?.dismiss()
    }
}
