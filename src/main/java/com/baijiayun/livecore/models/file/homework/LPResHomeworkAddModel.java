/*
 * Response to adding a homework item. It carries the created homework as an LPHomeworkModel under
 * the key "homework".
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 添加家庭作业-返回
 *
 * homework: 是    作业对象
 * </pre>
 */
public class LPResHomeworkAddModel extends LPDataModel {


    /**
     * 作业对象
     */
    @SerializedName("homework")
    public LPHomeworkModel homeworkModel;

    /**
     * Null if the response had no homework field.
     */
    public LPHomeworkModel getHomeworkModel() {
        return homeworkModel;
    }

}
