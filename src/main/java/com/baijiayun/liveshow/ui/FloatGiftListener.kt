/*
 * Shows a floating gift animation for a reward event, but only while special effects are on and
 * the event is flagged as floating.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal class FloatGiftListener(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (LPLiveRewardConfigModel?) -> Unit {
    override fun invoke(model: LPLiveRewardConfigModel?) {
        if (!viewModel.showSpecialEffects) {
            return
        }
        // A null model also fails this check, so the fields below are read only from a non-null
        // floating model.
        if (model?.isFloat != true) {
            return
        }
        val sendUserName = model.sendUserName
        val imageUrl: String = model.imgUrl
        activity.addGiftAnim(sendUserName, imageUrl)
    }
}
