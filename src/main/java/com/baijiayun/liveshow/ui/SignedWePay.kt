/*
 * Supplies the app id from a SignModel to the base pay implementation.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.wxapi.BaseWePayImpl
import com.baijiayun.liveshow.ui.wxapi.SignModel

class SignedWePay(private val signModel: SignModel) : BaseWePayImpl() {
    override fun getAppId(): String {
        return signModel.appId
    }

}
