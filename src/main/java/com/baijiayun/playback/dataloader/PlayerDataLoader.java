/*
 * Loads playback and video data for the player. It builds one Retrofit APIService over the shared
 * OkHttp client, with a base host chosen from the SDK's deploy type. Each remote call is wrapped
 * in an Observable that keeps only the response's data field and is composed with
 * LPRxUtils.observableIO2Main. Comment, quiz, outline and info requests build a string map of
 * parameters and pass it to the matching APIService method. File work is synchronous underneath:
 * download streams a URL to disk, downloadAndRetry repeats it, and the signal and segment
 * observables run those downloads on whatever thread subscribes. getXorSourceData reads the last
 * bytes of a remote or local file, derives a key from the file length and decrypts them, keeping
 * its results in instance fields that each call overwrites.
 */
package com.baijiayun.playback.dataloader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.network.APIService;
import com.baijiayun.network.EmptyResponseCallAdapterFactory;
import com.baijiayun.network.LPGsonConverterFactory;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.interceptor.GlobalExceptionInterceptor;
import com.baijiayun.network.request.VideoQuizAnswerModel;
import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.FileSegment;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.UserAgentInterceptor;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * One instance holds one APIService whose base host is fixed when it is built, so host settings
 * changed in the SDK later only reach loaders created afterwards.
 */
public class PlayerDataLoader {

    private static final String TAG = "PlayerDataLoader";

    /**
     * Full upload address handed to apiService.uploadIjkLog instead of a path under the base host.
     */
    private static final String APP_DEBUG_MEDIA_LOG_SERVER = "http://log-upload.example/upload.php";
    /**
     * Extra attempts after the first failed download, so downloadAndRetry calls download at most 1
     * + 3 = 4 times.
     */
    private static final int RETRY_COUNT = 3;

    private final APIService apiService;
    private int isDownload;// 是否为下载视频的请求


    /**
     * Encrypted tail bytes, key and file length are written by getXorSourceData, partly from the
     * IO thread, and read back by it once that thread signals; each call replaces the previous
     * call's values.
     */
    private byte[] encXorSource;
    private byte[] keyTemp;
    private long fileLength;
    /**
     * Monitor that the caller of getXorSourceData waits on until the IO-thread request sets its
     * done flag.
     */
    private final Object lock = new Object();
    /**
     * Number of bytes taken from the end of the file: requested as an HTTP suffix range for remote
     * sources and read after a seek for local ones; the key string is the file length minus this
     * size, e.g. 1000 - 112 = 888.
     */
    private static final int ENC_XOR_SOURCE_SIZE = 112;

    /**
     * Reused by uploadIjkLog to build the HH:mm:ss part of the renamed log file name, instead of
     * allocating them on each call.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final Date date = new Date();


    /**
     * Writes the three-entry HostConfig.HOSTS_WEB table that the constructor indexes by deploy
     * type. With a custom domain, infix "at" yields test-, beta- and plain hosts, e.g. domain d,
     * suffix s gives d.test-at.s, d.beta-at.s, d.at.s. Without a custom domain, prefix "www"
     * likewise yields test-, beta- and plain variants.
     */
    private static void makeWebHosts() {
        // Default suffix, replaced whenever the SDK holds a non-empty custom suffix.
        String customEnvironmentSuffix = "vendor.example";
        if (!TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix)) {
            customEnvironmentSuffix = BJYPlayerSDK.customEnvironmentSuffix;
        }
        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".test-" + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".beta-" + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix
                };
            } else {
                // All three entries are the same host, so the deploy type index makes no
                // difference for other infixes.
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customEnvironmentSuffix
                };
            }
        } else {
            if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + "test-" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                        "https://" + "beta-" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                };
            } else {
                // Same as above: any prefix other than "www" maps every deploy type to one host.
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + customEnvironmentSuffix,
                };
            }

        }
    }

    /**
     * Makes one attempt, then up to RETRY_COUNT more while errors come back. It returns null on
     * the first success, or else the last attempt's LPError. Every attempt rewrites
     * destinationFile from the start.
     */
    private LPError downloadAndRetry(String url, File destinationFile) {
        LPError error = download(url, destinationFile);
        int downloadCount = 0;
        while (error != null && downloadCount < RETRY_COUNT) {
            error = download(url, destinationFile);
            downloadCount++;
        }
        return error;
    }

    public PlayerDataLoader() {
        // Delegates with an empty business key, which is passed unchanged to UserAgentInterceptor.
        this("");
    }

    public PlayerDataLoader(String businessKey) {
        // The host table must be rebuilt before the base URL is read below, so that the current
        // SDK host settings apply.
        makeWebHosts();
        // Starts from the shared client's configuration and adds interceptors only to this copy;
        // OkHttpClient.Builder(client) keeps sharing the original's connection pool and
        // dispatcher.
        OkHttpClient.Builder builder = new OkHttpClient.Builder(OkHttpClientSingleton.getInstance());
        // Full body logging is added only in develop mode.
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        builder.addInterceptor(new HttpLoggingInterceptor());
        builder.addInterceptor(new GlobalExceptionInterceptor());
        builder.addInterceptor(new UserAgentInterceptor(businessKey));
        // The base URL is the deploy type's entry in the three-host table. The empty-response
        // adapter is registered before the RxJava2 one, and Retrofit asks call adapter factories
        // in registration order.
        apiService = new Retrofit.Builder()
                .baseUrl(HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()])
                .addCallAdapterFactory(new EmptyResponseCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(LPGsonConverterFactory.create(PBJsonUtils.gson))
                .client(builder.build())
                .build()
                .create(APIService.class);
    }

    /**
     * 点赞和取消点赞评论
     */
    public Observable<Boolean> likeComment(String businessKey, String videoUnique, String commentId, boolean likeOrNot) {
        // is_like is sent as "1" to like and "0" to unlike; the result is the envelope's boolean
        // data field.
        Map<String, String> body = new HashMap<>(3);
        body.put("video_unique", videoUnique);
        body.put("comment_id", commentId);
        body.put("is_like", likeOrNot ? "1" : "0");
        return apiService.likeComment(businessKey, body).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }


    /**
     * post comment to server
     */
    public Observable<Boolean> postComment(String businessKey, String videoUnique, String comment, String avatar) {
        Map<String, String> body = new HashMap<>(3);
        body.put("video_unique", videoUnique);
        body.put("comment", comment);
        // The avatar key is added only when a non-null avatar is given.
        if (avatar != null) {
            body.put("avatar", avatar);
        }
        return apiService.postComment(businessKey, body).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * delete comment from server
     */
    public Observable<Boolean> deleteComment(String businessKey, String videoUnique, String commentId) {
        Map<String, String> body = new HashMap<>(2);
        body.put("video_unique", videoUnique);
        body.put("comment_id", commentId);
        return apiService.deleteComment(businessKey, body).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<LPCommentDataModel> getVideoCommentList(String businessKey, String videoUnique, int start, int limit) {
        Map<String, String> body = new HashMap<>(3);
        body.put("video_unique", videoUnique);
        // The start argument is sent under the page key and limit under page_size.
        body.put("page", String.valueOf(start));
        body.put("page_size", String.valueOf(limit));
        return apiService.getVideoCommentList(businessKey, body).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<String> getLoginToken(String partnerId, String userNumber, String userName, String userAvatar) {
        HashMap<String, String> body = new HashMap<>(4);
        body.put("partner_id", partnerId);
        body.put("user_number", userNumber);
        body.put("name", userName);
        if (userAvatar != null) {
            body.put("avatar", userAvatar);
        }
        return apiService.getLoginToken(body).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * 上传播放器日志
     */
    public Observable<String> uploadIjkLog(Context context, String partnerId, String userNumber, String videoId) {
        Map<String, String> param = new HashMap<>();
        // The token is the MD5 of a fixed salt joined to the same ts sent alongside it, so both
        // must come from this one timestamp.
        long ts = System.currentTimeMillis();
        param.put("ts", String.valueOf(ts));
        param.put("token", VideoPlayerUtils.md5("LOG_UPLOAD_SALT_PLACEHOLDER-" + ts));
        param.put("client", "android");
        param.put("type", "ijk");
        param.put("partner_id", partnerId);
        param.put("user_id", userNumber);

        // The shared Date and formatter give the file suffix, e.g. at 14:05:09 the copy is named
        // ijk_-10000_14:05:09.txt.
        date.setTime(ts);
        String timeStr = simpleDateFormat.format(date);

        File ijkLogFile = new File(context.getFilesDir(), "ijk_-10000");
        File ijkLogNewFile = new File(context.getFilesDir(), "ijk_-10000_" + timeStr + ".txt");
        // Registers the copy for removal at JVM exit, so it goes away even if the upload never
        // reaches its success step.
        ijkLogNewFile.deleteOnExit();
        // If the rename fails, for example because no log exists yet, nothing is uploaded and the
        // returned Observable errors with LPError -70.
        if (!ijkLogFile.renameTo(ijkLogNewFile)) {
            BJLog.e(TAG, "upload ijk log fail");
            return Observable.create(emitter -> {
                LPRxUtils.onError(emitter, new LPError(-70, "upload ijk log fail"));
            });
        }
        BJLog.d(TAG, "文件名：ijk_-10000_" + timeStr + ".txt");
        // The device header is put in front of the log at offset 0. If the insert throws, the
        // error is only printed and the log is uploaded without the header.
        StringBuilder sb = new StringBuilder();
        sb.append("phone_model").append(":").append(VideoPlayerUtils.getDeviceName()).append("\n");
        sb.append("system_version").append(":").append("Android ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("network_type").append(":").append(VideoPlayerUtils.getAPNType(context)).append("\n");
        sb.append("video_id").append(":").append(videoId).append("\n\n");
        try {
            FileUtils.insert(ijkLogNewFile.getAbsolutePath(), 0, sb.toString());
        } catch (IOException e) {
            e.printStackTrace();

        }


        // Rename, header insert and body creation all run on the calling thread before anyone
        // subscribes; only the request itself goes through the returned Observable.
        RequestBody logRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), ijkLogNewFile);
        Map<String, RequestBody> formData = new HashMap<>();
        formData.put("file", logRequestBody);
        return apiService.uploadIjkLog(APP_DEBUG_MEDIA_LOG_SERVER, param, formData)
                .flatMap(response -> Observable.create(emitter -> {
                    BJLog.d(TAG, "delete:" + ijkLogFile.delete() + "---" + ijkLogNewFile.delete());
                    emitter.onNext("");
                }))
                .compose(LPRxUtils.observableIO2Main());
    }


    public Observable<PBRoomData> getLoadRoomInfoObservable(String classId, long sessionId, String token) {
        // Passing -1 for the version leaves the version key out of the request.
        return getLoadRoomInfoObservable(classId, sessionId, -1, token);
    }

    public Observable<PBRoomData> getLoadRoomInfoObservable(String classId, long sessionId, int version, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        // A negative sessionId or version drops that key. is_download carries the value last given
        // to setIsDownload, which is 0 if it was never set.
        if (sessionId >= 0) {
            params.put("session_id", String.valueOf(sessionId));
        }
        params.put("token", token);
        if (version >= 0) {
            params.put("version", String.valueOf(version));
        }
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(3));
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        params.put("client_type", "android");
        params.put("is_download", String.valueOf(isDownload));
        params.put("supports_https", "1");
        return apiService.getLoadRoomInfoObservable(params)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());

    }

    /**
     * 获取视频信息
     */
    public Observable<VideoItem> getLoadVideoInfoObservable(long vid, String businessKey, String vodToken) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        // The business key is sent under token; access_key is added only for a non-empty vodToken.
        params.put("token", businessKey);
        params.put("supports_format", "ev2, ev1, flv, mp4");
        params.put("ver", "4");
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        if (!TextUtils.isEmpty(vodToken)) {
            params.put("access_key", vodToken);
        }
        params.put("supports_https", "1");
        return apiService.getLoadVideoInfoObservable(params)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());

    }


    public Observable<List<RoomOutlineListBean.RoomOutlineData>> getRoomOutline(long roomID, String businessKey, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomID));
        params.put("token", businessKey);
        params.put("fids", fids);

        // Each requested fid that the server left out is appended as a RoomOutlineData built from
        // that fid, e.g. fids "a,b,c" with server entries for a and c appends one entry for b. The
        // server's list is changed in place, so it must be mutable.
        return apiService.getRoomOutline(params).map(roomOutlineListBeanLPResResult -> {
            List<RoomOutlineListBean.RoomOutlineData> roomOutlineData = roomOutlineListBeanLPResResult.data.getRoomOutline();
            String[] fidsStringArray = fids.split(",");
            List<String> fidList = Arrays.asList(fidsStringArray);
            for (String fid : fidList) {
                boolean needAdd = true;
                for (RoomOutlineListBean.RoomOutlineData roomOutlineDatum : roomOutlineData) {
                    if (TextUtils.equals(roomOutlineDatum.getDocId(), fid)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    roomOutlineData.add(new RoomOutlineListBean.RoomOutlineData(fid));
                }
            }
            return roomOutlineData;
        }).compose(LPRxUtils.observableIO2Main());
    }

    /**
     * 使用下载地址下载文件
     */
    public LPError download(String url, File destinationFile) {
        // Runs synchronously on the calling thread. Any exception, including a missing body on
        // which source() fails, becomes LPError -69; success returns null.
        LPError error = null;
        Call<ResponseBody> call = apiService.downloadFile(url);
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            ResponseBody responseBody = call.execute().body();
            // Opening the sink for the file truncates it, so a retry starts from an empty file.
            sink = Okio.buffer(Okio.sink(destinationFile));
            Buffer sinkBuffer = sink.buffer();
            source = responseBody.source();

            // write into sink till we meet the end.
            while (source.read(sinkBuffer, 200 * 1024) != -1) {
                // Each read moves at most 200 KiB into the sink's buffer, and emit writes it to
                // the file, so at most one chunk is held in memory.
                sink.emit();
            }
        } catch (Exception e) {
            return new LPError(-69, e);
        } finally {
            // Both streams are closed on every path, including the early error return.
            PBUtils.closeQuietly(source);
            PBUtils.closeQuietly(sink);
        }
        return error;
    }

    public Observable<File> getDownloadSignalFileObservable(PBRoomData.PBSignal pbSignal, File destinationDir) {
        // The lambda calls downloadAndRetry directly and no scheduler is applied here, so each
        // download blocks the subscribing thread.
        return Observable.create(emitter -> {

            // The main file defaults to all; command replaces it only when it has a URL and at
            // least one chat file exists.
            PBRoomData.FileUrl signal = pbSignal.all;
            PBRoomData.FileUrl superSignal = pbSignal.user;
            if (pbSignal.command != null && !TextUtils.isEmpty(pbSignal.command.url)) {
                if (pbSignal.chat != null && pbSignal.chat.length > 0) {
                    signal = pbSignal.command;
                }
            }
            // Local names are the MD5 hex of each URL, so the same URL always maps to the same
            // file in destinationDir.
            signal.localFile = new File(destinationDir, PBUtils.md5Hex(signal.url));
            if (superSignal != null) {
                superSignal.localFile = new File(destinationDir, PBUtils.md5Hex(superSignal.url));
            }
            // Chat files only get their local paths set here; this method does not download them.
            if (pbSignal.chat != null) {
                for (PBRoomData.FileUrl fileUrl : pbSignal.chat) {
                    fileUrl.localFile = new File(destinationDir, PBUtils.md5Hex(fileUrl.url));
                }
            }
            BJLog.d(TAG, "download " + signal.url);
            LPError error = downloadAndRetry(signal.url, signal.localFile);
            // The user file is fetched only after the main one succeeds. Either failure errors the
            // stream; otherwise the main file is emitted once and onComplete is not called.
            if (superSignal != null && error == null) {
                BJLog.d(TAG, "download " + superSignal.url);
                error = downloadAndRetry(superSignal.url, superSignal.localFile);
            }
            if (error != null) {
                LPRxUtils.onError(emitter, error);
            } else {
                emitter.onNext(signal.localFile);
            }
            BJLog.d(TAG, "done " + signal.url);

        });
    }

    public Observable<FileSegment> getDownloadFileSegmentObservable(FileSegment fileSegment) {
        return Observable.create(emitter -> {

            // With no URL there is nothing to fetch, so the segment is emitted unchanged. As with
            // the signal download, the work runs on the subscribing thread.
            if (TextUtils.isEmpty(fileSegment.url)) {
                emitter.onNext(fileSegment);
                return;
            }
            BJLog.d(TAG, "download chat.json " + fileSegment.url);
            LPError error = downloadAndRetry(fileSegment.url, fileSegment.file);

            if (error != null) {
                BJLog.e(TAG, "error " + error.getMessage());
                LPRxUtils.onError(emitter, error);
            } else {
                BJLog.d(TAG, "done download chat.json " + fileSegment.url);
                emitter.onNext(fileSegment);
            }
        });
    }

    /**
     * 请求表情的信息
     *
     * @param classId 课程id
     * @return 表情bean
     */
    public Observable<ExpressionData> getEmojiInfoObservable(String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        return apiService.getEmojiInfoObservable(params).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());

    }

    /**
     * 视频测验列表
     */
    public Observable<VideoQuizListModel> getVideoQuizList(String businessKey, String userNumber, String videoUnique) {
        Map<String, String> params = new HashMap<>();
        params.put("token", businessKey);
        params.put("user_number", userNumber);
        params.put("video_unique", videoUnique);
        return apiService.getVideoQuizList(params).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * 提交答案
     */
    public Observable<String> saveVideoQuizAnswer(VideoQuizAnswerModel answerModel) {
        // The answer model is turned into a flat string map by PBJsonUtils before it is sent.
        Map<String, String> params = PBJsonUtils.convertRequestJsonToMap(answerModel);
        return apiService.saveVideoQuizAnswer(params).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<KeyFrameModel> getVideoKeyFrameInformation(String videoUnique) {
        Map<String, String> params = new HashMap<>();
        params.put("video_unique", videoUnique);
        return apiService.getKeyFrameModel(params).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<CloudVideoItem> getCloudVideoItem(String roomId, String fileId, String token) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("fid", fileId);
        parameter.put("room_id", roomId);
        parameter.put("token", token);
        // The whole data object is parsed into CloudVideoItem.
        return apiService.getCloudVideoItem(parameter).map(response -> {
            JsonObject video_info = response.data.get("video_info").getAsJsonObject();
            return PBJsonUtils.parseJsonObject(response.data, CloudVideoItem.class);
        }).compose(LPRxUtils.observableIO2Main());
    }

    public Observable<PBMixedInfoModel> getPBMixedInfoObservable(String id, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        return apiService.getPBMixedInfoObservable(params).map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * Must be called before getLoadRoomInfoObservable for the value to reach that request's
     * is_download key.
     */
    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * 获取遮罩
     */
    public PBEv2FileData getXorSourceData(String source) {
        // Sources starting with http fetch only the last ENC_XOR_SOURCE_SIZE bytes; any other
        // string is treated as a local path. Either way the AES key is the reversed MD5 of the
        // file length minus that size. The decrypted bytes become a PBEv2FileData with the full
        // length, and the method returns null when no bytes arrive or decryption yields null.
        byte[] srcData;
        byte[] decData = null;
        if (source.startsWith("http")) {
            // A suffix range of bytes=-112 asks the server for only the final 112 bytes.
            Call<ResponseBody> dataResult = apiService.getXorSourceData(source, "bytes=-" + ENC_XOR_SOURCE_SIZE);
            // Cleared first so that a failed request shows up as null in the check after the wait.
            encXorSource = null;
            final boolean[] done = {false};
            // The request runs on an IO thread while this thread blocks on lock, so the method
            // stays synchronous for its caller.
            Observable.just(dataResult).observeOn(Schedulers.io()).subscribe(new DisposableObserver<Call<ResponseBody>>() {
                @Override
                public void onNext(Call<ResponseBody> t) {
                    try {
                        Response<ResponseBody> dataResult = t.execute();
                        String lengthStr = "";
                        List<String> list = dataResult.headers().toMultimap().get("Content-Range");
                        if (list != null && !list.isEmpty()) {
                            // Content-Range has the form bytes start-end/total, and the part after
                            // the last slash is the total. E.g. bytes 888-999/1000 gives
                            // fileLength 1000 and key string 888.
                            String[] dataLists = list.get(0).split("/");
                            if (dataLists.length > 1) {
                                fileLength = Long.parseLong(dataLists[dataLists.length - 1]);
                                lengthStr = String.valueOf(fileLength - ENC_XOR_SOURCE_SIZE);
                            }
                        }
                        // Without a usable Content-Range, the key is built from an empty length
                        // string and fileLength keeps its earlier value.
                        keyTemp = VideoPlayerUtils.md5WithByte(lengthStr);
                        VideoPlayerUtils.reverse(keyTemp);
                        assert dataResult.body() != null;
                        encXorSource = dataResult.body().bytes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // done is set in finally, so the waiting thread is released even when
                        // execute or reading the body throws.
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                            dispose();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            try {
                synchronized (lock) {
                    // Waits in 3-second slices and rechecks done; the loop exits only when done is
                    // true or the wait is interrupted.
                    while (!done[0]) {
                        lock.wait(3000);
                    }
                }
            } catch (InterruptedException e) {
                // 恢复线程的打断状态
                e.printStackTrace();
                // Processing then continues with whatever encXorSource holds at that moment.
                Thread.currentThread().interrupt();
            }
            if (encXorSource == null) {
                return null;
            }
        } else {
            // For a local path, the length comes from the file itself and the tail is read
            // starting at length minus ENC_XOR_SOURCE_SIZE.
            File sourceFile = new File(source);
            fileLength = sourceFile.length();
            keyTemp = VideoPlayerUtils.md5WithByte(String.valueOf(fileLength - ENC_XOR_SOURCE_SIZE));
            VideoPlayerUtils.reverse(keyTemp);
            encXorSource = new byte[ENC_XOR_SOURCE_SIZE];

            try (RandomAccessFile rdf = new RandomAccessFile(sourceFile, "r")) {
                rdf.seek(sourceFile.length() - ENC_XOR_SOURCE_SIZE);
                // A read error is only printed, and decryption still runs on the buffer as it
                // stands.
                rdf.read(encXorSource, 0, ENC_XOR_SOURCE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // aesDecrypt gets the reversed MD5 key and the encrypted tail; a null result makes the
        // method return null.
        srcData = VideoPlayerUtils.aesDecrypt(keyTemp, encXorSource);
        if (srcData != null) {
            decData = srcData;
        }
        if (decData != null) {
            // ISO-8859-1 maps each byte to the char with the same value from 0 to 255, so the
            // bytes come through the conversion unchanged.
            return new PBEv2FileData(VideoPlayerUtils.getChars(decData, StandardCharsets.ISO_8859_1), fileLength);
        }
        return null;
    }
}
