/*
 * Process-wide singleton that gathers log entries as string maps and ships them in JSON batches to
 * a log-store URL through AliYunLogServer. addLogs drops entries below logLevel, moves calls from
 * other threads onto the main thread, and tags each entry with time, device and room/user data.
 * While no upload is running, entries go to logListOfMap; during an upload they go to
 * backupLogList. onBatchEvent runs every 30 seconds, after a saved crash file is read, and once
 * more on destroy. After any HTTP response, the sent list is cleared and the backup is moved in;
 * after a failure, entries stay for the next tick. setConfig or setDefaultConfig must set the URL
 * first, or nothing is posted.
 */
package com.baijiayun.livecore.network.alilog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AliYunLogHelper {
    /**
     * One formatter and one Date are reused for every entry; addLogs only touches them after it
     * has moved to the main thread.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Date date = new Date();
    /**
     * Replays an off-thread log on the main thread, with the level in arg1 and the text in obj;
     * the original tag is not carried over and "" is used.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper(), message -> {
        addLogs("", message.arg1, (String) message.obj);
        return false;
    });
    /**
     * Static store set by setDefaultConfig; setConfig saves the base URL only once this exists.
     */
    private static SharePreferenceUtil sharePreferenceUtil;

    /**
     * Levels used by addLogs are 0 verbose, 1 debug, 2 error and 3 crash. With the default
     * logLevel of 1, verbose entries are dropped.
     */
    public void addCrashLog(String msg) {
        addLogs("", 3, msg);
    }

    public void addDebugLog(String msg) {
        addLogs("", 1, msg);
    }

    public AliYunLogHelper addErrorLog(String msg) {
        return addLogs("", 2, msg);
    }

    public void addVerboseLog(String msg) {
        addLogs("", 0, msg);
    }

    public void addDebugLog(String tag, String msg) {
        addLogs(tag, 1, msg);
    }

    /**
     * Kept apart from the upload lists, in a queue built with capacity 10, and read only by
     * getRoomInfo.
     */
    public void addMessageForCrash(String message) {
        crashMessageQueue.add(message);
    }

    /**
     * Copies the crash queue into a new queue before walking it. The result has the form
     * "code=..., roomId=..., sign=..., user=...", then one queued message per line.
     */
    public String getRoomInfo() {
        StringBuilder info = new StringBuilder();
        LimitedQueue<String> tempQueue = new LimitedQueue<>(20);
        tempQueue.addAll(crashMessageQueue);
        for(String json : tempQueue){
            info.append(json);
            info.append("\n");
        }
        return "code=" + code + ", roomId=" + roomId + ", sign=" + sign + ", user=" + (userModel == null ? "null" : userModel.toString()) + "\n" + info;
    }

    private boolean enableReport = true;

    private int logLevel = 1;

    private String code;
    private String roomId;
    private String sign;
    private String source;
    private String topic;
    private String url;
    private String userAgent;
    private String deviceId;
    private Map<String, String> tags;
    /**
     * Written from the OkHttp callback thread in onFailure and read on the main thread in addLogs,
     * hence volatile.
     */
    private volatile boolean isReporting;
    private LPUserModel userModel;
    private final LimitedQueue<String> crashMessageQueue = new LimitedQueue<>(10);
    private final AliYunLogServer logServer = new AliYunLogServer();

    /**
     * Entries are added while size <= 200, so a list can hold 201 entries; later entries are
     * dropped until the list is cleared.
     */
    private final static int MAX_LOGS_COUNT_ONCE = 200;
    private final List<Map<String, String>> logListOfMap = new ArrayList<>();
    private final List<Map<String, String>> backupLogList = new ArrayList<>();

    private AliYunLogHelper() {
    }

    public static AliYunLogHelper getInstance() {
        return SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static final AliYunLogHelper instance = new AliYunLogHelper();
    }

    public AliYunLogHelper setSource(String source) {
        this.source = source;
        return this;
    }

    public AliYunLogHelper setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public AliYunLogHelper setTags(Map<String, String> tags) {
        this.tags = tags;
        return this;
    }

    public AliYunLogHelper setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }


    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfig(String url, int logLevel, boolean isFeedbackRoom) {
        if (TextUtils.isEmpty(url)) {
            url = "https://android-log.example";
        }
        this.url = url + "/logstores/" + (isFeedbackRoom ? "dual-teacher" : "live-log") + "/track";
        enableReport = !TextUtils.isEmpty(url) && url.startsWith("http");
        this.logLevel = logLevel;
        if (enableReport) {
            openAutoReport();
        } else {
            // When reporting is off, the 30-second timer is stopped.
            LPRxUtils.dispose(timeDispose);
        }
        // Saves the base URL, not the composed one, so setDefaultConfig can rebuild the path for
        // either room type.
        if (sharePreferenceUtil != null) {
            sharePreferenceUtil.putString("ali_log_url", url);
        }
    }

    /**
     * Must be called with a Context before the saved URL or crash file can be used. It rereads the
     * last saved base URL (default "") and always resets logLevel to 1.
     */
    public void setDefaultConfig(Context context, boolean isFeedbackRoom) {
        sharePreferenceUtil = new SharePreferenceUtil(context.getApplicationContext());
        this.setConfig(sharePreferenceUtil.getStringValue("ali_log_url", ""), 1, isFeedbackRoom);
        // check crash log
        File crashFile = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        // A crash file left in the external cache dir is read line by line, deleted, queued as a
        // crash-level entry, and flushed right away instead of waiting for the timer.
        if (crashFile.exists()) {
            try (BufferedReader ignored = new BufferedReader(new FileReader(crashFile))) {
                StringBuilder crashBuild = new StringBuilder();
                String line = ignored.readLine();
                while (line != null) {
                    crashBuild.append(line);
                    crashBuild.append("\n");
                    line = ignored.readLine();
                }

                crashFile.delete();
                AliYunLogHelper.this.addCrashLog(crashBuild.toString());
                onBatchEvent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLiveRoomInfo(String roomId, String sign, LPUserModel model) {
        this.roomId = roomId;
        this.sign = sign;
        this.userModel = model;

    }

    public void setLiveRoomInfo(String roomId, LPUserModel model) {
        this.roomId = roomId;
        this.userModel = model;
    }

    private Disposable timeDispose;

    /**
     * Disposes any earlier timer first so only one interval runs; the first tick comes 30 seconds
     * after start, and timer errors are ignored.
     */
    private void openAutoReport() {
        LPRxUtils.dispose(timeDispose);
        timeDispose = Observable
                .interval(30L, 30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onBatchEvent(), throwable -> {
                });
    }

    private AliYunLogHelper addLogs(String tag, int level, String msg) {
        // Starts the timer lazily the first time a log arrives while reporting is on.
        if (timeDispose == null && enableReport) {
            openAutoReport();
        }

        // The level filter runs before the thread hop, so filtered entries are never posted to the
        // handler.
        if (level < logLevel) {
            return this;
        }

        // Off the main thread, the entry is posted to mainThreadHandler and rebuilt there. The
        // lists, formatter and Date are thus only changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message message = Message.obtain();
            message.arg1 = level;
            message.obj = msg;
            mainThreadHandler.sendMessage(message);
            return this;
        }

        // Also mirrors to LPLogger: levels 0 and 1 as debug, 2 as error; crash level 3 is not
        // mirrored.
        if (level <= 1) {
            LPLogger.d(tag, msg);
        } else if (level == 2) {
            LPLogger.e(tag, msg);
        }

        Map<String, String> tmpMap = new HashMap<>();
        String[] typeStrings = new String[]{
                "全量日志",
                "普通日志",
                "错误日志",
                "崩溃日志",
        };

        // For levels 0 to 3, level % 4 picks the matching label directly.
        tmpMap.put("info_type", typeStrings[level % 4]);

        String customPrefix = LiveSDK.customEnvironmentPrefix;
        tmpMap.put("custom_domain", customPrefix == null ? "null" : customPrefix);

        tmpMap.put("pid", String.valueOf(android.os.Process.myPid()));
        tmpMap.put("user-agent", userAgent);
        tmpMap.put("device_id", deviceId);
        date.setTime(System.currentTimeMillis());
        tmpMap.put("timestamp", simpleDateFormat.format(date));
        // An entry carries "code" when one is set and falls back to "sign" otherwise, never both.
        if (TextUtils.isEmpty(code)) {
            tmpMap.put("sign", sign);
        } else {
            tmpMap.put("code", code);
        }
        tmpMap.put("roomId", roomId);
        if (userModel != null) {
            tmpMap.put("user_name", userModel.getName());
            tmpMap.put("user_number", userModel.getNumber());
            tmpMap.put("user_info", userModel.toString());
        }
        tmpMap.put("msg", msg);

        // During an upload, new entries go to backupLogList, because restoreLogs clears
        // logListOfMap once the request answers; an entry added there meanwhile would be lost
        // unsent.
        if (isReporting) {
            if (backupLogList.size() <= MAX_LOGS_COUNT_ONCE) {
                backupLogList.add(tmpMap);
            }
        } else {
            if (logListOfMap.size() <= MAX_LOGS_COUNT_ONCE) {
                logListOfMap.add(tmpMap);
            }
        }
        return this;
    }

    /**
     * Sends nothing when the active list is empty. When reporting is disabled, it discards the
     * pending entries instead of keeping them.
     */
    private void onBatchEvent() {
        if (logListOfMap.isEmpty()) {
            return;
        }
        if (!enableReport) {
            logListOfMap.clear();
            return;
        }

        // 构造最外层的参数发送给log server
        final Map<String, Object> mapRequest = new HashMap<>();

        if (!TextUtils.isEmpty(topic)) {
            mapRequest.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            mapRequest.put("__source__", source);
        }
        if (tags != null && !tags.isEmpty()) {
            mapRequest.put("__tags__", tags);
        }

        // The list is turned into a JSON string on the next line, so the request body is fixed
        // before any later change to the list.
        mapRequest.put("__logs__", logListOfMap);

        String finalPostData = LPJsonUtils.gson.toJson(mapRequest);
        isReporting = true;

        // OkHttp calls back on its own thread, so list changes after a response are posted to the
        // main thread.
        logServer.requestPost(url, finalPostData, new Callback() {
            private void restoreLogs() {
                // clear logs which has sent
                logListOfMap.clear();
                // restore logs waiting storage
                logListOfMap.addAll(backupLogList);
                backupLogList.clear();
                isReporting = false;
            }

            // On failure, only the flag is reset: the sent entries stay in logListOfMap for the
            // next tick, and backup entries stay where they are.
            @Override
            public void onFailure(Call call, IOException e) {
                LPLogger.e("upload fail");
                isReporting = false;
            }

            // Any HTTP response, error status included, counts as delivered. The finally block
            // always clears the sent list and moves the backup in; a non-empty body is only
            // logged.
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String msg = response.body().string();
                    if (!TextUtils.isEmpty(msg)) {
                        LPLogger.e("upload fail" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainThreadHandler.post(this::restoreLogs);
                }
            }
        });
    }

    /**
     * Stops the timer and drops pending handler work, including off-thread logs not yet added. If
     * reporting is on, it waits 500 ms, merges the backup into the active list and sends one last
     * batch.
     */
    public void onDestroy() {
        LPRxUtils.dispose(timeDispose);
        mainThreadHandler.removeCallbacksAndMessages(null);
        if (enableReport) {
            mainThreadHandler.postDelayed(() -> {
                if (logListOfMap.isEmpty() && backupLogList.isEmpty()) {
                    return;
                }
                logListOfMap.addAll(backupLogList);
                backupLogList.clear();
                onBatchEvent();
            }, 500);
        }
    }
}
