/*
 * Models a gift broadcast whose "send_list" JSON array is read into a list of gift entries and
 * exposed through a getter.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResLiveGiftBroadcastModel extends LPDataModel {

    @SerializedName(value = "send_list")
    public List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
