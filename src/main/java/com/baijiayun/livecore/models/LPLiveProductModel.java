package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A product of a live-sell room.
 */
public class LPLiveProductModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("is_on_shelf")
    public boolean isOnShelf;

    public String getId() {
        return id;
    }

    public boolean isOnShelf() {
        return isOnShelf;
    }

    public void setOnShelf(boolean onShelf) {
        isOnShelf = onShelf;
    }
}
