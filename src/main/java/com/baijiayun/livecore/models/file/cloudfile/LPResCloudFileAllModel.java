/*
 * Wraps one page of a cloud-drive listing: the folder it belongs to, a file total, and the entries
 * decoded from the "list" array.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResCloudFileAllModel {
    @SerializedName("parent_finder_id")
    public String parentFinderId;
    /**
     * 文件总数
     */
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<LPCloudFileModel> cloudFiles;

    public String getParentFinderId() {
        return parentFinderId;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the decoded list itself. It is null when the response had no list field.
     */
    public List<LPCloudFileModel> getCloudFiles() {
        return cloudFiles;
    }

}
