/*
 * Holds the server's reply after a homework file is uploaded, as Gson decodes it, and serves it as
 * an IFileModel. copyData rebuilds one from an LPHomeworkModel, and
 * LPHomeworkModel.copyValueFromUploadModel converts in the other direction. Each direction drops
 * fields, so a round trip does not restore every value. The ppt_animation and is_new_oss flags
 * stay raw ints rather than booleans.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.google.gson.annotations.SerializedName;

/**
 * <p> Description:
 * <pre>
 * 上传家庭作业后返回数据
 *
 * fid: 是; 文件 id
 * homework_id：是；作业 id
 * user：是；作业上传者、老师信息
 * </pre>
 */
public class LPUploadHomeworkModel implements IFileModel{
    /**
     * 文件id
     */
    @SerializedName("fid")
    public String fileId;
    /**
     * 文件名称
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
     * 作业id
     */
    @SerializedName("homework_id")
    public String homeworkId;
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public long createTime;
    /**
     * 文件url
     */
    @SerializedName("url")
    public String fileUrlPath;
    /**
     * 文件md5
     */
    @SerializedName("file_md5")
    public String fileMD5;
    /**
     * 图片的宽度，如果是图片时返回
     */
    @SerializedName("width")
    public int imgWidth;
    /**
     * 图片的高度，如果是图片时返回
     */
    @SerializedName("height")
    public int imgHeight;
    /**
     * 作业上传者、老师信息
     */
    @SerializedName("user")
    public LPUploadHomeworkUserModel userModel;
    /**
     * Becomes bindSource when the object is copied into LPHomeworkModel.
     */
    @SerializedName("upload_source")
    public int uploadSource;
    @SerializedName("is_new_oss")
    public int is_new_oss;
    //作业为ppt动效，1为动效
    @SerializedName("ppt_animation")
    public int isAnim;
    @SerializedName("can_preview")
    public boolean canPreview;

    /**
     * Copies only the file id, homework id, extension, name, size and user, and the user object is
     * shared. url, createTime, md5, image size, uploadSource, isAnim and canPreview keep Java
     * defaults (null, 0 or false). So converting the copy back through copyValueFromUploadModel
     * yields a null filePath and a lastModifiedTime of 0.
     */
    public static LPUploadHomeworkModel copyData(LPHomeworkModel oldModel){
        LPUploadHomeworkModel copyUploadHomeworkModel = new LPUploadHomeworkModel();
        copyUploadHomeworkModel.fileId = oldModel.getFid();
        copyUploadHomeworkModel.homeworkId = oldModel.getHomeworkId();
        copyUploadHomeworkModel.fExt = oldModel.getFext();copyUploadHomeworkModel.name = oldModel.getName();
        copyUploadHomeworkModel.size = oldModel.getSize();copyUploadHomeworkModel.userModel = oldModel.getUserModel();
        return copyUploadHomeworkModel;
    }


    @Override
    public String getFileId() {
        return fileId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getFileUrlPath() {
        return fileUrlPath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    @Override
    public String getFExt() {
        return fExt;
    }

    @Override
    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns 0 for non-image files, because the height is sent only for images.
     */
    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }

    public int getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(int uploadSource) {
        this.uploadSource = uploadSource;
    }

    /**
     * Unlike LPCloudFileModel, this reads the name from the nested user object. It throws
     * NullPointerException when userModel is null, for example on a copyData result whose source
     * had no user.
     */
    @Override
    public String getUserName() {
        return userModel.getUserName();
    }

    /**
     * Returns the raw flag. Per the field comment, 1 marks an animated presentation, and no other
     * value is interpreted here.
     */
    public int getIsAnim() {
        return isAnim;
    }

    public int getIs_new_oss() {
        return is_new_oss;
    }

    public boolean isCanPreview() {
        return canPreview;
    }


}
