/*
 * Gson model of a live-sell product. Its shelf state can also be changed locally with setOnShelf.
 * Both prices are floats and stay 0 when their keys are absent.
 */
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
    @SerializedName("name")
    public String name;
    /** The list price and the price it sells at now (yuan; 0: free). */
    @SerializedName("price")
    public float price;
    @SerializedName("discount_price")
    public float discountPrice;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("buy_url")
    public String buyUrl;

    public String getId() {
        return id;
    }

    public boolean isOnShelf() {
        return isOnShelf;
    }

    /**
     * Changes only this object's field; nothing here sends the change anywhere.
     */
    public void setOnShelf(boolean onShelf) {
        isOnShelf = onShelf;
    }
}
