package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import io.reactivex.Observable;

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

    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return getLPSDKContext().getRoomServer().getObservableOf("lottery_result")
                .map(json -> LPJsonUtils.parseJsonObject(json, LPLotteryResultModel.class));
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return getLPSDKContext().getRoomServer().getObservableOf("command_lottery_start")
                .map(json -> LPJsonUtils.parseJsonObject(json, LPCommandLotteryModel.class));
    }
}
