/*
 * For teachers and assistants, when student speaking is enabled, updates the speaking-request
 * badge: it is hidden at zero and its text is capped at "99+".
 */
package com.baijiayun.liveshow.ui

import android.view.View
import android.widget.TextView
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal class SpeakApplyCountListener(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        if (viewModel.liveRoom.isTeacherOrAssistant) {
            if (activity.liveShowRouterViewModel.liveRoom.partnerConfig.enableSellLiveStudentSpeak) {
                // The count must be non-null: null is not equal to 0, so it falls through to p1!!
                // below.
                if (p1 == 0) {
                    activity.findViewById<TextView>(R.id.speak_apply_number_tv).visibility =
                        View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.speak_apply_number_tv).visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.speak_apply_number_tv).text =
                        if (p1!! > 99) "99+" else p1.toString()
                }
            }
        }
    }
}
