package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;

/**
 * The tools the partner's config turns on.
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {
    public LPToolBoxViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public boolean enableUseBonusPoints() {
        return getLPSDKContext().getPartnerConfig().enableUseBonusPoints;
    }
}
