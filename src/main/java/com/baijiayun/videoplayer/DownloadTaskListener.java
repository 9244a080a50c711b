/*
 * Callbacks for one DownloadAsyncTask, all from its main-thread hooks; onModelUpdated always comes
 * just before onModelFinish, onModelError or onModelCancelled.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.network.HttpException;

/** Hears one part's download (DownloadAsyncTask), on the main thread. */
public interface DownloadTaskListener {
    void onModelFinish(DownloadModel model);

    /** Paused: the part stopped where it was. */
    void onModelCancelled(DownloadModel model);

    /** The part's size is known. */
    void onTaskUpdated(DownloadModel model);

    /** The part's status changed. */
    void onModelUpdated(DownloadModel model);

    void onModelProgress(DownloadModel model);

    /**
     * The part's status is already Error; from DownloadAsyncTask, code -1 is a local file failure
     * and 0 a broken stream.
     */
    void onModelError(DownloadModel model, HttpException e);
}
