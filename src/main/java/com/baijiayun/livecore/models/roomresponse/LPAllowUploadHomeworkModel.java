/*
 * Holds one flag, serialized as "allow", that says whether homework upload is permitted; the
 * no-argument constructor leaves it false.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 允许上传作业配置
 */
public class LPAllowUploadHomeworkModel {

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public LPAllowUploadHomeworkModel() {
    }

    public LPAllowUploadHomeworkModel(boolean isAllow) {
        this.isAllow = isAllow;
    }

    @SerializedName("allow")
    public boolean isAllow;



}
