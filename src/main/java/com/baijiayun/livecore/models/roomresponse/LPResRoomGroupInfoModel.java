/*
 * Holds the GroupItem type that LPUserModel uses for its group_item key.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/** The room's groups as the room server names them. */
public class LPResRoomGroupInfoModel extends LPDataModel {
    /**
     * Static, so it can be built and parsed without an outer instance. The constructor sets only
     * id and leaves name and color null.
     */
    public static class GroupItem extends LPDataModel {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;

        public GroupItem(int id) {
            this.id = id;
        }
    }
}
