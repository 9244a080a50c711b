/*
 * Singleton that holds all tasks in memory; every change (adding a task, or an update reported by
 * one) rewrites the whole store through save. A playback task is a chain of DownloadModel, the
 * video head followed by the signal file through nextModel, and the chain is stored as one head
 * entry. Keys dedupe tasks: both creation methods look a key up before and after the network load.
 */
package com.baijiayun.download;

import android.content.Context;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.DownloadStateCallback;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;

/**
 * The downloads: creates the tasks (from the player API's video or playback info), runs their
 * parts on a small thread pool and keeps the task list in targetFolder/download_tasks.json, read
 * back by loadDownloadInfo after a restart. Works on the main thread.
 */
public class DownloadManager implements DownloadStateCallback {
    private static final String TAG = "DownloadManager";
    private static final String STORE = "download_tasks.json";
    private static DownloadManager instance;

    /**
     * Kept in insertion order, which is also the order save writes.
     */
    private final List<DownloadTaskImpl> tasks = new ArrayList<>();
    /**
     * Three worker threads shared by every task, handed to each task in addTask.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private String targetFolder;

    private DownloadManager(Context context) {
        // The default folder is inside the app's private files; setTargetFolder can change it
        // later for new models and for the store.
        setTargetFolder(new File(context.getFilesDir(), "download").getAbsolutePath());
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Where new downloads and the task list go. */
    public void setTargetFolder(String folder) {
        // Normalised to end with a slash before new models copy it; mkdirs creates any missing
        // parents and does nothing if the folder exists.
        targetFolder = folder.endsWith("/") ? folder : folder + "/";
        new File(targetFolder).mkdirs();
    }

    /** Adds the stored tasks not known yet; those that were running are paused, as far as their files got. */
    public void loadDownloadInfo() {
        File store = new File(targetFolder, STORE);
        if (!store.exists()) {
            return;
        }
        List<DownloadModel> heads;
        try (Reader reader = new InputStreamReader(new FileInputStream(store), StandardCharsets.UTF_8)) {
            heads = PBJsonUtils.gson.fromJson(reader, new TypeToken<List<DownloadModel>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            BJLog.e(TAG, "can't read " + store + ": " + e);
            return;
        }
        for (DownloadModel head : heads) {
            // Keys already in memory are skipped, so loading again does not duplicate those tasks.
            if (head == null || findByKey(head.key) != null) {
                continue;
            }
            for (DownloadModel model = head; model != null; model = model.nextModel) {
                if (model.status != TaskStatus.Finish) {
                    // Progress comes from the file size on disk rather than the stored number: a 4
                    // MB partial file resumes at 4 MB whatever was saved. Finished models keep
                    // their stored length.
                    model.downloadLength = new File(model.targetFolder, model.targetName).length();
                    if (model.status == TaskStatus.Downloading) {
                        // Nothing is running right after a load, so a stored running state becomes
                        // Pause; all other states stay.
                        model.status = TaskStatus.Pause;
                    }
                }
            }
            // addTask saves, so the store is rewritten once for each loaded task.
            addTask(head);
        }
    }

    public List<DownloadTask> getAllTasks() {
        // A copy: callers cannot change the manager's list, though the task objects themselves are
        // shared.
        return new ArrayList<>(tasks);
    }

    public DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTaskImpl task : tasks) {
            // Only VIDEO tasks match; a playback of the same video is found through getTaskByRoom.
            if (task.getDownloadType() == DownloadType.VIDEO && task.model.videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTaskByRoom(long roomId, long sessionId) {
        for (DownloadTaskImpl task : tasks) {
            if (task.getDownloadType() == DownloadType.PLAYBACK && task.model.roomId == roomId && task.model.sessionId == sessionId) {
                return task;
            }
        }
        return null;
    }

    /**
     * The task of the key, or a new one for the video in that definition (key, name or type of a
     * VideoDefinition; the video's first one when it lacks it). Not started.
     */
    public Observable<DownloadTask> newVideoDownloadTask(String key, long videoId, String definition, String extra) {
        DownloadTaskImpl known = findByKey(key);
        // A known key returns the existing task at once, with no request, whatever video or
        // definition is asked for.
        if (known != null) {
            return Observable.just(known);
        }
        PlayerDataLoader loader = new PlayerDataLoader();
        loader.setIsDownload(1);
        return loader.getLoadVideoInfoObservable(videoId, "", null).map(video -> {
            // Looked up again after the load, because another call with the same key may have
            // added the task while the request was pending.
            DownloadTaskImpl again = findByKey(key);
            return again != null ? again : addTask(videoModel(key, extra, video, definition, 0, 0));
        });
    }

    /** As newVideoDownloadTask, for a playback: its video, then its signal file. */
    public Observable<DownloadTask> newPlaybackDownloadTask(String key, long roomId, long sessionId, String definition, String extra) {
        DownloadTaskImpl known = findByKey(key);
        if (known != null) {
            return Observable.just(known);
        }
        PlayerDataLoader loader = new PlayerDataLoader();
        loader.setIsDownload(1);
        return loader.getLoadRoomInfoObservable(String.valueOf(roomId), sessionId, "").map(room -> {
            DownloadTaskImpl again = findByKey(key);
            if (again != null) {
                return again;
            }
            // The head is built first, so a playback with no downloadable video fails before the
            // signal check.
            DownloadModel head = videoModel(key, extra, room.videoInfo, definition, roomId, sessionId);
            PBRoomData.FileUrl signalFile = room.signal == null ? null : room.signal.all;
            if (signalFile == null || signalFile.url == null) {
                // Fails the whole observable, and no task is added.
                throw new HttpException(-1, "the playback has no signal file");
            }
            DownloadModel signal = new DownloadModel();
            signal.fileType = FileType.SIGNAL;
            signal.url = signalFile.url;
            signal.availableCDN.add(signalFile.url);
            // The signal model copies the head's ids and definition but has no key or play item;
            // it is reached only through the head's nextModel.
            signal.videoId = head.videoId;
            signal.roomId = roomId;
            signal.sessionId = sessionId;
            signal.definition = head.definition;
            signal.targetFolder = targetFolder;
            // Example: room 12, session 3 gives 12_3.signal.
            signal.targetName = roomId + "_" + sessionId + ".signal";
            head.nextModel = signal;
            return addTask(head);
        });
    }

    private DownloadModel videoModel(String key, String extra, VideoItem video, String definition, long roomId, long sessionId) throws HttpException {
        if (video == null || video.playInfo == null || video.playInfo.isEmpty()) {
            throw new HttpException(-1, "the video has no file to download");
        }
        VideoDefinition chosen = VideoDefinition.from(definition);
        PlayItem item = video.getPlayItem(chosen);
        // If the requested definition has no usable item, the first playInfo entry is used,
        // whatever its definition.
        if (item == null || item.cdnList == null || item.cdnList.length == 0) {
            Map.Entry<String, PlayItem> first = video.playInfo.entrySet().iterator().next();
            chosen = VideoDefinition.from(first.getKey());
            item = first.getValue();
        }
        // The fallback entry's key must still name a VideoDefinition, and the entry must have
        // CDNs; otherwise the download fails.
        if (chosen == null || item.cdnList == null || item.cdnList.length == 0) {
            throw new HttpException(-1, "the video has no file to download");
        }
        DownloadModel model = new DownloadModel();
        model.key = key;
        model.extraInfo = extra;
        model.videoId = video.videoId;
        model.roomId = roomId;
        model.sessionId = sessionId;
        model.definition = chosen;
        model.fileType = chosen == VideoDefinition.Audio ? FileType.AUDIO : FileType.VIDEO;
        model.playItem = item;
        model.totalLength = item.size;
        model.videoDuration = video.duration;
        model.targetFolder = targetFolder;
        // Examples: video 55 at high in flv gives 55_high.flv; room 12, session 3 at 720p with no
        // format gives 12_3_720p.mp4.
        model.targetName = (roomId > 0 ? roomId + "_" + sessionId : String.valueOf(video.videoId)) + "_" + chosen.getKey()
                + "." + (video.format == null ? "mp4" : video.format);
        for (CDNInfo cdn : item.cdnList) {
            // Audio files, and any file when encryption is off, use the plain URL; otherwise
            // enc_url is decoded. CDN order is kept.
            model.availableCDN.add(model.fileType == FileType.AUDIO || !BJYPlayerSDK.IS_ENCRYPT ? cdn.url : VideoPlayerUtils.decodeUrl(cdn.enc_url));
        }
        // The first CDN is the starting URL; the others stay in availableCDN.
        model.url = model.availableCDN.getFirst();
        return model;
    }

    private DownloadTaskImpl addTask(DownloadModel head) {
        DownloadTaskImpl task = new DownloadTaskImpl(head);
        // Callback and executor are set before the task is listed and saved, so its first update
        // can already reach this manager.
        task.setCallback(this);
        task.setExecutor(executor);
        tasks.add(task);
        save();
        return task;
    }

    private DownloadTaskImpl findByKey(String key) {
        for (DownloadTaskImpl task : tasks) {
            // A null key matches no task.
            if (task.model.key != null && task.model.key.equals(key)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void onTaskUpdated(DownloadModel model) {
        save();
    }

    @Override
    public void onModelUpdated(DownloadModel model) {
        // A model back at New with nothing downloaded counts as deleted, and its task leaves the
        // list before the save. Only head models are compared, so an update to a signal model
        // never removes a task.
        if (model.status == TaskStatus.New && model.downloadLength == 0) {
            for (DownloadTaskImpl task : tasks) {
                if (task.model == model) {
                    tasks.remove(task);
                    break;
                }
            }
        }
        save();
    }

    private void save() {
        List<DownloadModel> heads = new ArrayList<>();
        for (DownloadTaskImpl task : tasks) {
            heads.add(task.model);
        }
        File store = new File(targetFolder, STORE);
        File temp = new File(targetFolder, STORE + ".tmp");
        // Written to a temp file first and then renamed over the store, so a failed write leaves
        // the previous store intact.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            PBJsonUtils.gson.toJson(heads, writer);
        } catch (IOException e) {
            BJLog.e(TAG, "can't write " + temp + ": " + e);
            return;
        }
        // If the rename fails, the previous store stays in place and the error is only logged.
        if (!temp.renameTo(store)) {
            BJLog.e(TAG, "can't replace " + store);
        }
    }
}
