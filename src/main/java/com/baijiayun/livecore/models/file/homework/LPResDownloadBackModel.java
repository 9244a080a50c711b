/*
 * Holds the file download address the server returns, read from the JSON key download_url.
 */
package com.baijiayun.livecore.models.file.homework;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * <pre>
 * 获取下载地址的返回
 *
 * download_url：是	文件下载地址
 * </pre>
 */
public class LPResDownloadBackModel {

    /**
     * 文件下载地址
     */
    @SerializedName("download_url")
    public String downloadUrl;


    public String getDownloadUrl() {
        return downloadUrl;
    }


}
