/*
 * Defines how the UI drives a download. start, pause, cancel and deleteFiles change its state. The
 * getters report progress, speed, status, duration and the names and paths of the video and signal
 * parts, and each part is described by a DownloadModel. A listener set with setDownloadListener
 * receives the updates, and addLifecycle ties that reporting to a LifecycleOwner.
 */
package com.baijiayun.download;

import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

/**
 * A download: a video, or a playback's video and signal file, fetched part after part.
 */
public interface DownloadTask {
    /** Stops reporting to the listener when the owner is destroyed. */
    void addLifecycle(LifecycleOwner lifecycle);

    void start();

    void pause();

    void cancel();

    /** Cancels and deletes the files; the manager then drops the task. */
    void deleteFiles();

    DownloadType getDownloadType();

    long getDownloadedLength();

    /** Percent. */
    float getProgress();

    long getTotalLength();

    /** Bytes per second. */
    long getSpeed();

    TaskStatus getTaskStatus();

    DownloadModel getSignalDownloadInfo();

    String getSignalFileName();

    String getSignalFilePath();

    DownloadModel getVideoDownloadInfo();

    long getVideoDuration();

    String getVideoFileName();

    String getVideoFilePath();

    void setDownloadListener(DownloadListener listener);
}
