/*
 * Response to deleting a homework item. homework_id gives the id of the item that was removed.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPResHomeworkDelModel extends LPDataModel{
    /**
     * 删除成功后对应删除作业id
     */
    @SerializedName("homework_id")
    public String homeworkId;

    public String getHomeworkId() {
        return homeworkId;
    }
}
