/*
 * Declares the player API's endpoints for Retrofit as relative paths. Each path is resolved
 * against the base URL of whichever Retrofit instance builds the interface, and two calls take an
 * absolute file URL instead. Most calls return an Observable of the LPResResult envelope, so a
 * subscriber reads code and data from it. Form POSTs send their map as url-encoded fields, and
 * GETs put their map in the query string; PBJsonUtils.convertRequestJsonToMap builds such maps
 * from request objects.
 */
package com.baijiayun.network;

import com.baijiayun.network.model.LPResResult;
import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The player API (VOD and playback) and its files.
 */
public interface APIService {
    /**
     * The comment calls share one shape: the Authorization header plus a parameter map. The map is
     * sent as form fields for the POSTs and as the query for the list.
     */
    @FormUrlEncoded
    @POST("vod/comment/like")
    Observable<LPResResult<Boolean>> likeComment(@Header("Authorization") String auth, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("vod/comment/add")
    Observable<LPResResult<Boolean>> postComment(@Header("Authorization") String auth, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("vod/comment/delete")
    Observable<LPResResult<Boolean>> deleteComment(@Header("Authorization") String auth, @FieldMap Map<String, String> body);

    @GET("vod/comment/list")
    Observable<LPResResult<LPCommentDataModel>> getVideoCommentList(@Header("Authorization") String auth, @QueryMap Map<String, String> query);

    /**
     * Takes no header, so all its parameters travel in the form fields. The reply's data is a
     * string.
     */
    @FormUrlEncoded
    @POST("vod/user/loginToken")
    Observable<LPResResult<String>> getLoginToken(@FieldMap Map<String, String> body);

    /**
     * The url argument overrides the base URL. Each entry of the part map becomes a multipart part
     * named by its key, and the reply body comes back raw and unparsed.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadIjkLog(@Url String url, @QueryMap Map<String, String> query, @PartMap Map<String, RequestBody> parts);

    @GET("vod/playback/roomInfo")
    Observable<LPResResult<PBRoomData>> getLoadRoomInfoObservable(@QueryMap Map<String, String> query);

    @GET("vod/video/playInfo")
    Observable<LPResResult<VideoItem>> getLoadVideoInfoObservable(@QueryMap Map<String, String> query);

    @GET("vod/playback/outline")
    Observable<LPResResult<RoomOutlineListBean>> getRoomOutline(@QueryMap Map<String, String> query);

    /**
     * Streaming keeps Retrofit from buffering the whole body in memory, so the caller reads the
     * file from the body's stream. It returns a Call, which is executed or enqueued directly
     * rather than subscribed to.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET("vod/emoji/list")
    Observable<LPResResult<ExpressionData>> getEmojiInfoObservable(@QueryMap Map<String, String> query);

    @GET("vod/quiz/list")
    Observable<LPResResult<VideoQuizListModel>> getVideoQuizList(@QueryMap Map<String, String> query);

    /**
     * Sends the fields of a quiz answer as a form, for example the map flattened from
     * VideoQuizAnswerModel.
     */
    @FormUrlEncoded
    @POST("vod/quiz/answer")
    Observable<LPResResult<String>> saveVideoQuizAnswer(@FieldMap Map<String, String> body);

    @GET("vod/video/keyFrames")
    Observable<LPResResult<KeyFrameModel>> getKeyFrameModel(@QueryMap Map<String, String> query);

    /**
     * The data arrives as a raw JsonObject for the caller to parse, for example with
     * PBJsonUtils.parseJsonObject.
     */
    @GET("vod/playback/cloudVideo")
    Observable<LPResResult<JsonObject>> getCloudVideoItem(@QueryMap Map<String, String> query);

    @GET("vod/mixed/info")
    Observable<LPResResult<PBMixedInfoModel>> getPBMixedInfoObservable(@QueryMap Map<String, String> query);

    /**
     * A Range header such as bytes=1000-1999 asks for part of the file only, so reading can begin
     * at any offset. With Streaming, that part is read from the body's stream.
     */
    @Streaming
    @GET
    Call<ResponseBody> getXorSourceData(@Url String url, @Header("Range") String range);
}
