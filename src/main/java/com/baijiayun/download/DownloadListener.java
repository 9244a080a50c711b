/*
 * Callback set for one download's lifecycle; each call passes the task, so one listener can serve
 * many tasks.
 */
package com.baijiayun.download;

import com.baijiayun.network.HttpException;

/** Hears a download's events, on the main thread. */
public interface DownloadListener {
    void onStarted(DownloadTask task);

    void onProgress(DownloadTask task);

    void onPaused(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);

    void onError(DownloadTask task, HttpException e);
}
