package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

/**
 * A homework file's download: how far it has got (0..1), its state and the row that shows it.
 */
public class DownloadHomeworkModel {
    private final LPHomeworkModel homeworkModel;
    private BaseCourseWareFileViewHolder itemView;
    private float progress;
    private BaseUIConstant.HomeworkDownloadState downloadState = BaseUIConstant.HomeworkDownloadState.NotExit;

    public DownloadHomeworkModel(LPHomeworkModel homeworkModel, BaseCourseWareFileViewHolder itemView) {
        this.homeworkModel = homeworkModel;
        this.itemView = itemView;
    }

    public LPHomeworkModel getHomeworkModel() {
        return homeworkModel;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setDownloadState(BaseUIConstant.HomeworkDownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }
}
