/*
 * Groups the cash and gift configs. Each is an LPRewardDataModel typed by what its list holds:
 * strings for cash, gift models for gifts.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * The room's reward config: the cash amounts and the gifts.
 */
public class LPRewardConfigResponse extends LPDataModel {
    public LPRewardDataModel<String> cashRewardModel;
    public LPRewardDataModel<LPLiveRewardConfigModel> giftRewardModel;
}
