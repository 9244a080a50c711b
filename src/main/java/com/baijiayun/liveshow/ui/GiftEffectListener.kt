/*
 * Plays the effect for each reward event while special effects are on, choosing between an SVGA
 * animation and a static image.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal class GiftEffectListener(
    private val viewModel: LiveShowRouterViewModel,
    private val activity: LiveShowActivity,
) : (LPLiveRewardConfigModel?) -> Unit {
    override fun invoke(model: LPLiveRewardConfigModel?) {
        if (!viewModel.showSpecialEffects) {
            return
        }
        if (model == null) {
            return
        }

        val imageUrl = model.giftUrl
        // SVGA playback needs a non-blank giftUrl ending in "svga" and hasEnoughMemory(); imgUrl
        // is passed along with it.
        if (!imageUrl.isNullOrBlank() && imageUrl.endsWith("svga") && activity.hasEnoughMemory()) {
            activity.showSVGAGift(imageUrl, model.imgUrl)
            return
        }
        // 非 SVGA 礼物或内存不足时退回静态图
        val vapImageUrl = model.imgUrl
        // If imgUrl is also blank, no effect is shown at all.
        if (!vapImageUrl.isNullOrBlank()) {
            activity.showStaticGift(vapImageUrl)
        }
    }
}
