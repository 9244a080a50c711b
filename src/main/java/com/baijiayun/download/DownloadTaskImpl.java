/*
 * Downloads a chain of DownloadModel objects linked through nextModel, running one
 * DownloadAsyncTask at a time on the executor set through setExecutor. start launches the first
 * unfinished model, and each onModelFinish launches the next until the chain ends. The task-level
 * status and the running flag are shared by start, pause and the async callbacks: running marks a
 * launch or cancel in flight, so repeated calls do nothing until a callback clears it. The
 * listener gets task-level events, the callback gets per-model updates, and the getters sum or
 * search the whole chain.
 */
package com.baijiayun.download;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.videoplayer.DownloadAsyncTask;
import com.baijiayun.videoplayer.DownloadTaskListener;
import com.baijiayun.videoplayer.DownloadStateCallback;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

class DownloadTaskImpl implements DownloadTask, DownloadTaskListener, LifecycleObserver {
    public DownloadModel model;
    public DownloadListener listener;
    public DownloadAsyncTask downloadTask;
    /**
     * True while a launch or a pause-triggered cancel is pending; cleared by onModelProgress,
     * onModelCancelled, onModelError, cancel and a final finish.
     */
    public boolean running;
    /**
     * Task-level status, which can differ from model.status; getTaskStatus returns it whenever the
     * two differ.
     */
    public TaskStatus status;
    public DownloadStateCallback callback;
    public ExecutorService executor;

    public DownloadTaskImpl(DownloadModel model) {
        this.model = model;
        running = false;
        status = model.status;
    }

    public void setCallback(DownloadStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Registering as an observer is what lets onDestroy run on ON_DESTROY.
     */
    @Override
    public void addLifecycle(LifecycleOwner lifecycle) {
        lifecycle.getLifecycle().addObserver(this);
    }

    @Override
    public void onModelFinish(DownloadModel model) {
        // Advances one link per call: the successor starts on the same executor, and only the
        // finish of the last model marks the whole task Finish.
        if (model.nextModel != null) {
            downloadTask = new DownloadAsyncTask(model.nextModel, this);
            downloadTask.executeOnExecutor(executor);
        } else {
            status = TaskStatus.Finish;
            if (listener != null) {
                listener.onFinish(this);
            }
            running = false;
        }
    }

    /**
     * Reached after pause cancels the async task; if start ran in the meantime, status is
     * Downloading again and the download relaunches, otherwise the pause is confirmed.
     */
    @Override
    public void onModelCancelled(DownloadModel model) {
        running = false;
        if (status == TaskStatus.Downloading) {
            start();
        } else {
            status = TaskStatus.Pause;
        }
    }

    @Override
    public void cancel() {
        // Does nothing if no async task was ever created; the flag is set before the interrupting
        // cancel.
        if (downloadTask != null) {
            downloadTask.setCancelled(true);
            downloadTask.cancel(true);
            running = false;
        }
    }

    @Override
    public void onTaskUpdated(DownloadModel model) {
        if (callback != null) {
            // Reports the head model, not the model passed in.
            callback.onTaskUpdated(this.model);
        }
    }

    @Override
    public void deleteFiles() {
        DownloadModel model = this.model;
        //删除字幕缓存文件
        FileUtils.safeDeleteFile(new File(model.targetFolder, "/subtitle/" + model.videoId));
        //删除白板缓存文件
        FileUtils.safeDeleteFile(new File(model.targetFolder, "/whiteboard/" + model.videoId));

        // Any active model in the chain cancels the current async task; each model's file is
        // removed only when both folder and name are non-empty.
        while (model != null) {
            if (model.status == TaskStatus.Downloading || model.status == TaskStatus.New) {
                cancel();
            }
            if (!TextUtils.isEmpty(model.targetFolder) && !TextUtils.isEmpty(model.targetName)) {
                FileUtils.safeDeleteFile(new File(model.targetFolder, model.targetName));
            }

            model = model.nextModel;
        }
        // Only the head is reset to New with zero length; later models keep their values.
        model = this.model;
        model.downloadLength = 0;
        model.status = TaskStatus.New;
        callback.onModelUpdated(model);
        if (listener != null) {
            listener.onDeleted(this);
        }
    }

    @Override
    public void onModelUpdated(DownloadModel model) {
        if (callback != null) {
            callback.onModelUpdated(model);
        }
    }

    public final boolean isVideoModel(DownloadModel model) {
        return model.fileType == FileType.VIDEO || model.fileType == FileType.AUDIO;
    }

    @Override
    public DownloadType getDownloadType() {
        // A lone model counts as VIDEO, a chain as PLAYBACK.
        if (model.nextModel == null) {
            return DownloadType.VIDEO;
        } else {
            return DownloadType.PLAYBACK;
        }
    }

    @Override
    public long getDownloadedLength() {
        DownloadModel model = this.model;
        long length = 0;
        while (model != null) {
            length += model.downloadLength;
            model = model.nextModel;
        }
        return length;
    }

    @Override
    public float getProgress() {
        // Percentage over the chain, e.g. 25 of 200 bytes gives 12.5; this is float division, so a
        // zero total does not throw.
        return getDownloadedLength() * 100.f / getTotalLength();
    }

    @Override
    public DownloadModel getSignalDownloadInfo() {
        DownloadModel model = this.model;
        while (model != null) {
            if (model.fileType == FileType.SIGNAL) {
                return model;
            }
            model = model.nextModel;
        }
        // Falls back to the head when no SIGNAL model exists.
        return this.model;
    }

    @Override
    public String getSignalFileName() {
        DownloadModel model = this.model;
        while (model != null) {
            if (model.fileType == FileType.SIGNAL) {
                return model.targetName;
            }
            model = model.nextModel;
        }
        return "";
    }

    @Override
    public String getSignalFilePath() {
        String file = getSignalFileName();
        if (TextUtils.isEmpty(file)) {
            // An empty name means no SIGNAL model is in the chain.
            throw new NullPointerException("点播下载没有信令文件");
        }
        // Folder and name are joined by plain concatenation with no separator added.
        return model.targetFolder + file;
    }

    @Override
    public long getSpeed() {
        // Returns the first nonzero speed, which is the model currently transferring, or 0 when
        // none is.
        DownloadModel model = this.model;
        while (model != null) {
            if (model.speed != 0) {
                return model.speed;
            }
            model = model.nextModel;
        }
        return 0;
    }

    @Override
    public TaskStatus getTaskStatus() {
        // For example, with status Pause but head Downloading, Pause is returned; when they match,
        // a chain of SIGNAL Finish then VIDEO Downloading gives Downloading, and an all-Finish
        // chain gives Finish.
        if (status != model.status) {
            return status;
        }
        DownloadModel model = this.model;
        while (model != null) {
            if (model.status != TaskStatus.Finish) {
                break;
            }
            model = model.nextModel;
        }
        if (model == null) {
            return TaskStatus.Finish;
        }
        return model.status;
    }

    @Override
    public long getTotalLength() {
        DownloadModel model = this.model;
        long length = 0;
        while (model != null) {
            length += model.totalLength;
            model = model.nextModel;
        }
        return length;
    }

    @Override
    public DownloadModel getVideoDownloadInfo() {
        // The first VIDEO or AUDIO model wins; otherwise the head is returned.
        DownloadModel model = this.model;
        while (model != null) {
            if (isVideoModel(model)) {
                return model;
            }
            model = model.nextModel;
        }
        return this.model;
    }

    @Override
    public long getVideoDuration() {
        DownloadModel model = this.model;
        while (model != null) {
            if (isVideoModel(model)) {
                return model.videoDuration;
            }
            model = model.nextModel;
        }
        return 0;
    }

    @Override
    public String getVideoFileName() {
        DownloadModel model = this.model;
        while (model != null) {
            if (isVideoModel(model)) {
                return model.targetName;
            }
            model = model.nextModel;
        }
        return "";
    }

    @Override
    public String getVideoFilePath() {
        // With no video model, the name is empty and only the folder is returned.
        return model.targetFolder + getVideoFileName();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dropping the listener stops events from reaching the destroyed owner.
        listener = null;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void pause() {
        // Status is set first so the async callbacks that follow see Pause.
        status = TaskStatus.Pause;
        if (listener != null) {
            listener.onPaused(this);
        }
        DownloadModel model = this.model;
        while (model != null) {
            if (model.status == TaskStatus.Downloading || model.status == TaskStatus.New) {
                break;
            }
            model = model.nextModel;
        }
        if (model != null) {
            // If a launch or cancel is already pending, the cancel is skipped here;
            // onModelProgress calls pause again once running clears.
            if (running) {
                return;
            }
            running = true;
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Fired while a transfer is running; it clears running, so a pause that was skipped earlier
     * can now issue its cancel.
     */
    @Override
    public void onModelProgress(DownloadModel model) {
        if (listener != null) {
            listener.onProgress(this);
        }
        running = false;
        if (status == TaskStatus.Pause) {
            pause();
        } else {
            status = TaskStatus.Downloading;
        }
    }

    @Override
    public void onModelError(DownloadModel model, HttpException e) {
        running = false;
        // Retry with another CDN unless the error is final or no CDN is left
        if (e.getCode() == -1 || e.getCode() == 403 || model.playItem == null || model.availableCDN.isEmpty()) {
            // On a final failure the CDN list is refilled and url is reset to the first CDN entry,
            // so a later start begins again from the top of the list.
            status = TaskStatus.Error;
            if (listener != null) {
                listener.onError(this, e);
            }
            // SIGNAL and AUDIO models fall back to their own url; other types get every decoded
            // CDN entry.
            if (model.fileType == FileType.SIGNAL || model.fileType == FileType.AUDIO) {
                model.availableCDN.add(model.url);
            } else {
                if (model.playItem != null) {
                    for (CDNInfo info : model.playItem.cdnList) {
                        model.availableCDN.add(VideoPlayerUtils.decodeUrl(info.enc_url));
                    }
                }
            }
            if (model.playItem != null) {
                // Audio uses the plain url of the first CDN, while other types decode enc_url.
                if (model.fileType == FileType.AUDIO) {
                    model.url = model.playItem.cdnList[0].url;
                } else {
                    model.url = VideoPlayerUtils.decodeUrl(model.playItem.cdnList[0].enc_url);
                }
            }
        } else {
            // Takes the first available CDN as the new url and relaunches through start.
            model.url = model.availableCDN.getFirst();
            start();
        }
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void start() {
        DownloadModel model = this.model;
        // Finished models are skipped; if every model is finished, start returns without notifying
        // the listener.
        while (model != null && model.status == TaskStatus.Finish) {
            model = model.nextModel;
        }

        if (model == null) {
            return;
        }
        status = TaskStatus.Downloading;
        if (listener != null) {
            listener.onStarted(this);
        }
        // The listener is told about the start even when the model is already downloading, but no
        // second task is created.
        if (model.status == TaskStatus.Downloading) {
            return;
        }
        if (running) {
            return;
        }
        running = true;
        // Marked Downloading before launch, so a repeated start returns early above.
        model.status = TaskStatus.Downloading;
        downloadTask = new DownloadAsyncTask(model, this);
        downloadTask.executeOnExecutor(executor);
    }
}
