/*
 * Represents one homework file that Gson decodes from server responses. It can also be built
 * locally from an upload result by copyValueFromUploadModel. The JSON key "number" fills fid, and
 * file_path holds the download address. A non-empty ppt_url marks an animated presentation, which
 * isAnim reports. Setters let callers patch a cached entry in place, and getUserModel hands out
 * the shared uploader object rather than a copy.
 */
package com.baijiayun.livecore.models.file.homework;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

public class LPHomeworkModel extends LPDataModel{
    /**
     * Set only by JSON decoding, since neither the constructor nor any setter touches it. This
     * means copies built from an upload always have it null.
     */
    @SerializedName("ppt_url")
    public String pptUrl;
    /**
     * 家庭作业id
     */
    @SerializedName("homework_id")
    public String homeworkId;
    /**
     * 文件id
     */
    @SerializedName("number")
    public String fid;
    /**
     * 文件名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 扩展名
     */
    @SerializedName("ext")
    public String fext;
    /**
     * 文件大小
     */
    @SerializedName("size")
    public long size;
    /**
     * 文件下载地址
     */
    @SerializedName("file_path")
    public String filePath;
    /**
     * 最后更新时间
     */
    @SerializedName("last_modified")
    public long lastModifiedTime;
    /**
     * Filled from LPUploadHomeworkModel.uploadSource when the object is built by
     * copyValueFromUploadModel, and from bind_source when decoded.
     */
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("can_preview")
    public boolean canPreview;
    /**
     * 作业上传者信息
     */
    @SerializedName("user")
    public LPUploadHomeworkUserModel userModel;


    /**
     * Private, so within this class only copyValueFromUploadModel calls it. pptUrl and canPreview
     * come only from the arguments given.
     */
    private LPHomeworkModel(String fid, String homeworkID, LPUploadHomeworkUserModel userModel, String path, long size, long lastModifiedTime, String name, String fext,
            int bindSource,boolean canPreview){
        this.fid = fid;this.homeworkId = homeworkID;this.userModel = userModel;this.filePath =path;this.size=size;this.lastModifiedTime = lastModifiedTime;
        this.name = name;this.fext = fext;this.bindSource = bindSource;this.canPreview = canPreview;
    }

    /**
     * Maps upload fields onto homework fields by position: createTime becomes lastModifiedTime,
     * url becomes filePath and uploadSource becomes bindSource. The md5, image size, isAnim and
     * is_new_oss are dropped, and the user object is shared, not copied. A null argument throws
     * NullPointerException at the first getter.
     */
    public static LPHomeworkModel copyValueFromUploadModel(LPUploadHomeworkModel uploadHomeworkModel){
        LPHomeworkModel cacheHomeworkModel = new LPHomeworkModel(uploadHomeworkModel.getFileId(),uploadHomeworkModel.getHomeworkId(),uploadHomeworkModel.getUserModel()
                ,uploadHomeworkModel.getFileUrlPath(),uploadHomeworkModel.getSize(),uploadHomeworkModel.getCreateTime(),uploadHomeworkModel.getName()
                ,uploadHomeworkModel.getFExt(),uploadHomeworkModel.getUploadSource(),uploadHomeworkModel.isCanPreview());
        return cacheHomeworkModel;
    }
    /**
     * Example: a pptUrl that is null or empty gives false, and any other string gives true.
     */
    public boolean isAnim(){
        return !TextUtils.isEmpty(pptUrl);
    }

    public String getFid() {
        return fid;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getFext() {
        return fext;
    }

    public long getSize() {
        return size;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName(){
        return name;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(LPUploadHomeworkUserModel userModel){
        this.userModel = userModel;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFext(String fext) {
        this.fext = fext;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public int getBindSource() {
        return bindSource;
    }

    public void setBindSource(int bindSource) {
        this.bindSource = bindSource;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }
}
