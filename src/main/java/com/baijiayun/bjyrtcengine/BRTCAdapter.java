/*
 * Adapts a process-wide BLive engine to the BaseAdapter interface, so the RTC layer drives room
 * entry, publishing, subscribing, rendering, screen share and device control through one object.
 * initEngine must run first: it creates the event handler and the engine, applies merged extra
 * JSON settings, and reads the token, app id and engine type. joinRoom then builds the room params
 * and enters the room, publish, subscribe and play act on that room, and dispose exits and
 * destroys the shared instance. Local render rotation, mirror and fill share one renderParams
 * object, and per-user dual-stream choices live in streamTypeMap. After the first publish, a local
 * stream-quality calculator reports freezes back through the StreamQualityEvent callbacks, which
 * are forwarded to the observer.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BRTCSdkEventHandler;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityCalculatorBase;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityLocalCalculator;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.blive.context.BLive;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.adapter.txcore.TRTCCore;

public class BRTCAdapter extends BaseAdapter implements StreamQualityCalculatorBase.StreamQualityEvent {
    private static final String TAG = "bjyrtc-BRTCAdapter";
    /**
     * Shared engine from BLive.sharedInstance. It is null before initEngine and after dispose, and
     * that null is what most methods check before touching the engine.
     */
    private BLive mBRTCEngine;
    /**
     * Receives engine callbacks and tracks whether the room was joined; dispose and
     * phoneStateChanged read that join state.
     */
    private BRTCSdkEventHandler mBRTCSdkEventHandler;


    private String mRoomId;
    private String mUid;

    /**
     * initEngine overwrites this from its params. Only the VLOUD type makes muteLocalMic start
     * local audio lazily.
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;

    /**
     * Built in joinRoom with the audience role; switchRole changes the role later.
     */
    private BLiveDef.BLiveParams mBLiveParams;

    private boolean mFrontCamera = true;
    private String mAppId;

    /**
     * Mic-attached state saved when a phone call starts, so phoneStateChanged can decide whether
     * to restart local audio when the call ends.
     */
    private boolean mOldStatus = false;

    /**
     * Lag thresholds filled by setBlockConfig. Index 0 holds the values for streamType 1 and index
     * 1 the values for streamType 2.
     */
    private int mWebrtcType = 1;
    private int mStreamType = 1;
    private int[] mVideoLossRate = {20, 20};
    private int[] mAudioLossRate = {30, 30};
    private int[] mPubFps = {5, 5};
    private int[] mSubFps = {5, 5};
    private int[] mWin = {6, 6};

    private StreamQualityCalculatorBase mLocalCalculator;

    /**
     * Set by firstPublishVideo. Once true, publish only unmutes video instead of applying encoder
     * params again.
     */
    private boolean isStartLocalPreview = false;
    /**
     * Chooses music or default audio quality each time local audio is started.
     */
    private boolean isMusicModeOn = false;


    //大小流相关配置
    private BRTCDef.BRTCVideoEncParam smallVideoParam = new BRTCDef.BRTCVideoEncParam();
    /**
     * Stream type used for any remote id that has no entry in streamTypeMap.
     */
    private BJYRtcCommon.DualStreamType defaultVideoStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;

    //添加本地旋转角度
    private BRTCDef.BRTCVideoRotation localRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;

    //设置本地预览模式
    private BRTCDef.BRTCVideoResolutionMode resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
    private Gson gson = new Gson();
    private JsonParser jsonParser = new JsonParser();

    /**
     * Per-user stream preference, keyed by the caller's id and not by the converted engine uid.
     */
    private Map<String, BJYRtcCommon.DualStreamType> streamTypeMap = new HashMap<>();
    /**
     * Shared by setLocalVideoMirror, setLocalViewRotation and the local render-mode listener. Each
     * call to setLocalRenderParams therefore also carries the fields the other setters left there.
     */
    BRTCDef.BRTCRenderParams renderParams = new BRTCDef.BRTCRenderParams();

    public BRTCAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public boolean isPublished() {
        return super.isPublished();
    }

    @Override
    public boolean isAudioAttached() {
        return isAudioAttached;
    }

    @Override
    public void setPublished(boolean pub) {
        super.setPublished(pub);
    }

    @Override
    public void enableLogReport(boolean enable) {
        super.enableLogReport(enable);
    }

    /**
     * Creates the shared instance when needed before reading the SDK version.
     */
    @Override
    public String getSdkVersion() {
        if (mBRTCEngine == null) {
            mBRTCEngine = BLive.sharedInstance(mContext);
        }
        return BLive.getSDKVersion();
    }

    /**
     * Reads a raw resource line by line and appends '\n' after each line, so lines "a" and "b"
     * give "a\nb\n". Returns "" when the stream is null and null on a read error.
     */
    public static String getJson(int resourcesId, Context context) {
        InputStream inputStream = context.getResources().openRawResource(resourcesId);
        if (inputStream == null) {
            return "";
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputStreamReader);
        String line = "";
        StringBuilder result = new StringBuilder();
        try {
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
        } catch (IOException e) {
            return null;
        }

        return result.toString();
    }

    /**
     * 判断字符串是不是可以被转化为json
     */
    private boolean isGoodJsonString(String content) {
        // Null or empty input returns false without parsing.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            // Scalars such as 5 also parse as valid JSON, which is why initEngine checks
            // isJsonObject as well.
            parser.parse(content);
            return true;
        } catch (JsonParseException e) {
        }
        return false;
    }


    /**
     * Reads the deploy type from the "brtc" preferences. Types 1 and 2 select alternate API hosts,
     * and any other value, including the default 0 when nothing is stored, selects the main host.
     */
    private void initDomain(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("brtc", Context.MODE_PRIVATE);
        int type = preferences.getInt("kDeployType", 0);
        String domain;
        switch (type) {
            case 1:
                domain = "https://api-beta.rtc-vendor.example";
                break;
            case 2:
                domain = "https://api-test.rtc-vendor.example";
                break;
            default:
                domain = "https://api.rtc-vendor.example";
        }
        // Sends the chosen host as a global api_url setting through the experimental JSON API, so
        // mBRTCEngine must already exist.
        mBRTCEngine.callExperimentalAPI("{\"brtc.global.config\":{\"api_url\":\"" + domain + "\"}}");
    }

    @Override
    public boolean initEngine(Map<String, Object> nativeParams) {
        // The handler is created before the engine so it can be registered as the listener just
        // below.
        mBRTCSdkEventHandler = new BRTCSdkEventHandler(this);
        mBRTCEngine = BLive.sharedInstance(mContext);

        //支持BLive
        Object supportBLive = nativeParams.get("support_blive");
        // Only a Boolean value counts, and pure WebRTC mode is its inverse. If the key is absent
        // or not a Boolean, the engine keeps its own setting.
        if (supportBLive instanceof Boolean) {
            mBRTCEngine.setPureWebrtc(!(boolean) supportBLive);
        }

        LogUtil.i(TAG, "BRTC instance: " + mBRTCEngine);
        mBRTCEngine.setListener(mBRTCSdkEventHandler);
        mBRTCEngine.setConsoleEnabled(true);
        mBRTCEngine.setLogLevel(BRTCDef.BRTCLogLevel.BRTCLogLevelDebug);
        mBRTCEngine.setLogDirPath(mContext.getExternalFilesDir(null) + "/bjyLogFile/log/brtc");
        mBRTCEngine.setSystemVolumeType(BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP);
        // Bundled default settings. A caller-supplied JSON object is merged over them below.
        String extraParams = getJson(R.raw.brtc_extra_params, mContext);
        if (nativeParams.get("extra_params") != null) {
            String value = String.valueOf(nativeParams.get("extra_params"));
            // Bundled keys are copied first and caller keys second; JsonObject.add replaces an
            // existing key, so caller values win at the top level. Bundled {"a":1,"b":{"x":1}}
            // with caller {"b":{"y":2}} gives {"a":1,"b":{"y":2}}, because nested objects are
            // replaced, not merged. Caller input that is not a JSON object leaves the bundled
            // string unchanged.
            if (isGoodJsonString(value) && jsonParser.parse(value).isJsonObject()) {
                JsonObject extraParamsObject = new JsonObject();
                if (!TextUtils.isEmpty(extraParams)) {
                    JsonObject originObject = jsonParser.parse(extraParams).getAsJsonObject();
                    for (String key : originObject.keySet()) {
                        extraParamsObject.add(key, originObject.get(key));
                    }
                }
                JsonObject newObject = jsonParser.parse(value).getAsJsonObject();
                for (String key : newObject.keySet()) {
                    extraParamsObject.add(key, newObject.get(key));
                }
                extraParams = gson.toJson(extraParamsObject);
            }
        }
        if (!TextUtils.isEmpty(extraParams)) {
            mBRTCEngine.callExperimentalAPI(extraParams);
        }

        // String.valueOf turns a missing key into the text "null", not a null reference.
        mToken = String.valueOf(nativeParams.get("token"));
        mAppId = String.valueOf(nativeParams.get("appId"));
        // A missing engine_type key leaves mEngineType null.
        mEngineType = (BJYRtcCommon.BJYEngineType) nativeParams.get("engine_type");
        // The encoder config is created only here, so publish, resolution changes and screen
        // capture depend on initEngine having run.
        mVideoEncConfig = new BRTCVideoEncConfig();
        com.baijiayun.utils.LogUtil.cleanLogFile();

        // Must follow the engine assignment because initDomain calls into mBRTCEngine.
        initDomain(mContext);

        return true;
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> blockConfigs) {
        // Each entry is read in turn, so a later entry for the same webrtcType and streamType
        // overwrites an earlier one. Values go through Double.parseDouble and are then truncated,
        // so 2, "2" and "2.0" all give 2.
        for (int i = 0; i < blockConfigs.size(); i++) {
            Map<String, Object> blockConfig = blockConfigs.get(i);
            try {
                mWebrtcType = (int) Double.parseDouble(String.valueOf(blockConfig.get("webrtcType")));
                mStreamType = (int) Double.parseDouble(String.valueOf(blockConfig.get("streamType")));
                // Only webrtcType 2 updates thresholds. Any other webrtcType only changes
                // mWebrtcType and mStreamType.
                if (mWebrtcType == 2) {
                    if (mStreamType == 1) {
                        mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(blockConfig.get("videoLossRate")));
                        mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(blockConfig.get("audioLossRate")));
                        mPubFps[0] = (int) Double.parseDouble(String.valueOf(blockConfig.get("pubFps")));
                        mSubFps[0] = (int) Double.parseDouble(String.valueOf(blockConfig.get("subFps")));
                        mWin[0] = (int) Double.parseDouble(String.valueOf(blockConfig.get("win")));
                    } else if (mStreamType == 2) {
                        mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(blockConfig.get("videoLossRate")));
                        mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(blockConfig.get("audioLossRate")));
                        mPubFps[1] = (int) Double.parseDouble(String.valueOf(blockConfig.get("pubFps")));
                        mSubFps[1] = (int) Double.parseDouble(String.valueOf(blockConfig.get("subFps")));
                        mWin[1] = (int) Double.parseDouble(String.valueOf(blockConfig.get("win")));
                    }
                }
            } catch (NumberFormatException nfe) {
                // A missing key becomes "null" and throws here, which resets mStreamType to 0 and
                // moves on to the next entry. Fields already assigned from that entry keep their
                // new values.
                mStreamType = 0;
                nfe.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        if (mBRTCEngine != null) {
            // After a join, local and remote media are muted and stopped before exitRoom. Without
            // a join, exitRoom is called only when the engine is not in pure WebRTC mode.
            if (mBRTCSdkEventHandler != null && mBRTCSdkEventHandler.getJoinRoomState()) {
                mBRTCEngine.muteLocalVideo(true);
                mBRTCEngine.stopLocalAudio();
                mBRTCEngine.muteAllRemoteVideoStreams(true);
                mBRTCEngine.muteAllRemoteAudio(true);

                mBRTCEngine.exitRoom();
            }else{
                if (!mBRTCEngine.isPureWebrtc()){
                    mBRTCEngine.exitRoom();
                }
            }
            if (mLocalCalculator != null) {
                mLocalCalculator.toggleCheck(false);
                mLocalCalculator.reset();
            }
        }
        mRtcEventObserver = null;

        // Runs even when mBRTCEngine was already null. A later initEngine gets a fresh instance.
        BLive.destroySharedInstance();
        mBRTCEngine = null;

        if (mBRTCSdkEventHandler != null) {
            // Detaches the observer from the handler before the handler reference is dropped.
            mBRTCSdkEventHandler.setRtcEngineObserver(null);
        }
        mBRTCSdkEventHandler = null;
    }

    @Override
    public int joinRoom(Map<String, Object> initParams) {
        if (mBRTCEngine != null) {
            // Missing roomid or uid keys become the text "null".
            mRoomId = String.valueOf(initParams.get("roomid"));
            mUid = String.valueOf(initParams.get("uid"));
            mLocalUserId = mUid;
            mBLiveParams = new BLiveDef.BLiveParams(mAppId, mRoomId, mUid, mToken, BLiveDef.BLiveRoleType.BLiveRoleAudience);

            boolean useWebrtcExt = false;
            // Unchecked casts: webrtc_info and webrtc_ext must be maps if present. When
            // parseWebrtcExt returns true, the live-definition config is skipped.
            Map<String, Object> webrtcInfo = (Map<String, Object>) initParams.get("webrtc_info");
            if (webrtcInfo != null) {
                Map<String, Object> webrtcExt = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
                if (webrtcExt != null) {
                    useWebrtcExt = parseWebrtcExt(webrtcExt);
                }
            }
            Object liveDefinition = initParams.get("support_live_definition");
            if (!useWebrtcExt && liveDefinition != null) {
                // support_live_definition must be a Gson JsonObject, or the cast throws.
                parseLiveDefinitionConfig((JsonObject) liveDefinition);
            }

            Object ratioObj = initParams.get("small_stream_ratio");
            Object heightObj = initParams.get("small_stream_height");
            // Both values are required and must be integer text, since Integer.parseInt rejects
            // input like "2.0". The small-stream encoder params come from the encoder config entry
            // for the derived resolution. If there is no match, smallVideoParam keeps its previous
            // value.
            if (ratioObj != null && heightObj != null){
                mSmallStreamRatio = Integer.parseInt(String.valueOf(ratioObj));
                mSmallStreamHeight = Integer.parseInt(String.valueOf(heightObj));

                VideoBaseProps.VideoResolution resolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
                BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(resolution.width, resolution.height);
                if(videoProps != null){
                    smallVideoParam = videoProps.brtcVideoParam;
                }
            }

            // The handler gets the local id before enterRoom, so room callbacks arrive with it
            // already set.
            if (mBRTCSdkEventHandler != null) {
                mBRTCSdkEventHandler.setLocalUserId(mLocalUserId);
            }
            if (initParams.containsKey("usernumber")) {
                String userNumber = String.valueOf(initParams.get("usernumber"));
                LogUtil.d(TAG, "joinRoom. usernumber: " + userNumber);
                // A present but null value becomes "null", which is not empty and is sent on
                // as-is.
                if (!TextUtils.isEmpty(userNumber)) {
                    // For usernumber "123" this gives "user_number=1230". The text goes to the
                    // engine's app config, and the raw number is also attached to the room params.
                    String comments = "user_number=" + userNumber + "0";
                    LogUtil.d(TAG, "joinRoom. comments: " + comments);

                    JsonObject json = new JsonObject();
                    json.addProperty("comments", comments);

                    JsonObject paramJson = new JsonObject();
                    paramJson.add("brtc.app.config", json);
                    mBRTCEngine.callExperimentalAPI(paramJson.toString());

                    BLiveDef.BLiveExtraParams extraParams = new BLiveDef.BLiveExtraParams();
                    extraParams.setUserNumber(userNumber);
                    mBLiveParams.setExtra(extraParams);
                }
            }
            mBRTCEngine.enterRoom(mBLiveParams);
        }
        // Returns 0 even when no engine exists and nothing was entered.
        return 0;
    }

    @Override
    public void publish(boolean pubAudio, boolean pubVideo) {
        if (mBRTCEngine != null) {
            // The first video publish applies encoder params through firstPublishVideo; later
            // publishes only unmute.
            if (pubVideo) {
                if (!isStartLocalPreview) {
                    firstPublishVideo();
                } else {
                    mBRTCEngine.muteLocalVideo(false);
                }
            }

            // Local audio capture starts on every publish, even when pubAudio is false; the mute
            // on the next line then silences it.
            mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
            mBRTCEngine.muteLocalAudio(!pubAudio);

            mSelfPublished = true;
            isVideoAttached = pubVideo;
            isAudioAttached = pubAudio;
            // The calculator is created once and reused. It takes the index-0 thresholds only at
            // creation, so setBlockConfig calls made after the first publish do not reach it.
            if (mLocalCalculator == null) {
                mLocalCalculator = new StreamQualityLocalCalculator();
                mLocalCalculator.addStreamQualityEvent(this);
                mLocalCalculator.setConfigurations(mPubFps[0], mVideoLossRate[0], mAudioLossRate[0], mWin[0]);
            }

            mLocalCalculator.toggleCheck(true);
            mLocalCalculator.startCheck(isVideoAttached, isAudioAttached);

            // Success is reported right after the local calls, as the camera-master session,
            // without waiting for an engine callback.
            if (mRtcEventObserver != null) {
                LogUtil.i(TAG, "[callback] " + "onPublishResult, self publish, uid=" + mLocalUserId);
                mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
            }
        }
    }

    @Override
    public void unpublish() {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteLocalVideo(true);
            mBRTCEngine.stopLocalPreview();
            mBRTCEngine.muteLocalAudio(true);
            mBRTCEngine.stopLocalAudio();
            // Cleared so that on the VLOUD engine the next muteLocalMic(false) starts audio
            // capture again.
            isStartLocalAudio = false;
        }

        // Flags are cleared and the observer is notified even when there is no engine.
        mSelfPublished = false;
        isVideoAttached = false;
        isAudioAttached = false;

        if (mLocalCalculator != null) {
            mLocalCalculator.toggleCheck(false);
            mLocalCalculator.reset();
        }

        if (mRtcEventObserver != null) {
            LogUtil.i(TAG, "[callback] " + "onUnpublishResult, uid=" + mLocalUserId);
            mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public void subscribe(String id, boolean sub_audio, boolean sub_video, int sessionType) {
        if (mBRTCEngine != null) {
            // The engine uses a uid derived from the id and session type, while the stream
            // preference is looked up by the caller's original id.
            String implUser = Enums.convertUid(id, sessionType);
            LogUtil.d(TAG, "subscribe uid: " + id + " type: " + sessionType + " brtcId: " + implUser);
            mBRTCEngine.muteRemoteVideoStream(implUser, !sub_video);
            BRTCDef.BRTCVideoStreamType streamType = getBRTCStreamType(id);
            mBRTCEngine.setRemoteVideoStreamType(implUser, streamType);
            mBRTCEngine.muteRemoteAudio(implUser, !sub_audio);
            if (mRtcEventObserver != null) {
                // Reported at once with a null third argument, before any engine confirmation.
                mRtcEventObserver.onSubscribeResult(sessionType, id, null);
            }
        }
    }

    @Override
    public void unsubscribe(String id, int sessionType) {
        // The two-argument form always notifies the observer.
        unsubscribe(id, sessionType, true);
    }

    @Override
    public void unsubscribe(String id, int sessionType, boolean notify) {
        if (mBRTCEngine != null) {
            String implUser = Enums.convertUid(id, sessionType);
            // Mutes audio and stops the view for the stream type currently chosen for this id. The
            // remote video stream itself is not muted here.
            mBRTCEngine.muteRemoteAudio(implUser, true);

            BRTCDef.BRTCVideoStreamType streamType = getBRTCStreamType(id);
            mBRTCEngine.stopRemoteView(implUser, streamType);

            if (mRtcEventObserver != null && notify) {
                LogUtil.d(TAG, "[callback] " + "onUnsubscribeResult, uid=" + id + ", type=" + sessionType);
                mRtcEventObserver.onUnsubscribeResult(sessionType, id);
            }
        }
    }

    @Override
    public void play(String id, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        String implUser = Enums.convertUid(id, sessionType);
        // The session type is stored on the canvas before the engine check, so the render-mode
        // listener can derive the engine uid later.
        canvas.setSessionType(sessionType);
        if (mBRTCEngine != null) {
            LogUtil.i(TAG, "startRemoteView, id=" + implUser);
            BRTCDef.BRTCVideoStreamType streamType = getBRTCStreamType(id);
            mBRTCEngine.startRemoteView(implUser, streamType, canvas.getBRTCCanvas());
        }
    }

    /**
     * Uses the per-id choice if present, otherwise the default. For example, with the default HIGH
     * and "u1" mapped to LOW, "u1" gets Small and every other id gets Big.
     */
    private BRTCDef.BRTCVideoStreamType getBRTCStreamType(String id) {
        BJYRtcCommon.DualStreamType finalDualStreamType = defaultVideoStreamType;
        if (streamTypeMap.containsKey(id)) {
            finalDualStreamType = streamTypeMap.get(id);
        }
        BRTCDef.BRTCVideoStreamType streamType = finalDualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH
                ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig
                : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        return streamType;
    }

    /**
     * Tracks audio started lazily by muteLocalMic for the VLOUD engine. publish starts audio
     * without setting this flag.
     */
    private boolean isStartLocalAudio = false;

    private void startLocalAudio() {
        mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
    }

    private void stopLocalAudio() {
        mBRTCEngine.stopLocalAudio();
    }

    @Override
    public int muteLocalMic(boolean mute) {
        if (mBRTCEngine == null) {
            return -1;
        }
        // The attached flag is updated before the mute call, and -1 means no engine exists.
        isAudioAttached = !mute;
        // Only the VLOUD engine type, on the first unmute since start or since the last unpublish,
        // starts audio capture here.
        if (!mute && mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD && !isStartLocalAudio) {
            mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
            isStartLocalAudio = true;
        }
        mBRTCEngine.muteLocalAudio(mute);

        return 0;
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        if (mBRTCEngine == null) {
            return -1;
        }
        isVideoAttached = !mute;
        mBRTCEngine.muteLocalVideo(mute);
        return 0;
    }

    @Override
    public int switchCamera() {
        if (mBRTCEngine != null) {
            // Flips the cached facing and passes the new value. Before any preview mFrontCamera is
            // true, so the first switch requests the back camera.
            mFrontCamera = !mFrontCamera;
            mBRTCEngine.getDeviceManager().switchCamera(mFrontCamera);
        }
        return 0;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        // Kept here and also pushed to the handler when it exists; the handler exists only between
        // initEngine and dispose.
        this.mRtcEventObserver = observer;
        if (mBRTCSdkEventHandler != null) {
            mBRTCSdkEventHandler.setRtcEngineObserver(observer);
        }
    }

    @Override
    public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
        // No null check, so this needs initEngine to have run first.
        mBRTCEngine.setAudioFrameListener(listener);
    }

    @Override
    public void startPreview(boolean frontCamera, BJYRtcEngine.BJYVideoCanvas canvas) {
        if (mBRTCEngine != null) {
            // Cached so switchCamera and isFrontCamera know the current facing.
            mFrontCamera = frontCamera;
            mBRTCEngine.startLocalPreview(frontCamera, canvas.getBRTCCanvas());
        }
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
        startPreview(true, canvas);
    }

    @Override
    public void stopPreview() {
        if (mBRTCEngine != null) {
            mBRTCEngine.stopLocalPreview();
        }
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean local) {
        BJYRtcEngine.BJYVideoCanvas videoCanvas = new BJYRtcEngine.BJYVideoCanvas(mContext, uid, local, mEngineType);
        // A canvas is treated as local when its uid equals mLocalUserId. Local changes reuse the
        // shared renderParams with the saved localRotation. Remote changes build fresh params and
        // apply them to the Big stream only.
        videoCanvas.addVideoRenderModeChangedListener((BJYRtcEngine.BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode mode) -> {
            if (TextUtils.equals(mLocalUserId, canvas.getUid())) {
                if (mBRTCEngine != null) {
                    //先设置旋转方向再设置缩放方式
                    renderParams.rotation = localRotation;
                    // A mode other than Fill or Fit leaves the local fillMode at its previous
                    // value, and leaves the remote fillMode at the default of the new params
                    // object.
                    if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                        renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    } else if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                        renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                    }
                    mBRTCEngine.setLocalRenderParams(renderParams);
                }
            } else {
                int sessionType = canvas.getSessionType();
                String implUser = Enums.convertUid(canvas.getUid(), sessionType);
                if (mBRTCEngine != null) {
                    BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
                    if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    } else if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                    }
                    mBRTCEngine.setRemoteRenderParams(implUser, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, params);
                }
            }
        });
        return videoCanvas;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute, int sessionType) {
        if (mBRTCEngine != null) {
            // Passes the uid straight through without session-type conversion, unlike subscribe.
            mBRTCEngine.muteRemoteAudio(uid, mute);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute, int sessionType) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteRemoteVideoStream(uid, false);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteAllRemoteAudio(mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteAllRemoteVideoStreams(mute);
        }
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        // Maps the level to a resolution, then follows the same path as an explicit width and
        // height.
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
        updateVideoResolution(resolution.width, resolution.height);
    }

    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        updateVideoResolution(width, height);
    }

    @Override
    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    /**
     * 通话中停止本地音频并静音远端音频，通话结束后恢复
     */
    @Override
    public void phoneStateChanged(boolean inCall) {
        // Skips only when a handler exists and reports no join. With no handler at all, the method
        // carries on.
        if (mBRTCSdkEventHandler != null && !mBRTCSdkEventHandler.getJoinRoomState()) {
            return;
        }
        LogUtil.d(TAG, "Phone state:" + inCall);
        if (inCall) {
            // Remembers whether the mic was attached when the call began.
            mOldStatus = isAudioAttached;
            if (mBRTCEngine != null) {
                mBRTCEngine.stopLocalAudio();
                mBRTCEngine.muteAllRemoteAudio(true);
            }
        } else {
            if (mBRTCEngine != null) {
                // Audio restarts if the mic was attached before the call or is attached now. For
                // example, attached before the call and then muted during it gives true || false,
                // so audio restarts.
                if (mOldStatus == false && isAudioAttached == false) {
                    mBRTCEngine.stopLocalAudio();
                } else {
                    mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
                }
                // Remote audio is unmuted after every call, whatever muteAllRemoteAudio state came
                // before it.
                mBRTCEngine.muteAllRemoteAudio(false);
            }
        }
        // The RTMP player is paused or resumed as well, even when the RTC engine is null.
        BLiveRtmpEngine.getInstance(mContext).stopOrRestartAvStream(inCall, null);
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorType) {
        if (mBRTCEngine != null) {
            // Resets to no rotation and no mirror, then applies the mode. A vertical flip is a
            // 180° rotation plus a horizontal mirror, and flipping both ways is a 180° rotation
            // alone. This overwrites any rotation from setLocalViewRotation without updating
            // localRotation.
            renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable;

            if (mirrorType == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable;
            } else if (mirrorType == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
                renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable;
            } else if (mirrorType == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            }
            mBRTCEngine.setLocalRenderParams(renderParams);
        }
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        // Does nothing when the mode is unchanged, no encoder prop is selected, or there is no
        // engine.
        if (mode != mVideoEncMirrorMode && mVideoEncConfig != null && (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp() != null && mBRTCEngine != null) {
            mVideoEncMirrorMode = mode;

            // Encoder mirror code: 0 none, 1 horizontal, 2 vertical, 3 both. It is sent through
            // the experimental JSON API.
            int mirror = 0;
            if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                mirror = 1;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                mirror = 2;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                mirror = 3;
            }
            mBRTCEngine.callExperimentalAPI("{\"brtc.video.params\":{\"enc_mirror\":" + mirror + "}}");
        }
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return super.getEncVideoMirrorMode();
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        if (mBRTCEngine != null) {
            // Uses the small-stream params chosen in joinRoom, or a default-constructed param if
            // joinRoom found none.
            return mBRTCEngine.enableEncSmallVideoStream(enable, smallVideoParam);
        }
        return -1;
    }

    @Override
    public int setRemoteVideoStreamType(String id, int sessionType, BJYRtcCommon.DualStreamType streamType) {
        // Stored even without an engine, so later subscribe, play and unsubscribe calls use this
        // choice.
        streamTypeMap.put(id, streamType);
        if (mBRTCEngine != null) {
            mBRTCEngine.setRemoteVideoStreamType(id, streamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall);
        }
        return -1;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType defaultVideoStreamType) {
        // Applies only to ids without their own entry in streamTypeMap.
        this.defaultVideoStreamType = defaultVideoStreamType;
        return super.setRemoteDefaultVideoStreamType(defaultVideoStreamType);
    }

    @Override
    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mBRTCEngine != null) {
            // Any rotation other than 90, 180 or 270 maps to 0. The mirror type already in
            // renderParams is kept.
            renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            // Saved so the local render-mode listener reapplies this rotation.
            localRotation = renderParams.rotation;
            mBRTCEngine.setLocalRenderParams(renderParams);
        }
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation videoRotation) {
        // Sets the rotation of the encoded stream, separate from the local preview render params.
        if (mBRTCEngine != null) {
            BRTCDef.BRTCVideoRotation rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (videoRotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (videoRotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (videoRotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            mBRTCEngine.setVideoEncoderRotation(rotation);
        }
    }


    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode videoResolutionMode) {
        // Only stored; it takes effect at the next firstPublishVideo or updateVideoResolution.
        // Every mode other than landscape is treated as portrait.
        if (videoResolutionMode == BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE) {
            resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
        } else {
            resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait;
        }
    }

    private void firstPublishVideo() {
        // Needs a selected encoder prop. The resolution mode is written into that prop's own param
        // object before it is applied.
        BRTCVideoEncConfig.BRTCVideoProps videoProps = ((BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp());
        videoProps.brtcVideoParam.resolutionMode = resolutionMode;
        mBRTCEngine.setVideoEncoderParam(videoProps.brtcVideoParam);

        // Unmutes the video stream without starting a preview; startPreview does that.
        mBRTCEngine.muteLocalVideo(false);
        isStartLocalPreview = true;
    }


    private void updateVideoResolution(int width, int height) {
        if (mVideoEncConfig == null) {
            return;
        }
        // If no config matches the requested size, the current encoder params stay as they are.
        boolean set = mVideoEncConfig.selectVideoByResolution(width, height);
        if (set == false) {
            return;
        }

        BRTCVideoEncConfig.BRTCVideoProps videoProps = ((BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp());
        if (videoProps == null || mBRTCEngine == null) {
            return;
        }

        BRTCDef.BRTCVideoEncParam param = videoProps.brtcVideoParam;
        if (param == null) {
            return;
        }

        LogUtil.i(TAG, "change video resolution: " + param.width + "x" + param.height + "@" + param.fps + ", bitrate_mode:" + param.bandWidth);
        // The current resolution mode is copied into the param on every change, so a mode set
        // earlier still applies.
        param.resolutionMode = resolutionMode;
        mBRTCEngine.setVideoEncoderParam(param);

        // Reapplies the current encoder mirror mode after the encoder params change.
        setEncVideoMirrorMode(mVideoEncMirrorMode);
    }


    @Override
    public void startScreenCapture(int displayId, int level, View floatingView) {
        if (mBRTCEngine != null) {
            VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
            // Looks up params for the level's resolution without changing the selected camera
            // prop. If there is no match, no capture starts.
            BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(resolution.width, resolution.height);
            if (videoProps != null) {
                BRTCDef.BRTCVideoEncParam param = videoProps.brtcVideoParam;
                BRTCDef.BRTCScreenShareParams brtcScreenShareParams = new BRTCDef.BRTCScreenShareParams();
                brtcScreenShareParams.floatingView = floatingView;
                mBRTCEngine.startScreenCapture(displayId, null, param, brtcScreenShareParams);
            }
        }
    }

    @Override
    public void stopScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.stopScreenCapture();
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.pauseScreenCapture();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.resumeScreenCapture();
        }
    }


    @Override
    public void setBeautyLevel(float beauty_lelevel) {
        // Skipped when the engine has no beauty manager.
        if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
            mBRTCEngine.getBeautyManager().setBeautyLevel(beauty_lelevel);
        }
    }

    @Override
    public void setWhitenessLevel(float level) {
        if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
            mBRTCEngine.getBeautyManager().setWhitenessLevel(level);
        }
    }

    /**
     * 是否开启音乐模式
     */
    @Override
    public void changeMusicMode(boolean musicMode) {
        // Only stored; it takes effect the next time publish, muteLocalMic or phoneStateChanged
        // starts local audio.
        isMusicModeOn = musicMode;
    }

    @Override
    public boolean isMusicModeOn() {
        return isMusicModeOn;
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean isLandScape) {
        // Writes a static field on TRTCCore, so it holds for every engine in the process.
        TRTCCore.isLandScape = isLandScape;
    }

    @Override
    public void switchRole(BLiveDef.BLiveRoleType roleType) {
        if (mBRTCEngine != null) {
            mBRTCEngine.switchRole(roleType);
        }
    }

    @Override
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        if (mBRTCEngine != null) {
            mBRTCEngine.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        }
    }

    public void rePubVideo() {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteLocalVideo(true);
            // Mutes, then unmutes after 1000 ms on mainHandler. The engine is checked again
            // because dispose may clear it during the delay.
            mainHandler.postDelayed(() -> {
                if (mBRTCEngine != null) {
                    mBRTCEngine.muteLocalVideo(false);
                }
            }, 1000);
        }
    }

    @Override
    public void saveScreenshot(String filePath, int sourceType) throws IOException {

    }

    @Override
    public boolean getRemoteStreamStatus(String id, int sessionType) {
        return false;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        if (mBRTCEngine != null) {
            // true routes audio to the speakerphone and false to the earpiece. The method returns
            // 0 either way.
            mBRTCEngine.getDeviceManager().setAudioRoute(enable ? BRTCDef.BRTCAudioRoute.BRTCAudioModeSpeakerphone
                    : BRTCDef.BRTCAudioRoute.BRTCAudioModeEarpiece);
        }
        return 0;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    @Override
    public boolean switchMediaServer(String serverId) {
        return false;
    }

    @Override
    public void setRtcLagConfigs(int a, int b, int c, int d) {

    }

    @Override
    public boolean isH264VideoCodecSupported() {
        return false;
    }

    @Override
    public void publish(boolean pubAudio, boolean pubCamera, boolean pubScreen) {

    }

    @Override
    public void onUploadFreeze() {
        if (mRtcEventObserver != null) {
            // Upload freezes are reported through onPublishFreeze with true, and download freezes
            // with false.
            mRtcEventObserver.onPublishFreeze(mEngineType, "BRTCAdapter", true);
        }
    }

    @Override
    public void onDownLoadFreeze() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onPublishFreeze(mEngineType, "BRTCAdapter", false);
        }
    }

    @Override
    public void onRemoteFrameFreeze(String uid) {
        // Frame freezes map to onRtcLag and report-based freezes to onRtcLagV1.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onRtcLag(uid);
        }
    }

    @Override
    public void onRemoteReportFreeze(String uid) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onRtcLagV1(uid);
        }
    }

    public void pushLocalStreamStats(BJYRtcEventObserver.LocalStreamStats localStreamStats) {
        if (mLocalCalculator != null) {
            // Stats are dropped until the first publish has created the calculator.
            mLocalCalculator.addLocalStats(localStreamStats, mEngineType, false);
        }
    }

    public BJYRtcCommon.BJYEngineType getEngineType() {
        return mEngineType;
    }
}
