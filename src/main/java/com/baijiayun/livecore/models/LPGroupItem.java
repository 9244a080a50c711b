/*
 * Group record filled by hand. id comes from the constructor, groupItemModel and count are set
 * later, and userModelList starts empty so users can be added right away. The no-argument form
 * leaves id at 0.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/** A group of the room with its users. */
public class LPGroupItem extends LPDataModel {
    public int id;
    public LPResRoomGroupInfoModel.GroupItem groupItemModel;
    public List<LPUserModel> userModelList = new ArrayList<>();
    /** A number the list counts the group by: its users, or its awards in a ranking. */
    public int count;

    public LPGroupItem() {
    }

    public LPGroupItem(int id) {
        this.id = id;
    }
}
