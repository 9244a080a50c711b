/*
 * Runs one part's download on a background thread and reports to a DownloadTaskListener on the
 * main thread. onPreExecute drops the part's url from availableCDN. doInBackground then resumes
 * from the file's current length with a Range header, streams into the file and updates
 * downloadLength and speed on the shared DownloadModel, publishing progress at most every 200 ms.
 * The returned HttpException, or null, becomes Finish or Error in onPostExecute. After a cancel,
 * onCancelled marks the part Pause unless setCancelled(true) was called first.
 */
package com.baijiayun.videoplayer;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;
import com.baijiayun.network.OkHttpClientSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one part into targetFolder/targetName from its url, going on from the bytes already
 * in the file (an HTTP range request). It takes its url out of the part's availableCDN, so that
 * on an error the next untried CDN is the first one left. A cancel stops it where it is: the
 * part is paused, unless setCancelled(true) said the task is being deleted.
 */
public class DownloadAsyncTask extends AsyncTask<Void, Void, HttpException> {
    /**
     * Minimum gap between progress callbacks, and also the window over which speed is measured.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final DownloadModel model;
    private final DownloadTaskListener listener;
    /**
     * True makes onCancelled skip the Pause status and its callbacks, since the cancel is a
     * delete.
     */
    private volatile boolean cancelled;
    /**
     * Touched only in onProgressUpdate, so only the first published progress triggers
     * onTaskUpdated.
     */
    private boolean sizeReported;

    public DownloadAsyncTask(DownloadModel model, DownloadTaskListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    protected void onPreExecute() {
        // Removing the url before the run means that, after an error, the first entry of
        // availableCDN is a CDN not yet tried for this part.
        model.availableCDN.remove(model.url);
    }

    @Override
    protected HttpException doInBackground(Void... voids) {
        File file = new File(model.targetFolder, model.targetName);
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            return new HttpException(-1, "can't create " + folder);
        }
        // The bytes already on disk are where the download resumes; a missing file gives 0.
        long start = file.length();
        // If the file equals the known total, the part is done without a request. If it is longer,
        // say 1200 of 1000 bytes, it cannot be resumed, so the download restarts from 0 and
        // overwrites the file.
        if (model.totalLength > 0 && start >= model.totalLength) {
            if (start == model.totalLength) {
                model.downloadLength = start;
                return null;
            }
            start = 0;
        }
        Request.Builder request = new Request.Builder().url(model.url);
        if (start > 0) {
            request.header("Range", "bytes=" + start + "-");
        }
        try (Response response = OkHttpClientSingleton.getInstance().newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return new HttpException(response.code(), ("HTTP " + response.code() + " " + response.message()).trim());
            }
            // A 200 instead of 206 means the server ignored the range and is sending the whole
            // file, so writing starts over at byte 0.
            if (response.code() != 206) {
                start = 0;
            }
            if (body.contentLength() >= 0) {
                // A range response carries only the rest, so the total is start plus the body
                // length: 4000 on disk and 6000 left gives 10000. An unknown length (-1) keeps the
                // earlier total.
                model.totalLength = start + body.contentLength();
            }
            model.downloadLength = start;
            OutputStream out;
            try {
                // Appends only when resuming; a start of 0 truncates any earlier bytes.
                out = new FileOutputStream(file, start > 0);
            } catch (IOException e) {
                return new HttpException(-1, e.getMessage());
            }
            try (InputStream in = body.byteStream(); OutputStream o = out) {
                byte[] buffer = new byte[8192];
                long lastTime = 0, lastLength = start;
                int read;
                // Cancel is checked before each 8 KB read, so the loop stops within one buffer,
                // and try-with-resources closes both streams.
                while (!isCancelled() && (read = in.read(buffer)) != -1) {
                    o.write(buffer, 0, read);
                    model.downloadLength += read;
                    long now = SystemClock.elapsedRealtime();
                    if (lastTime == 0 || now - lastTime >= PROGRESS_INTERVAL_MS) {
                        // Bytes per second since the last report: 50000 bytes in 250 ms gives
                        // 200000. The first report has no interval, so its speed is 0.
                        model.speed = lastTime == 0 ? 0 : (model.downloadLength - lastLength) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastLength = model.downloadLength;
                        publishProgress();
                    }
                }
            }
        } catch (IOException e) {
            // An IO error after a cancel comes from the stopped stream, so it counts as success
            // rather than an error.
            return isCancelled() ? null : new HttpException(0, String.valueOf(e.getMessage()));
        }
        if (isCancelled()) {
            return null;
        }
        // A stream that ended early leaves downloadLength short of the total, which is returned as
        // an error; the bytes stay in the file for the next resume.
        if (model.totalLength > 0 && model.downloadLength != model.totalLength) {
            return new HttpException(0, "connection closed at " + model.downloadLength + " of " + model.totalLength);
        }
        // With no known length, whatever arrived is taken as the whole part.
        model.totalLength = model.downloadLength;
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // The first progress tells the listener the part's size, which is now set from the
        // response.
        if (!sizeReported) {
            sizeReported = true;
            listener.onTaskUpdated(model);
        }
        listener.onModelProgress(model);
    }

    @Override
    protected void onPostExecute(HttpException error) {
        model.speed = 0;
        // Runs only when the task was not cancelled; null from doInBackground means success.
        model.status = error == null ? TaskStatus.Finish : TaskStatus.Error;
        listener.onModelUpdated(model);
        if (error == null) {
            listener.onModelFinish(model);
        } else {
            listener.onModelError(model, error);
        }
    }

    @Override
    protected void onCancelled(HttpException result) {
        model.speed = 0;
        // A deleted task reports nothing further.
        if (cancelled) {
            return;
        }
        model.status = TaskStatus.Pause;
        listener.onModelUpdated(model);
        listener.onModelCancelled(model);
    }
}
