/*
 * Wraps the web API in cold Observables. Each public call packs its arguments into name/value
 * pairs or a request model, and request or upload turns them into a POST to baseUrl plus a path,
 * which enqueue runs on the client from OkHttpClientSingleton. enqueue reads the whole answer and
 * decodes the envelope. It then either fails the emitter or decodes data into the asked-for type,
 * emits it once and completes. Every subscription makes a new Call, so subscribing twice sends the
 * request twice, and disposing cancels that Call. Progress of uploads and downloads is pushed from
 * the thread that writes or reads the bytes.
 */
package com.baijiayun.livecore.network;

import android.content.Context;

import com.baijiayun.livecore.context.LPEnterRoomConfig;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResDownloadBackModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPResponseWithProgressMergedModel;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPResCloudFileAllModel;
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel;
import com.baijiayun.livecore.models.livereward.LPRewardCountModel;
import com.baijiayun.livecore.models.livereward.LPRewardModel;
import com.baijiayun.livecore.models.livereward.LPRewardResultModel;
import com.baijiayun.livecore.models.request.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.request.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.request.LPReqStartRechargeModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.model.LPShortResult;
import com.baijiayun.network.model.ProgressModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The client of the live web API. Each call POSTs a form to a path of the API host and answers
 * with the data of the envelope {code, msg, data}; a code other than 0 ends the Observable with an
 * {@link LPException} carrying the server's message.
 */
public class LPWebServer {
    /**
     * Paths are appended to this as they are, so a baseUrl ending in a slash gives a double slash
     * before web.
     */
    private final String baseUrl;
    private final OkHttpClient client;

    public LPWebServer(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        // Every call goes through this one client, whose dispatcher runs the callbacks in enqueue
        // on its own threads.
        this.client = OkHttpClientSingleton.getInstance();
    }

    // region room entry

    public Observable<LPEnterRoomConfig> requestEnterRoomByCode(String code, String userName) {
        // Refusals of all three entry calls fail with CODE_ERROR_ENTER_ROOM_FAILED instead of -1,
        // so callers can tell a failed entry apart.
        return request("/web/room/enter", LPEnterRoomConfig.class, LPError.CODE_ERROR_ENTER_ROOM_FAILED,
                "code", code, "user_name", userName);
    }

    public Observable<LPEnterRoomConfig> requestEnterRoomBySign(long roomId, LPUserModel user, String sign) {
        // A null user.type is sent as role 0. A null number, name or avatar is left out of the
        // form by request.
        return request("/web/room/enter", LPEnterRoomConfig.class, LPError.CODE_ERROR_ENTER_ROOM_FAILED,
                "room_id", String.valueOf(roomId), "user_number", user.number, "user_name", user.name,
                "user_role", String.valueOf(user.type == null ? 0 : user.type.getType()), "user_avatar", user.avatar,
                "group_id", String.valueOf(user.groupId), "sign", sign);
    }

    /** Enters as the phone camera of the user with that number, by that user's room token. */
    public Observable<LPEnterRoomConfig> requestEnterRoomAsCamera(String roomId, String replaceUserNumber, String token) {
        return request("/web/room/enter", LPEnterRoomConfig.class, LPError.CODE_ERROR_ENTER_ROOM_FAILED,
                "room_id", roomId, "replace_user_number", replaceUserNumber, "token", token);
    }

    // endregion

    // region cloud files and documents

    public Observable<LPShortResult> requestCloudDelete(LPReqCloudDeleteModel model) {
        // The model's JSON fields become the form. The whole envelope is emitted because the type
        // is LPShortResult.
        return request("/web/cloud/delete", LPShortResult.class, model);
    }

    public Observable<LPResCloudFileAllModel> requestCloudFileAll(LPReqCloudFileAllModel model) {
        return request("/web/cloud/list", LPResCloudFileAllModel.class, model);
    }

    public Observable<LPDocumentImageModel> requestDocumentImageInfo(String roomId, String token, String fid) {
        // -1 is the LPError code given to a refusal, here and in every call below that passes it.
        return request("/web/doc/image_info", LPDocumentImageModel.class, -1, "room_id", roomId, "token", token, "fid", fid);
    }

    /**
     * Uploads a file to the cloud drive: emits the progress while the body is written, then the
     * progress with the web API's cloud file.
     */
    public Observable<LPResponseWithProgressMergedModel<ProgressModel, LPCloudFileModel>> requestCloudUpload(String token, String roomId,
                                                                                                          LPUploadingDocumentModel document) {
        return Observable.create(emitter -> {
            // Each chunk the body writes emits an item that carries the progress and a null file,
            // from the thread writing the request.
            RequestBody body = multipart(new File(document.getFilePath()),
                    progress -> emitter.onNext(new LPResponseWithProgressMergedModel<>(progress, null)), "token", token, "room_id", roomId);
            // Read before the call so the final item can report the full length as both values,
            // e.g. ProgressModel(5000, 5000) for a 5000-byte body, once the web API has answered.
            long total = body.contentLength();
            enqueue(emitter, new Request.Builder().url(baseUrl + "/web/cloud/upload").post(body).build(),
                    LPCloudFileModel.class, -1,
                    file1 -> new LPResponseWithProgressMergedModel<>(new ProgressModel(total, total), (LPCloudFileModel) file1));
        });
    }

    /** Uploads a file as a document of the room; emits the document the web API made of it. */
    public Observable<LPDocumentModel> uploadDocument(String token, String roomId, LPUploadingDocumentModel document) {
        // is_anim is sent as the text true or false.
        return upload("/web/doc/upload", LPDocumentModel.class, document, "token", token, "room_id", roomId,
                "is_anim", String.valueOf(document.isAnimPPT()));
    }

    /** Uploads a file as the user's homework in the room. */
    public Observable<LPUploadHomeworkModel> uploadHomework(String token, String roomId, LPUploadHomeworkUserModel user,
                                                            LPUploadingDocumentModel document) {
        // The user model travels as one JSON text field named user.
        return upload("/web/homework/upload", LPUploadHomeworkModel.class, document, "token", token, "room_id", roomId,
                "user", LPJsonUtils.gson.toJson(user));
    }

    public Observable<LPResHomeworkAllModel> requestHomeworkAll(String roomId, String token, LPReqHomeworkAllModel model) {
        // room_id and token are added after the model's fields and replace any field of the same
        // name.
        JsonObject form = LPJsonUtils.toJsonObject(model);
        form.addProperty("room_id", roomId);
        form.addProperty("token", token);
        return request("/web/homework/list", LPResHomeworkAllModel.class, form);
    }

    public Observable<Boolean> deleteHomework(String token, String roomId, String homeworkId) {
        // Any success maps to true, whatever data held. A refusal errors instead, so false is
        // never emitted.
        return request("/web/homework/delete", LPShortResult.class, -1, "token", token, "room_id", roomId, "homework_id", homeworkId)
                .map(result -> true);
    }

    public Observable<LPResDownloadBackModel> requestHomeworkDownloadUrl(String token, String roomId, String homeworkId) {
        return request("/web/homework/download_url", LPResDownloadBackModel.class, -1, "token", token, "room_id", roomId,
                "homework_id", homeworkId);
    }

    private <T> Observable<T> upload(String path, Class<T> type, LPUploadingDocumentModel document, String... fields) {
        // Without a progress listener the multipart body is sent as built, so no progress is
        // emitted; the decoded data is cast to type.
        return Observable.create(emitter -> enqueue(emitter, new Request.Builder().url(baseUrl + path)
                .post(multipart(new File(document.getFilePath()), null, fields)).build(), type, -1, type::cast));
    }

    private interface ProgressListener {
        void onProgress(ProgressModel progress);
    }

    /** A multipart form of the fields (name, value, ...) and the file; progress (if any) hears of each part written. */
    private static RequestBody multipart(File file, ProgressListener progress, String... fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields come as name, value pairs, and a trailing name without a value is skipped: three
        // strings give one field. With none, as in testUploadNetSpeed, only the file part is sent.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            builder.addFormDataPart(fields[i], fields[i + 1]);
        }
        // The file is always the last part. It is named file and typed application/octet-stream
        // whatever its real kind.
        RequestBody body = builder.addFormDataPart("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream"))).build();
        if (progress == null) {
            return body;
        }
        // The wrapper only counts bytes; its content type and length are those of the wrapped
        // body.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each call of writeTo starts a fresh count at zero, so a repeated write reports
                // from the beginning again.
                long total = contentLength();
                // Okio.buffer batches the body's small writes into segments, so progress is
                // reported per chunk that passes through, not per byte.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // For example, a 1000-byte body that arrives in chunks of 600 and 400
                        // reports 600/1000, then 1000/1000.
                        progress.onProgress(new ProgressModel(written, total));
                    }
                });
                body.writeTo(counting);
                // Needed because the last bytes would otherwise stay in the counting buffer, never
                // reach the request sink and never be reported.
                counting.flush();
            }
        };
    }

    /** Uploads a picture of a chat message or a question; emits its URL. */
    public Observable<String> requestUploadImage(String roomId, String token, File file) {
        return Observable.create(emitter -> {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("room_id", roomId)
                    .addFormDataPart("token", token)
                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                    .build();
            enqueue(emitter, new Request.Builder().url(baseUrl + "/web/storage/image").post(body).build(),
                    String.class, LPError.CODE_ERROR_NETWORK_FAILURE, data -> (String) data);
        });
    }

    // endregion

    // region device testing

    /** Uploads the file to measure the upload speed; emits the client's IP address as the server saw it. */
    public Observable<String> testUploadNetSpeed(File file) {
        return Observable.create(emitter -> {
            // The body holds only the file part. A refusal ends with CODE_ERROR_NETWORK_FAILURE,
            // like a failed connection.
            enqueue(emitter, new Request.Builder().url(baseUrl + "/appapi/detection/upload").post(multipart(file, null)).build(),
                    String.class, LPError.CODE_ERROR_NETWORK_FAILURE, data -> (String) data);
        });
    }

    /** GETs the url into the file, emitting the progress as it is written (on the HTTP client's thread). */
    public Observable<ProgressModel> downloadFile(String url, File file) {
        return Observable.create(emitter -> {
            // A plain GET outside enqueue: no envelope is expected, because the body is the file
            // itself.
            Call call = client.newCall(new Request.Builder().url(url).get().build());
            // Disposing cancels the call. A download cut off this way ends in onFailure, whose
            // tryOnError is then dropped.
            emitter.setCancellable(call::cancel);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.tryOnError(new LPException(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, String.valueOf(e.getMessage()))));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing r on every path releases the connection even when the copy throws.
                    try (Response r = response) {
                        // A non-2xx status becomes an IOException so it takes the same path as a
                        // network failure.
                        if (!r.isSuccessful() || r.body() == null) {
                            throw new IOException("download " + url + ": " + r.code());
                        }
                        // This is -1 when the server sends no length.
                        long total = r.body().contentLength();
                        long written = 0;
                        // The file is created or overwritten. An error while writing it is
                        // reported like a network failure.
                        try (okio.BufferedSource source = r.body().source(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            okio.Buffer buffer = new okio.Buffer();
                            // Reads at most 64 KiB per step and writes exactly what was read, so
                            // the loop ends only at the end of the stream.
                            for (long n; (n = source.read(buffer, 64 * 1024)) != -1; ) {
                                sink.write(buffer, n);
                                written += n;
                                // Intermediate items stay below total so the full item comes once,
                                // after the copy. With a total of -1, written < total never holds,
                                // so the only item is the final one, e.g. 196608/196608.
                                if (written < total) emitter.onNext(new ProgressModel(written, total));
                            }
                        }
                        // Reports the bytes actually written as both values, so the final item is
                        // complete even when total was -1.
                        emitter.onNext(new ProgressModel(written, written));
                        emitter.onComplete();
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        });
    }

    // endregion

    // region live sell and rewards

    public Observable<Boolean> a(String pid, String outTradeNo) {
        // A null or absent data completes with no item, as in every request call here.
        return request("/web/sell/order_status", Boolean.class, -1, "pid", pid, "out_trade_no", outTradeNo);
    }

    public Observable<String> c(String pid, String phone) {
        return request("/web/sell/check_phone_code", String.class, -1, "pid", pid, "phone", phone);
    }

    /**
     * Overloads a(String, String). Java picks the method by argument count, so a(phone) and a(pid,
     * outTradeNo) never clash. Here data is decoded as an Integer.
     */
    public Observable<Integer> a(String phone) {
        return request("/web/sell/balance", Integer.class, -1, "phone", phone);
    }

    public Observable<Boolean> b(String roomId, String phone) {
        return request("/web/sell/send_phone_code", Boolean.class, -1, "room_id", roomId, "phone", phone);
    }

    /** A page of the room's products: page = {offset (in pages), size}. */
    public Observable<LPResSellProductModel> requestProducts(String roomId, String keyword, int[] page) {
        // page must hold at least two entries, e.g. {2, 20} sends page=2 and page_size=20. A null
        // keyword is left out of the form.
        return request("/web/sell/products", LPResSellProductModel.class, -1, "room_id", roomId,
                "keyword", keyword, "page", String.valueOf(page[0]), "page_size", String.valueOf(page[1]));
    }

    public Observable<LPLiveProductModel> requestProduct(String token, String partnerId, String roomId, String productId) {
        return request("/web/sell/product", LPLiveProductModel.class, -1, "token", token, "partner_id", partnerId,
                "room_id", roomId, "product_id", productId);
    }

    public Observable<Boolean> requestProductSort(String roomId, String sortJsonArray) {
        // sortJsonArray is sent as the text given, without any check that it is JSON.
        return request("/web/sell/sort", Boolean.class, -1, "room_id", roomId, "sort", sortJsonArray);
    }

    /**
     * The model's fields, flattened by request(path, type, model), form the body.
     */
    public Observable<LPRechargeParamsModel> a(LPReqStartRechargeModel model) {
        return request("/web/reward/recharge", LPRechargeParamsModel.class, model);
    }

    /** The reward config: the whole envelope, its data an array of {type, ...}. */
    public Observable<LPShortResult> requestRewardConfig(String roomId) {
        // Because the type is LPShortResult, enqueue skips decoding data and emits the envelope
        // itself.
        return request("/web/reward/config", LPShortResult.class, -1, "room_id", roomId);
    }

    public Observable<LPRewardCountModel> requestRewardCount(String roomId) {
        return request("/web/reward/count", LPRewardCountModel.class, -1, "room_id", roomId);
    }

    public Observable<LPRewardResultModel> a(String roomId, String userNumber, String userName, LPRewardModel reward) {
        // The reward goes as one JSON text field, the same way uploadHomework sends its user.
        return request("/web/reward/send", LPRewardResultModel.class, -1, "room_id", roomId, "user_number", userNumber,
                "user_name", userName, "reward", LPJsonUtils.gson.toJson(reward));
    }

    // endregion

    // region study room

    public Observable<LPStudyRoomNote> requestStudyRoomNote(long roomId, String token) {
        // room_id is sent as the decimal text of the long.
        return request("/web/study/note", LPStudyRoomNote.class, -1, "room_id", String.valueOf(roomId), "token", token);
    }

    public Observable<List<LPStudyRoomQuestionModel>> requestStudyRoomQuestionList(String roomId, String token, String number) {
        // The anonymous TypeToken subclass keeps the generic list type at run time, so Gson builds
        // LPStudyRoomQuestionModel items rather than maps.
        return request("/web/study/question_list", new TypeToken<List<LPStudyRoomQuestionModel>>() {
        }.getType(), -1, "room_id", roomId, "token", token, "user_number", number);
    }

    public Observable<LPStudyRoomQuestionModel> requestStudyRoomQuestionNotAnswer(String roomId, String token, String number) {
        return request("/web/study/question_not_answer", LPStudyRoomQuestionModel.class, -1, "room_id", roomId,
                "token", token, "user_number", number);
    }

    public Observable<LPStudyReEnterInfo> requestStudyReEnterInfo(long roomId, boolean isTeacher) {
        // is_teacher is sent as true or false.
        return request("/web/study/re_enter_info", LPStudyReEnterInfo.class, -1, "room_id", String.valueOf(roomId),
                "is_teacher", String.valueOf(isTeacher));
    }

    public Observable<Boolean> requestSubmitStudyRoomQuestion(String roomId, String token, String name, String number,
                                                              List<String> toTeacherNumbers, String content,
                                                              List<String> docUrls) {
        // Both lists go as JSON array text. A null list becomes the text null, since Gson writes
        // null for it and request drops only null values, not that text.
        return request("/web/study/question_submit", Boolean.class, -1, "room_id", roomId, "token", token,
                "user_name", name, "user_number", number, "to", LPJsonUtils.gson.toJson(toTeacherNumbers),
                "content", content, "doc_urls", LPJsonUtils.gson.toJson(docUrls));
    }

    public Observable<Boolean> requestRecallStudyRoomQuestion(String roomId, String token, String number) {
        return request("/web/study/question_recall", Boolean.class, -1, "room_id", roomId, "token", token,
                "user_number", number);
    }

    // endregion

    /** A form of the request model's JSON fields. */
    private <T> Observable<T> request(String path, Type type, Object requestModel) {
        // A model with no object form, such as null, gives an empty form.
        JsonObject json = LPJsonUtils.toJsonObject(requestModel);
        String[] params = new String[json.size() * 2];
        int i = 0;
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            params[i++] = entry.getKey();
            // Strings and numbers go as their plain text, and nested objects and arrays as JSON
            // text, e.g. {"page":1,"ids":[3,4]} sends page=1 and ids=[3,4]. Gson leaves null
            // fields out of the tree by default, so they are not sent.
            params[i++] = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
        }
        // -1 because model requests have no refusal code of their own.
        return request(path, type, -1, params);
    }

    /** POSTs the name/value pairs (a null value is left out); errorCode is the LPError code of a refusal. */
    private <T> Observable<T> request(String path, Type type, int errorCode, String... params) {
        // Built at call time, before subscription, in the order given. A repeated name keeps its
        // first position but takes its last value.
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Only the value is checked, so ("keyword", null) drops keyword from the form.
            if (params[i + 1] != null) {
                form.put(params[i], params[i + 1]);
            }
        }
        return Observable.create(emitter -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            // The cast is unchecked; data already has the decoded type.
            enqueue(emitter, new Request.Builder().url(baseUrl + path).post(body.build()).build(), type, errorCode,
                    data -> (T) data);
        });
    }

    private interface Mapper<R> {
        R map(Object data);
    }

    /**
     * Runs the request on OkHttp's dispatcher and ends the emitter exactly once. It ends with an
     * error for a failed call, an unreadable or non-2xx answer, or a non-zero code. Otherwise it
     * emits at most one item and then completes.
     */
    private <R> void enqueue(ObservableEmitter<R> emitter, Request request, Type type, int errorCode, Mapper<R> mapper) {
        Call call = client.newCall(request);
        // Disposing the Observable cancels the call, and the onFailure that follows is then
        // swallowed by tryOnError.
        emitter.setCancellable(call::cancel);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.tryOnError(new LPException(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, String.valueOf(e.getMessage()))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                LPShortResult result;
                try {
                    // The whole body is read into memory here, inside the try, so a broken read
                    // counts as a bad answer.
                    String text = response.body() == null ? "" : response.body().string();
                    // A non-2xx status is not parsed at all, e.g. a 502 gives the error "bad
                    // answer from /web/room/enter: 502".
                    result = response.isSuccessful() ? LPJsonUtils.gson.fromJson(text, LPShortResult.class) : null;
                } catch (IOException | RuntimeException e) {
                    // Invalid JSON or a broken read ends up here, and so becomes a network failure
                    // below.
                    result = null;
                } finally {
                    // Closed in every case so the connection is released.
                    response.close();
                }
                // An empty body also parses to null in Gson, so it is reported here too.
                if (result == null) {
                    emitter.tryOnError(new LPException(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE,
                            "bad answer from " + call.request().url().encodedPath() + ": " + response.code())));
                } else if (result.code != 0) {
                    // result.message is the server's text and reaches the caller through
                    // LPException. errorCode comes from the caller of enqueue.
                    emitter.tryOnError(new LPException(new LPError(errorCode, result.message)));
                } else {
                    // For example, {code:0, data:{...}} with type LPDocumentModel decodes only
                    // data, while with LPShortResult the whole parsed envelope is emitted.
                    Object data = type == LPShortResult.class ? result : LPJsonUtils.gson.fromJson(result.data, type);
                    // Null data, as from a missing or JSON null field, completes without an item,
                    // so subscribers must not count on receiving one.
                    if (data != null) {
                        emitter.onNext(mapper.map(data));
                    }
                    emitter.onComplete();
                }
            }
        });
    }
}
