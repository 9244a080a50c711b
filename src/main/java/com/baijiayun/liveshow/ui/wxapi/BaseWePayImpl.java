/*
 * Wraps the WeChat Open SDK for payment. registerApp lazily creates and registers one IWXAPI,
 * requestWePay copies a SignModel into a PayReq and sends it, and notifyPaymentCallback forwards a
 * result to the callback stored by registerPayCallback. registerApp must run before requestWePay,
 * isWxAppInstalled, isWxApiSupported and unRegisterApp, because each of them dereferences the API
 * instance. unRegisterApp clears both fields, so registration can start over.
 */
package com.baijiayun.liveshow.ui.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付 SDK 封装基类
 * 1、注册支付APP调起支付
 * 2、支付是否安装 是否支持或者
 * 3、支付状态回调设置
 * 4、注销支付
 */
public abstract class BaseWePayImpl implements WePayAPI {
    private WePayAPI.ResultCallback callback;

    private IWXAPI iwxapi;

    @Override
    public void registerApp(Context context, String appId) {
        // Repeat calls do nothing, so a later call with a different appId keeps the first
        // registration.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, null);
            iwxapi.registerApp(appId);
        }
    }

    @Override
    public void registerPayCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean requestWePay(SignModel signModel) {
        PayReq req = new PayReq();
        req.appId = signModel.appId;
        req.partnerId = signModel.mchId;
        req.prepayId = signModel.prepayId;
        // The SDK's packageValue field is filled from orderExtend.
        req.packageValue = signModel.orderExtend;
        req.nonceStr = signModel.noncestr;
        req.timeStamp =signModel.timestamp;
        req.sign = signModel.sign;
        return iwxapi.sendReq(req);
    }

    @Override
    public void notifyPaymentCallback(int resultCode, String tranNo) {
        // A local copy makes the null check and the call use the same reference, even if
        // unRegisterApp clears the field in between.
        WePayAPI.ResultCallback callback = this.callback;
        if (callback != null) {
            callback.notifyCheckOrderStatus(resultCode, tranNo);
        }
    }

    @Override
    public boolean isWxAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    @Override
    public boolean isWxApiSupported() {
        // minimum WeChat API level that supports payment
        return iwxapi.getWXAppSupportAPI() >= 570425345;
    }

    @Override
    public void unRegisterApp() {
        iwxapi.unregisterApp();
        // Nulling the instance lets the next registerApp create and register a fresh one.
        iwxapi = null;
        callback = null;
    }
}
