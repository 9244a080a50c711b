/*
 * Preview-stage dialog for camera settings whose panel width grows with the number of resolution
 * choices the room allows. getResolutionListSize lists resolutions from LOW up to the recorder's
 * maximum video definition. It then removes 720p and 1080p entries that the partner config does
 * not support. realWindowWidth turns that count into a width in dp. With no router view model the
 * count is 0, so the base width is used.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.base.getRouterViewModel
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment

class SettingCameraDialogFragment : PreviewSettingDialogFragment() {
    override fun getSettingFragment(): BaseSettingFragment {
        return SettingCameraFragment().apply {
            routerViewModel = getRouterViewModel(this@SettingCameraDialogFragment)
        }
    }

    // Widen the window by 15dp for every resolution option beyond the first two
    override fun realWindowWidth(): Int {
        // Example: a 1080 maximum with both supports gives 5 options, so 300 + 3 × 15 = 345. A
        // count of 2 or fewer keeps 300.
        val resolutionCount = getResolutionListSize()
        val extraCount = resolutionCount - 2
        return if (extraCount > 0) {
            super.realWindowWidth() + extraCount * 15
        } else {
            super.realWindowWidth()
        }

    }

    /**
     * Returns 0 when getRouterViewModel gives null, which leaves the base width.
     */
    private fun getResolutionListSize(): Int {
        getRouterViewModel(this)?.let {
            // Options accumulate in ascending order up to the maximum. Any maximum other than
            // HIGH, _540, _720 or _1080 yields LOW alone.
            var list = when (it.liveRoom.recorder.maxVideoDefinition) {
                LPConstants.LPResolutionType.HIGH -> {
                    listOf(
                            LPConstants.LPResolutionType.LOW,
                            LPConstants.LPResolutionType.HIGH
                    )
                }
                LPConstants.LPResolutionType._540 -> {
                    listOf(
                            LPConstants.LPResolutionType.LOW,
                            LPConstants.LPResolutionType.HIGH,
                            LPConstants.LPResolutionType._540
                    )
                }
                LPConstants.LPResolutionType._720 -> {
                    listOf(
                            LPConstants.LPResolutionType.LOW,
                            LPConstants.LPResolutionType.HIGH,
                            LPConstants.LPResolutionType._540,
                            LPConstants.LPResolutionType._720
                    )
                }
                LPConstants.LPResolutionType._1080 -> {
                    listOf(
                            LPConstants.LPResolutionType.LOW,
                            LPConstants.LPResolutionType.HIGH,
                            LPConstants.LPResolutionType._540,
                            LPConstants.LPResolutionType._720,
                            LPConstants.LPResolutionType._1080
                    )
                }
                else -> {
                    listOf(
                            LPConstants.LPResolutionType.LOW
                    )
                }
            }
            // Without 720p support both _720 and _1080 are dropped. A 1080 maximum then leaves 3
            // options even when support1080p is true.
            if (!it.liveRoom.partnerConfig.support720p) {
                list = list.filter {
                    it != LPConstants.LPResolutionType._720 && it != LPConstants.LPResolutionType._1080
                }
            }
            // Runs after the 720p filter, so a list already trimmed there is unaffected.
            if (!it.liveRoom.partnerConfig.support1080p) {
                list = list.filter {
                    it != LPConstants.LPResolutionType._1080
                }
            }
            return list.size
        }
        return 0
    }

    companion object {
        fun newInstance(): SettingCameraDialogFragment {
            val args = Bundle()
            val fragment = SettingCameraDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
