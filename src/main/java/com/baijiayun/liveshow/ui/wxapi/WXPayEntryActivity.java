/*
 * A short-lived activity that takes WeChat's reply intent and then finishes. A fresh launch and a
 * redelivered intent both go through handle, which needs the room's current pay object for its app
 * id. WeChat's API parses the intent and calls onResp on this activity. onResp passes on only pay
 * responses, with the error code and prepay id, and the activity finishes on every path.
 */
package com.baijiayun.liveshow.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: the WeChat app opens "&lt;app package&gt;.wxapi.WXPayEntryActivity" (an alias of
 * this in the manifest) with the result of a payment; it goes to the room's pay
 * ({@link BaseWePayImpl#notifyPaymentCallback}), which then asks the server for the order's state.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newest reply rather than the launch
        // intent.
        setIntent(intent);
        handle(intent);
    }

    /** Only an intent from WeChat, while the room waits for a payment, gets to onResp. */
    private void handle(Intent intent) {
        WePayAPI wePay = LiveShowActivity.getWePay();
        // With no pay object, or an intent the WeChat API won't handle, the activity closes at
        // once and the reply is dropped.
        if (wePay == null || !WXAPIFactory.createWXAPI(this, wePay.getAppId()).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WePayAPI wePay = LiveShowActivity.getWePay();
        if (wePay != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The prepay id goes on as the transaction number; a response of another class gives
            // null.
            wePay.notifyPaymentCallback(resp.errCode, resp instanceof PayResp ? ((PayResp) resp).prepayId : null);
        }
        // Finishes whether or not a payment result was passed on.
        finish();
    }
}
