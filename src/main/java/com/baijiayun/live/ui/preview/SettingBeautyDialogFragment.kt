/*
 * Preview-stage dialog that shows the beauty settings screen. newInstance gives it an empty
 * argument bundle.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle

import com.baijiayun.liveuibase.base.getRouterViewModel
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingBeautyFragment

class SettingBeautyDialogFragment : PreviewSettingDialogFragment() {


    override fun getSettingFragment(): BaseSettingFragment {
        // Each call builds a new SettingBeautyFragment with true passed to newInstance. It also
        // gets the router view model looked up for this dialog.
        return SettingBeautyFragment.newInstance(true).apply {
            routerViewModel = getRouterViewModel(this@SettingBeautyDialogFragment)
        }
    }

    companion object {
        fun newInstance(): SettingBeautyDialogFragment {
            val args = Bundle()
            val fragment = SettingBeautyDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
