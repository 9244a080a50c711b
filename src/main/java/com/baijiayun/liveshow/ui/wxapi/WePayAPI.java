/*
 * A payment runs through it in order: registerApp with the app id, registerPayCallback, then
 * requestWePay with a signed order; the entry activity reports WeChat's reply to
 * notifyPaymentCallback.
 */
package com.baijiayun.liveshow.ui.wxapi;

import android.content.Context;

/**
 * 微信支付接口: register the app with WeChat, call up a payment, report its result.
 */
public interface WePayAPI {

    void registerApp(Context context, String appId);

    void registerPayCallback(ResultCallback callback);

    /** false when WeChat could not be called up (not installed, or not registered). */
    boolean requestWePay(SignModel signModel);

    void notifyPaymentCallback(int resultCode, String tranNo);

    boolean isWxAppInstalled();

    boolean isWxApiSupported();

    void unRegisterApp();

    String getAppId();

    interface ResultCallback {
        void notifyCheckOrderStatus(int resultCode, String tranNo);
    }
}
