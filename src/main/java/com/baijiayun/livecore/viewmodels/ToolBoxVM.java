package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;

import io.reactivex.Observable;

/**
 * The room's teaching tools, as the room UIs ask about them.
 */
public interface ToolBoxVM {
    boolean enableUseBonusPoints();

    /** A lottery's result reaches the room (room server message "lottery_result"). */
    Observable<LPLotteryResultModel> getObservableOfLottery();

    /** A command lottery starts (message "command_lottery_start"). */
    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();
}
