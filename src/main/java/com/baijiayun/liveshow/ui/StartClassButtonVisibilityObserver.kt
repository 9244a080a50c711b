/*
 * Hides the start-class button when the observed flag is true and shows it for false or null, but
 * only when enableStartClass allows it for this room.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import android.widget.Button
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.utils.enableStartClass

internal class StartClassButtonVisibilityObserver(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        if (enableStartClass(viewModel.liveRoom)) {
            activity.findViewById<Button>(R.id.btnStartClass)
                .visibility = if (p1 == true) View.GONE else View.VISIBLE
        }
    }
}
