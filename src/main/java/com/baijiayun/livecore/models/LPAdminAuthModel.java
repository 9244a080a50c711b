/*
 * Gson model of an assistant's permissions. Both flags start true, so a body that omits a key
 * grants that permission.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * What an assistant may do in the room, as the teacher granted it.
 */
public class LPAdminAuthModel extends LPDataModel {
    @SerializedName("document_upload")
    public boolean documentUpload = true;
    @SerializedName("answer")
    public boolean answer = true;
}
