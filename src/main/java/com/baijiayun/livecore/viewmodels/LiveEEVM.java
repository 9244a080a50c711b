/*
 * Exposes a single stream whose every emission is a whole list of LPBranchHallModel.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPBranchHallModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * What the EE room reads of its event: the list of branch halls the room server announces.
 */
public interface LiveEEVM {
    Observable<List<LPBranchHallModel>> getObservableOfBranchHallInfoList();
}
