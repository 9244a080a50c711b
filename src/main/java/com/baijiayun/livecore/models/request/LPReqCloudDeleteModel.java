/*
 * Builds the body for deleting a cloud file. The constructor sets all four keys: fid, token,
 * user_number and room_id.
 */
package com.baijiayun.livecore.models.request;

import com.google.gson.annotations.SerializedName;

public class LPReqCloudDeleteModel extends LPRequestModel {
    @SerializedName("fid")
    public String fid;
    @SerializedName("token")
    public String token;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("room_id")
    public String roomId;

    /**
     * No value is checked, so a null argument reaches the serializer unchanged.
     */
    public LPReqCloudDeleteModel(String fid, String token, String userNumber, String roomId) {
        this.fid = fid;
        this.token = token;
        this.userNumber = userNumber;
        this.roomId = roomId;
    }
}
