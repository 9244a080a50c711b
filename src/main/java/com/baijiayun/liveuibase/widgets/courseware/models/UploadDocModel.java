package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

/**
 * A local file being uploaded (a document, homework or cloud file), the state it has got to and
 * the row that shows it.
 */
public class UploadDocModel {
    private final String path;
    private final boolean isHomework;
    private final boolean isAnim;
    private final boolean isCloudFile;
    private BaseUIConstant.FileUploadState nowState = BaseUIConstant.FileUploadState.Uploading;
    private String fileId;
    private String homeworkId;
    private LPDocTranslateProgressModel errorModel;
    private BaseCourseWareFileViewHolder itemView;

    public UploadDocModel(String path, boolean isAnim) {
        this(path, false, isAnim, false);
    }

    public UploadDocModel(String path, boolean isHomework, boolean isAnim) {
        this(path, isHomework, isAnim, false);
    }

    public UploadDocModel(String path, boolean isHomework, boolean isAnim, boolean isCloudFile) {
        this.path = path;
        this.isHomework = isHomework;
        this.isAnim = isAnim;
        this.isCloudFile = isCloudFile;
    }

    public String getPath() {
        return path;
    }

    public boolean isHomeWork() {
        return isHomework;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public boolean isCloudFile() {
        return isCloudFile;
    }

    public BaseUIConstant.FileUploadState getNowState() {
        return nowState;
    }

    public void setNowState(BaseUIConstant.FileUploadState nowState) {
        this.nowState = nowState;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public LPDocTranslateProgressModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(LPDocTranslateProgressModel errorModel) {
        this.errorModel = errorModel;
    }

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }
}
