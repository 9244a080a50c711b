/*
 * Declares the calls the courseware list makes into its presenter and the callback of a file
 * transfer. CourseWarePresenter implements the presenter against the live room.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.io.File;

/**
 * The courseware list and the presenter behind it.
 */
public interface BaseCourseWareContract {
    interface BaseCourseWarePresenter {
        LPConstants.LPRoomType getRoomType();

        void previewDoc(LPDocListViewModel.DocModel docModel);

        void playBds(LPDocListViewModel.DocModel docModel);

        /**
         * When true, images are played as documents. CourseWarePresenter always returns true.
         */
        boolean enableImageShowAsDoc();

        /** false when the document could not be opened. */
        boolean playDoc(LPDocListViewModel.DocModel docModel);

        void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel);

        /** Makes a homework or cloud file a document of the room. */
        void requestFileTransfer(IFileModel fileModel, IOnRequestTransferListener listener);

        void downloadHomework(LPHomeworkModel homeworkModel, File destFile);

        void cancelDownloadHomework(File destFile);

        void sendPPTDocument(String path, boolean isAnim);

        void cancelUpload(String path);

        void requestCloudFileInDir(LPCloudFileModel directory);
    }

    /**
     * CourseWarePresenter calls one of the two per requestFileTransfer. It calls onSuccess at once
     * when the room already has a document with the file's id, and onWaitForDocAdd after asking
     * for the document to be added. It calls neither when adding a cloud file returns an error.
     */
    interface IOnRequestTransferListener {
        void onSuccess(LPDocListViewModel.DocModel docModel);

        /** The document is on its way; it is handled when it shows up in the list. */
        void onWaitForDocAdd();
    }
}
