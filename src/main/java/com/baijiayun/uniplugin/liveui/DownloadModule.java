/*
 * Exposes a download manager to uni-app scripts. initModule prepares the manager and its folder,
 * getAllDownloadInfo reports every task as JSON, and the two download methods create a task,
 * attach a listener and start it, forwarding each task event to the script callback. Tasks are
 * addressed either by video id or by room and session id, and start, pause and cancelAndDelete
 * each come in both forms. Every method does nothing unless the uni instance's context is an
 * Activity.
 */
package com.baijiayun.uniplugin.liveui;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.network.HttpException;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadModule extends UniModule {

    private static final String TAG = "DownloadModule";
    /**
     * Set only by initModule. getAllDownloadInfo, downloadVideo, start, pause and cancelAndDelete
     * read it directly, so scripts must call initModule first.
     */
    private DownloadManager downloadManager;

    @UniJSMethod(uiThread = true)
    public void initModule() {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
            // Downloads go to a "download" folder under the app's private files directory; the
            // folder is set before loadDownloadInfo is called.
            downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
            downloadManager.loadDownloadInfo();
            Log.e(TAG, "下载模块初始化 " + downloadManager);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getAllDownloadInfo(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Answers once with a JSON array holding one object per task, so no tasks yield an
            // empty array. Ids are sent as strings, and definition here is the string form of its
            // type, while fillDownloadInfo sends the raw type value.
            List<DownloadTask> tasks = downloadManager.getAllTasks();
            JSONArray jsonArray = new JSONArray();
            for (DownloadTask task : tasks) {
                JSONObject jsonObject = new JSONObject();
                DownloadModel downloadModel = task.getVideoDownloadInfo();
                // Type 0 means a plain video. Type 1 means a playback, a task that also has a
                // signal file.
                if (task.getDownloadType() == DownloadType.VIDEO) {
                    jsonObject.put("type", 0);
                } else {
                    jsonObject.put("type", 1);
                }
                jsonObject.put("videoId", String.valueOf(downloadModel.videoId));
                jsonObject.put("roomId", String.valueOf(downloadModel.roomId));
                jsonObject.put("sessionId", String.valueOf(downloadModel.sessionId));
                jsonObject.put("status", task.getTaskStatus().getType());
                jsonObject.put("downloadedLength", task.getDownloadedLength());
                jsonObject.put("totalLength", task.getTotalLength());
                jsonObject.put("definition", String.valueOf(task.getVideoDownloadInfo().definition.getType()));
                jsonObject.put("duration", task.getVideoDownloadInfo().videoDuration);
                jsonArray.add(jsonObject);
            }
            Log.e(TAG, "getAllDownloadInfo " + jsonArray.size());
            callback.invoke(jsonArray);
        }
    }

    @UniJSMethod(uiThread = true)
    public void downloadVideo(String videoId, String definition, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Log.e(TAG, "downloadVideo videoId=" + videoId + ", " + downloadManager);
            // Task name is "video_" plus the id, so "123" gives "video_123" with id 123L.
            // Long.parseLong throws NumberFormatException on non-numeric text before any callback
            // fires. The task is created on the io scheduler and handed back on the main thread.
            downloadManager.newVideoDownloadTask("video_" + videoId, Long.parseLong(videoId), definition, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(task -> {
                        // The listener is attached before task.start, so the first events already
                        // reach the script. Each event sends a map with an event name plus the
                        // fields from fillDownloadInfo, through invokeAndKeepAlive, so the same
                        // callback can fire many times over the task's life.
                        task.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onProgress(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onProgress");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onError(DownloadTask downloadTask, HttpException e) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onError");
                                // Only error events carry errorMsg, taken from the HttpException,
                                // alongside the usual task fields.
                                params.put("errorMsg", e.getMessage());
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onPaused(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onPaused");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onStarted(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onStarted");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onFinish(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onFinish");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);

                            }

                            @Override
                            public void onDeleted(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onDeleted");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                        });
                        // Started only after the listener is set; starting earlier could emit
                        // events with no listener attached.
                        task.start();
                    }, error -> {
                        // If creating the task fails, onError carries only the message and no ids
                        // or lengths, so the script cannot tell which download failed from this
                        // map alone.
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("event", "onError");
                        params.put("errorMsg", error.getMessage());
                        callback.invokeAndKeepAlive(params);
                    });
        }
    }

    @UniJSMethod(uiThread = true)
    public void downloadPlayback(String roomId, String sessionId, String definition, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Looks the manager up from the context instead of reading the field, so this method
            // does not need initModule to have set downloadManager.
            DownloadManager downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
            // Task name is "playback_" plus room and session, so room 5 and session 7 give
            // "playback_5_7". Both ids go through Long.parseLong. Unlike downloadVideo, no
            // subscribeOn or observeOn is applied here.
            downloadManager.newPlaybackDownloadTask("playback_" + roomId + "_" + sessionId, Long.parseLong(roomId), Long.parseLong(sessionId), definition, "")
                    .subscribe(task -> {
                        // Same listener shape as in downloadVideo: each event name plus the fields
                        // from fillDownloadInfo, sent with invokeAndKeepAlive.
                        task.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onProgress(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onProgress");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onError(DownloadTask downloadTask, HttpException e) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onError");
                                params.put("errorMsg", e.getMessage());
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onPaused(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onPaused");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onStarted(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("event", "onStarted");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onFinish(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onFinish");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                            @Override
                            public void onDeleted(DownloadTask downloadTask) {
                                Map<String, Object> params = new HashMap<>(16);
                                params.put("event", "onDeleted");
                                fillDownloadInfo(params, downloadTask);
                                callback.invokeAndKeepAlive(params);
                            }

                        });
                        // Started only after the listener is attached, as in downloadVideo.
                        task.start();
                    }, error -> {
                        // Creation failure reports only errorMsg, without task fields.
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("event", "onError");
                        params.put("errorMsg", error.getMessage());
                        callback.invokeAndKeepAlive(params);
                    });
        }
    }

    @UniJSMethod(uiThread = true)
    public void start(String videoId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Video-id forms find the task by its parsed id. When no task is found the call
            // silently does nothing and sends no reply.
            DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
            if (downloadTask != null) {
                downloadTask.start();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void start(String roomId, String sessionId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Room forms find the task by both room and session id; both strings must parse as
            // longs.
            DownloadTask downloadTask = downloadManager.getTaskByRoom(Long.parseLong(roomId), Long.parseLong(sessionId));
            if (downloadTask != null) {
                downloadTask.start();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void pause(String videoId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
            if (downloadTask != null) {
                // Pausing a missing task is ignored in the same way as starting one.
                downloadTask.pause();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void pause(String roomId, String sessionId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadTask downloadTask = downloadManager.getTaskByRoom(Long.parseLong(roomId), Long.parseLong(sessionId));
            if (downloadTask != null) {
                downloadTask.pause();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void cancelAndDelete(String videoId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
            if (downloadTask != null) {
                // Only deleteFiles is called on the found task; nothing is sent back to the script
                // here.
                downloadTask.deleteFiles();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void cancelAndDelete(String roomId, String sessionId) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadTask downloadTask = downloadManager.getTaskByRoom(Long.parseLong(roomId), Long.parseLong(sessionId));
            if (downloadTask != null) {
                downloadTask.deleteFiles();
            }
        }
    }

    /**
     * Adds the same eight keys to every task event: ids as strings, status type, downloaded and
     * total lengths, raw definition type and duration. Callers put event, and errorMsg for errors,
     * into the map before this call; none of these keys clash with them.
     */
    private void fillDownloadInfo(Map<String, Object> params, DownloadTask downloadTask) {
        params.put("videoId", String.valueOf(downloadTask.getVideoDownloadInfo().videoId));
        params.put("roomId", String.valueOf(downloadTask.getVideoDownloadInfo().roomId));
        params.put("sessionId", String.valueOf(downloadTask.getVideoDownloadInfo().sessionId));
        params.put("status", downloadTask.getTaskStatus().getType());
        params.put("downloadedLength", downloadTask.getDownloadedLength());
        params.put("totalLength", downloadTask.getTotalLength());
        params.put("definition", downloadTask.getVideoDownloadInfo().definition.getType());
        params.put("duration", downloadTask.getVideoDownloadInfo().videoDuration);
    }
}
