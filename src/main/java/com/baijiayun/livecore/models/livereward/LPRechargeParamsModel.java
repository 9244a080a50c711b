/*
 * Parses the web API's reply to a recharge start: the order number, the amount and the app id. The
 * payment step needs all three together; a key missing from the JSON leaves null or 0.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * What the web API gives to start a recharge payment.
 */
public class LPRechargeParamsModel extends LPDataModel {
    /** The order the payment is for; it stays unpaid until the payment service confirms it. */
    @SerializedName("out_trade_no")
    public String outTradeNo;
    @SerializedName("amount")
    public int amount;
    @SerializedName("app_id")
    public String appId;
}
