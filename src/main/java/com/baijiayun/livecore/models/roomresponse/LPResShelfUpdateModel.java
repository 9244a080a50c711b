/*
 * Models a shelf update message with shelf ids, an action number, a target id, a referenced
 * product id and an enable flag. There are two constructors, one filling action and target, the
 * other filling the product reference.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPResShelfUpdateModel extends LPDataModel {

    @SerializedName("ref_product_id")
    public String refProductId = "";
    @SerializedName("shelf_ids")
    public String[] shelfIds;
    @SerializedName("action")
    public int action;
    @SerializedName("target_id")
    public String targetId;
    /**
     * Has no SerializedName, so Gson uses the key "enable"; neither constructor sets it.
     */
    public boolean enable;

    public int getAction() {
        return action;
    }

    public String[] getShelfIds() {
        return shelfIds;
    }

    public LPResShelfUpdateModel(String[] shelfIds, int action, String targetId) {
        this.shelfIds = shelfIds;
        this.action = action;
        this.targetId = targetId;
    }

    /**
     * This form leaves action at 0 and targetId null.
     */
    public LPResShelfUpdateModel(String[] shelfIds, String refProductId) {
        this.shelfIds = shelfIds;
        this.refProductId = refProductId;
    }

    public String getTargetId() {
        return targetId;
    }

}
