/*
 * Describes one cloud-drive entry, either a file or a folder, as Gson decodes it from a server
 * listing, and exposes it through the IFileModel getters plus some of its own. Two integer fields
 * become booleans by comparison with 1: is_directory in isDirectory and upload_source in
 * isBindInBackStage. The parent folder id and the search key are transient, so Gson neither reads
 * nor writes them; they stay null until a caller sets them after decoding.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPVideoInfoModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.google.gson.annotations.SerializedName;

public class LPCloudFileModel implements IFileModel {
    /**
     * 文件id
     */
    @SerializedName("fid")
    public String fileId;
    /**
     * 文件夹id
     */
    @SerializedName("finder_id")
    public String finderId;

    /**
     * 文件名
     */
    @SerializedName("name")
    public String name;
    /**
     * 扩展名
     */
    @SerializedName("fext")
    public String fExt;
    /**
     * 文件大小
     */
    @SerializedName("size")
    public long size;
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public long createTime;
    /**
     * 公网上传者
     */
    @SerializedName("op_user_name")
    public String opUserName;
    /**
     * 公网上传者手机号
     */
    @SerializedName("op_user_mobile")
    public String opUserMobile;
    /**
     * 是否是公网文件
     */
    @SerializedName("is_public_file")
    public boolean isPublicFile;
    /**
     * 是否是文件夹 0不是1是
     */
    @SerializedName("is_directory")
    public int isDirectory;
    /**
     * 视频资源
     */
    @SerializedName("video_info")
    public LPVideoInfoModel videoInfo;
    /**
     * 0标识教室内绑定，1标识在后台云盘中绑定<br/>
     */
    @SerializedName("upload_source")
    public int binderSource;
    /**
     * 文件类型
     */
    @SerializedName("format")
    public LPConstants.LPFileType fileType;

    /**
     * Transient, so no JSON value reaches it; only setParentFinderId fills it.
     */
    private transient String parentFinderId;
    private transient String searchKey;

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public String getFExt() {
        return fExt;
    }

    /**
     * Reports the public-network uploader's name, op_user_name, as the IFileModel user name.
     */
    @Override
    public String getUserName() {
        return opUserName;
    }

    @Override
    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public LPConstants.LPFileType getFileType() {
        return fileType;
    }

    /**
     * Only 1 means folder. A 0, any other number, or an absent field (decoded as 0) reads as a
     * plain file.
     */
    public boolean isDirectory() {
        return isDirectory == 1;
    }

    public boolean isPublicFile() {
        return isPublicFile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFinderId() {
        return finderId;
    }

    public void setParentFinderId(String parentFinderId) {
        this.parentFinderId = parentFinderId;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * True only for upload_source 1, an entry bound in the back-office cloud drive. A 0 (bound in
     * the classroom) or any other value gives false.
     */
    public boolean isBindInBackStage() {
        return binderSource == 1;
    }
}
