package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

/**
 * What the courseware list asks of the screen that shows it.
 */
public interface ICourseWareViewListener {
    void onPlayImg(LPUploadDocModel imageModel);

    void onReminderMsg(String msg);

    void onDeleteHomework(String homeworkId);

    void onDeleteDoc(String docId, boolean isReUpload);

    void onDeleteMediaCourseware(String number);

    void onCancelTransfer(UploadDocModel uploadDocModel);

    void onDeleteCloudFile(LPCloudFileModel cloudFileModel);
}
