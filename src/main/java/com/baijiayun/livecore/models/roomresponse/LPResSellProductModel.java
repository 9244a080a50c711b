/*
 * Models a product listing response. The "list" array becomes product entries, and "total" is kept
 * as a separate count, both with getters and setters.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResSellProductModel extends LPDataModel {
    @SerializedName(value = "list")
    public List<LPLiveProductModel> productModels;
    /**
     * Read independently of the list, so nothing here keeps it equal to productModels.size().
     */
    @SerializedName(value = "total")
    public int total;

    public List<LPLiveProductModel> getProductModels() {
        return productModels;
    }

    public int getTotal() {
        return total;
    }

    public void setProductModels(List<LPLiveProductModel> productModels) {
        this.productModels = productModels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
