/*
 * Reads only the uploader's name, from the JSON key user_name.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Who uploaded a document.
 */
public class LPUploadDocumentUserModel extends LPDataModel {
    @SerializedName("user_name")
    public String userName;
}
