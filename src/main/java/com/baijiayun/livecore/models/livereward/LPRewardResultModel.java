package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * The web API's answer to a reward.
 */
public class LPRewardResultModel extends LPDataModel {
}
