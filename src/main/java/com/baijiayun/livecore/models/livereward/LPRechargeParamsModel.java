package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * What the web API gives to start a recharge payment.
 */
public class LPRechargeParamsModel extends LPDataModel {
}
