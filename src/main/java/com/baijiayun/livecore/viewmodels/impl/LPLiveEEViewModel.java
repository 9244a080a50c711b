/*
 * Turns each room-server branch_hall_list message into a fresh list of branch-hall models.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBranchHallModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The branch halls come in the room server's "branch_hall_list" message (field "list").
 */
public class LPLiveEEViewModel extends LPBaseViewModel implements LiveEEVM {
    public static final String BRANCH_HALL_LIST = "branch_hall_list";

    public LPLiveEEViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public Observable<List<LPBranchHallModel>> getObservableOfBranchHallInfoList() {
        // A message without "list", or whose "list" is not an array, yields an empty list rather
        // than an error. An element that is not an object makes getAsJsonObject throw.
        return getLPSDKContext().getRoomServer().getObservableOf(BRANCH_HALL_LIST).map(json -> {
            List<LPBranchHallModel> list = new ArrayList<>();
            if (json.has("list") && json.get("list").isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray("list")) {
                    list.add(LPJsonUtils.parseJsonObject(element.getAsJsonObject(), LPBranchHallModel.class));
                }
            }
            return list;
        });
    }
}
