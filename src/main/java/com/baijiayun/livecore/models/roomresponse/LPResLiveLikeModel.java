/*
 * Models a like-count message, reading the "total_count" JSON number into an int.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPResLiveLikeModel extends LPDataModel {

    @SerializedName(value = "total_count")
    public int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
