/*
 * Shows or hides the shop menu icon only when the current user is a student; for other user types
 * the icon stays as it is.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.opensource.svgaplayer.SVGAImageView

internal class ShopMenuVisibilityObserver(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        if (LPConstants.LPUserType.Student == viewModel.liveRoom.currentUser.type) {
            activity.findViewById<SVGAImageView>(R.id.shop_menu_iv)
                .visibility = if (p1 == false) View.GONE else View.VISIBLE
        }
    }
}
