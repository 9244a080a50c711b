/*
 * Builds the body that asks the web API to start a recharge. The constructor sets every key once,
 * with no checks.
 */
package com.baijiayun.livecore.models.request;

import com.google.gson.annotations.SerializedName;

public class LPReqStartRechargeModel extends LPRequestModel {
    /**
     * Sent as wx_app_id. The reply's app id is a separate field, LPRechargeParamsModel.appId.
     */
    @SerializedName("wx_app_id")
    public String wxAppId;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    /**
     * An int, the same type as the amount field of LPRechargeParamsModel.
     */
    @SerializedName("amount")
    public int amount;
    @SerializedName("channel_id")
    public String channelId;

    public LPReqStartRechargeModel(String wxAppId, String roomId, String userNumber, String userName, int amount,
                                   String channelId) {
        this.wxAppId = wxAppId;
        this.roomId = roomId;
        this.userNumber = userNumber;
        this.userName = userName;
        this.amount = amount;
        this.channelId = channelId;
    }
}
