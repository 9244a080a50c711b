/*
 * Handles homework files: the web API uploads, lists, deletes and downloads them, while
 * room-server messages report each addition and deletion to everyone. Every web call carries the
 * room token and room id, and the uploader is built from the current user. Whether students may
 * upload is a cached broadcast. The constructor listens for it, both live and from the cache, and
 * then asks for the cached value, keeping the latest answer in allowUpload.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkAllCursorModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.network.model.ProgressModel;
import com.google.gson.JsonElement;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;

import java.io.File;

/**
 * The room's homework: the web API keeps the files (upload, list by pages, delete, download) and
 * the room server tells everyone of each one added or deleted. Whether students may upload is
 * the teacher's switch, a broadcast the room server keeps.
 */
public class LPHomeworkViewModel extends LPBaseViewModel {
    /**
     * HOMEWORK_ADD and HOMEWORK_DEL are room-server message types. KEY_ALLOW_UPLOAD is a broadcast
     * key whose value is an LPAllowUploadHomeworkModel.
     */
    public static final String HOMEWORK_ADD = "homework_add", HOMEWORK_DEL = "homework_del", KEY_ALLOW_UPLOAD = "homework_allow_upload";
    /**
     * Stays false until the first live or cached allow-upload value arrives. It is volatile so
     * that a write from the broadcast stream is seen by readers on other threads.
     */
    private volatile boolean allowUpload;

    public LPHomeworkViewModel(LPSDKContext context) {
        super(context);
        // Subscribing comes before the cache request so that the cached answer, which arrives on
        // the broadcast-cache stream, already has a listener.
        getObservableOfAllowUpload().as(AutoDispose.autoDisposable(this)).subscribe(allow -> allowUpload = allow);
        getLPSDKContext().getGlobalVM().requestBroadcastCache(KEY_ALLOW_UPLOAD);
    }

    private LPWebServer web() {
        return getLPSDKContext().getWebServer();
    }

    private String roomId() {
        return String.valueOf(getLPSDKContext().getRoomInfo().roomId);
    }

    /** This user, as a homework's uploader. */
    private LPUploadHomeworkUserModel me() {
        LPUserModel user = getLPSDKContext().getCurrentUser();
        // Built anew on each call from the current user's number, name and type.
        LPUploadHomeworkUserModel me = new LPUploadHomeworkUserModel();
        me.userNumber = user.number;
        me.userName = user.name;
        me.userType = user.type;
        return me;
    }

    /**
     * A page of the homework this user may see (count of them), after the homework of the
     * cursor (null: from the first); with a keyword, those whose name has it.
     */
    public Observable<LPResHomeworkAllModel> requestHomeworkList(LPHomeworkModel cursor, int count, String keyword) {
        // The cursor names the last homework already shown, by its id and its uploader's user
        // type. A null cursor starts from the first page.
        LPHomeworkAllCursorModel cursorModel = cursor == null ? null
                : new LPHomeworkAllCursorModel(cursor.getHomeworkId(), cursor.getUserModel().getUserType());
        return web().requestHomeworkAll(roomId(), getLPSDKContext().getRoomToken(),
                new LPReqHomeworkAllModel(me(), cursorModel, count, keyword));
    }

    /** Uploads the local file as this user's homework; the room hears of it (homework_add). */
    public Observable<LPUploadHomeworkModel> requestUploadHomework(LPUploadingDocumentModel uploading) {
        return web().uploadHomework(getLPSDKContext().getRoomToken(), roomId(), me(), uploading)
                .doOnNext(homework -> {
                    // The server's file id and homework id are written back into the caller's
                    // uploading model, which is how the caller learns them. This happens once per
                    // emitted result, and only when the stream is subscribed.
                    uploading.fileId = homework.getFileId();
                    uploading.homeworkId = homework.getHomeworkId();
                });
    }

    public Observable<Boolean> requestDeleteHomework(String homeworkId) {
        return web().deleteHomework(getLPSDKContext().getRoomToken(), roomId(), homeworkId);
    }

    /** Downloads the homework's file into the file, emitting the progress. */
    public Observable<ProgressModel> requestDownloadHomework(LPHomeworkModel homework, File file) {
        // Makes two requests in turn: first it fetches a download URL for the homework id, then it
        // fetches the file, whose progress models are what the caller sees. An error in either
        // request ends the stream.
        return web().requestHomeworkDownloadUrl(getLPSDKContext().getRoomToken(), roomId(), homework.getHomeworkId())
                .flatMap(answer -> web().downloadFile(answer.getDownloadUrl(), file));
    }

    public Observable<LPHomeworkModel> getObservableOfHomeworkAdd() {
        // Each homework_add message yields one homework model, including homework this user
        // uploaded.
        return getLPSDKContext().getRoomServer().getObservableOf(HOMEWORK_ADD)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPResHomeworkAddModel.class).getHomeworkModel());
    }

    /** The id of each homework deleted. */
    public Observable<String> getObservableOfHomeworkDel() {
        return getLPSDKContext().getRoomServer().getObservableOf(HOMEWORK_DEL)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPResHomeworkDelModel.class).getHomeworkId());
    }

    public boolean isAllowUpload() {
        // Returns the cached flag; it does not ask the server.
        return allowUpload;
    }

    /** The teacher lets students upload homework, or stops them. */
    public void requestAllowUpload(boolean allow) {
        // The value goes as a JSON tree rather than text. With cache set to true, it is the value
        // that requestBroadcastCache later reads back for users who subscribe afterwards.
        getLPSDKContext().getRoomServer().requestBroadcastSend(KEY_ALLOW_UPLOAD,
                LPJsonUtils.gson.toJsonTree(new LPAllowUploadHomeworkModel(allow)), true, true);
    }

    public Observable<Boolean> getObservableOfAllowUpload() {
        // Merging the live and cached streams delivers both the stored value and later changes.
        // The value is already a JSON object, so it is read directly into the model without any
        // text parsing.
        return Observable.merge(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev(),
                        getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastCacheRev())
                .filter(kv -> KEY_ALLOW_UPLOAD.equals(kv.key))
                .map(kv -> LPJsonUtils.gson.fromJson((JsonElement) kv.value, LPAllowUploadHomeworkModel.class).isAllow());
    }
}
