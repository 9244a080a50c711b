/*
 * Builds a cloud-file listing query. The constructor sets who is asking; the folder, search key
 * and paging are assigned afterwards through the public fields.
 */
package com.baijiayun.livecore.models.request;

import com.google.gson.annotations.SerializedName;

public class LPReqCloudFileAllModel extends LPRequestModel {
    @SerializedName("token")
    public String token;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("parent_finder_id")
    public String parentFinderId;
    @SerializedName("search_key")
    public String searchKey;
    /**
     * nowPage and pageSize stay 0 unless set, and as primitives they are serialized as 0 rather
     * than left out.
     */
    @SerializedName("now_page")
    public int nowPage;
    @SerializedName("page_size")
    public int pageSize;

    public LPReqCloudFileAllModel(String token, String roomId, String userNumber) {
        this.token = token;
        this.roomId = roomId;
        this.userNumber = userNumber;
    }
}
