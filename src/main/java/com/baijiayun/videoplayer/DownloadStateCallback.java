package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;

/** What the task store hears from a download, to keep it. */
public interface DownloadStateCallback {
    /** A task's size is known; model is its first part. */
    void onTaskUpdated(DownloadModel model);

    /** A part's status changed; the first part back at New with nothing downloaded was deleted. */
    void onModelUpdated(DownloadModel model);
}
