/*
 * Reacts to the phone binding dialog's result. The success path writes to
 * activity.liveShowRouterViewModel, while the failure path toasts through the injected viewModel.
 */
package com.baijiayun.liveshow.ui

import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.PhoneBindDialog

class PhoneBindCallback(
    private val activity: LiveShowActivity,
    private val viewModel: LiveShowRouterViewModel,
) : PhoneBindDialog.BindPhoneCallback {

    override fun bindSucceed(phone: String, token: String) {
        //绑定成功 记录手机号和token并重新点击礼物按钮
        activity.liveShowRouterViewModel.userPhoneNumber = phone
        activity.liveShowRouterViewModel.token = token
        activity.findViewById<AppCompatImageView>(R.id.gift_menu_iv).performClick()
    }

    override fun bindFailed(errMessage: String) {
        // errMessage is ignored; the user always sees the same fixed retry text.
        viewModel.showToast("绑定失败，请重试")
    }
}
