/*
 * Holds the server's answer to a feature-support check. It is a map from feature key to an enabled
 * flag, read from the JSON field "support". The homework feature uses SUPPORT_HOMEWORK_KEY.
 */
package com.baijiayun.livecore.models.checksupport;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * <p>
 * <pre>
 * 检查服务权限
 *
 * homework: 是否开启家庭作业功能
 * </pre>
 */
public class LPResCheckSupportModel extends LPDataModel {
    /**
     * 家庭作业功能key
     */
    public static final String SUPPORT_HOMEWORK_KEY = "homework";
    /**
     * 是否支持
     * key 可能的值：homework
     */
    @SerializedName("support")
    public Map<String, Boolean> supportStatus;


    /**
     * Returns the decoded map itself, not a copy. It is null when the response had no support
     * field.
     */
    public Map<String, Boolean> getSupportStatus() {
        return supportStatus;
    }


}
