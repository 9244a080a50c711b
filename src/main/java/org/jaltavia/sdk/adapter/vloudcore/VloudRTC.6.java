package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import com.baijiayun.HardwareVideoEncoderFactory;
import com.baijiayun.Logging;
import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;
import java.util.Iterator;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.utils.LogConverter;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that implements the ABRTC interface on top of VloudClient and VloudStream. It keeps the
 * local streams, screen-share state and extra parameters that later calls read.
 */
public class VloudRTC extends ABRTC {
    private String cameraEnumType;
    private boolean cameraToTexture;
    private VloudClient client;
    private String comments;
    private boolean enableNativeLog;
    private boolean enableVideoColored;
    private boolean isSpeakerOn;
    private boolean isVolumeSeted;
    private LocalStreamWrapper localStreams;
    private DisplayOrientationDetector orientationEventListener;
    private BRTCScreenCapture screenCapture;
    private BRTCVideoView screenView;
    private BRTCSendVideoConfig screenConfig;
    private BRTCSendAudioConfig audioConfig;
    private BRTCSendVideoConfig.VideoCodec chooseCodec;
    private final BRTCVideoFrameListener videoFrameListener;
    private BRTCDef.BRTCGSensorMode gravitySensorMode;
    private VloudStream.EncMirrorMode videoEncodeMirrorMode;
    private BRTCDef.BRTCVideoStreamType ScreenType;
    private BRTCDef.BRTCLogLevel nativeLogLevel;

    @Override
    public int getAudioCaptureVolume() {
        // This blocks the caller until the handler thread has run the lambda, so the volume comes
        // back synchronously. It returns 0 when there are no local streams or the stream throws
        // IllegalStateException.
        return ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            if (localStreams != null) {
                //get audio volume from Vloud SDK
                VloudStream stream = localStreams.getMainBRTCVloudStream().getVloudStream();
                try {
                    if (stream != null) {
                        return stream.getRecordVolume();
                    } else {
                        // The sub stream is read only when the main stream has no VloudStream yet.
                        stream = localStreams.getSubBRTCVloudStream().getVloudStream();
                        if (stream != null) {
                            return stream.getRecordVolume();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        });
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        // This returns silently when the worker thread is gone. Otherwise the volume is applied
        // later on that thread, and only to the big stream.
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.post(() -> {
            if (localStreams != null) {
                VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (stream != null) {
                    //set audio volume for Vloud SDK
                    Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio capture volume: " + volume);
                    stream.setRecordVolume(volume);
                }
            }
        });
    }

    @Override
    public int getAudioPlayoutVolume() {
        //Volume depends on whether the speaker is on
        return VloudClient.getSpeakerVolume(isSpeakerOn);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        //set volume for phone or speaker mode
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio playout volume: " + volume);
        // This is a static call made on the caller's thread, not posted to the handler.
        VloudClient.setSpeakerVolume(volume);
    }

    @Override
    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        LogUtil.setLevel(LogConverter.convertToLogUtilLogLevel(level));
    }

    @Override
    public void setLogPath(String logPath) {
        LogUtil.setLogDirPath(logPath);
    }

    @Override
    public void startScreenCapture(int streamType, BRTCVideoView view, BRTCSendVideoConfig encSmallParam, BRTCScreenShareConfig config) {
        // A view that fails checkVideoViewType leaves the previous screenView in place.
        if (checkVideoViewType(view)) {
            screenView = view;
        }

        // From Android 10, screen capture through media projection needs a running foreground
        // service. MediaService is started before capture, even when screenCapture is null and the
        // method returns next.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(context, MediaService.class);
            context.startService(intent);
        }
        if (screenCapture == null) return;
        // Orientation tracking is turned off while the screen is shared.
        orientationEventListener.disable();
        if (encSmallParam != null) {
            screenConfig = encSmallParam;
        }
        if (config.floatingView != null) {
            screenCapture.showFloatingWindow(config.floatingView);
        }
        // Only this overload records the requested stream type. The deprecated one leaves
        // ScreenType as it was.
        ScreenType = BRTCDef.BRTCVideoStreamType.fromInt(streamType);
        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE error_code = screenCapture.start();
        // Only the unsupported OS version result is reported. Any other error code from start() is
        // dropped here.
        if (error_code == BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT) {
            reportError(-1309);
        }
    }

    @Override
    @Deprecated
    public void startScreenCapture(BRTCSendVideoConfig param, BRTCScreenShareConfig config) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(context, MediaService.class);
            context.startService(intent);
        }
        if (screenCapture == null) return;
        orientationEventListener.disable();
        if (param != null) {
            screenConfig = param;
        }
        if (config.floatingView != null) {
            screenCapture.showFloatingWindow(config.floatingView);
        }

        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE error_code = screenCapture.start();
        if (error_code == BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT) {
            reportError(-1309);
        }
    }

    @Override
    public void stopScreenCapture() {
        if (screenCapture != null) {
            screenCapture.hideFloatingWindow();
            // MediaService is stopped only after a successful stop, so a failed stop leaves the
            // service running.
            if (!screenCapture.stop()) {
                LogUtil.e("BRTC-Impl", "Failed pause stop screen capture");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.stopService(new Intent(context, MediaService.class));
                }
            }
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (screenCapture != null) {
            // Pause and resume do nothing unless capture is enabled. The listener callback fires
            // only when the call succeeds.
            if (screenCapture.isEnabled()) {
                if (!screenCapture.pause()) {
                    LogUtil.e("BRTC-Impl", "Failed pause resume screen capture");
                } else {
                    getEventHandler().onScreenCapturePaused();
                }
            }
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (screenCapture != null) {
            if (screenCapture.isEnabled()) {
                if (!screenCapture.resume()) {
                    LogUtil.e("BRTC-Impl", "Failed to resume screen capture");
                } else {
                    getEventHandler().onScreenCaptureResumed();
                }
            }
        }
    }

    @Override
    public void setExtraParameters(String extraParams) {
        if (extraParams == null || extraParams.isEmpty()) {
            return;
        }

        // When processDebugParams returns true, the string is not parsed as JSON at all.
        if (processDebugParams(extraParams)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(extraParams);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String item = iterator.next();
                // Every top-level value must be a JSON object. Otherwise JSONException ends
                // parsing at the outer catch, and keys already handled stay applied.
                JSONObject params = jsonObject.getJSONObject(item);
                LogUtil.i("BRTC-Impl", "extParams, (" + item + ")=(" + params.toString() + ")");
                if (0 == item.compareToIgnoreCase("brtc.audio.config")) {
                    if (audioConfig == null) {
                        audioConfig = new BRTCSendAudioConfig();
                    }
                    if (params instanceof JSONObject) {
                        //Vloud SDK audioEnhancement
                        if (params.has("aec")) {
                            audioConfig.enableAec = params.getBoolean("aec");
                        }
                        if (params.has("ns")) {
                            audioConfig.enableNs = params.getBoolean("ns");
                        }
                        if (params.has("agc")) {
                            audioConfig.enableAgc = params.getBoolean("agc");
                        }
                        if (params.has("highpass_filter")) {
                            audioConfig.enableHighpassFilter = params.getBoolean("highpass_filter");
                        }
                        if (params.has("daaec")) {
                            audioConfig.enableDaAec = params.getBoolean("daaec");
                        }
                        if (params.has("builtInaec")) {
                            VloudClient.setAcousticEchoCanceler(params.getBoolean("builtInaec"));
                        }
                        if (params.has("builtInns")) {
                            VloudClient.setNoiseSuppressor(params.getBoolean("builtInns"));
                        }
                        if (params.has("builtInagc")) {
                            VloudClient.setAutomaticGainControl(params.getBoolean("builtInagc"));
                        }
                        if (params.has("aec_dump_enable")) {
                            audioConfig.enableAecDumpFile = params.getBoolean("aec_dump_enable");
                        }
                        //Vloud Audio Enhancement
                        if (params.has("agc2")) {
                            audioConfig.enableAgc2 = params.getBoolean("agc2");
                        }
                        if (params.has("agc2_gain_db")) {
                            audioConfig.valueAgc2GainDb = params.getInt("agc2_gain_db");
                        }
                        if (params.has("android_builtinaec_whitelist")) {
                            JSONArray array = params.getJSONArray("android_builtinaec_whitelist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    // The entry must equal manufacturer and model joined with no
                                    // separator. This list can only switch built-in AEC on, never
                                    // off.
                                    if (data != null && data.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        VloudClient.setAcousticEchoCanceler(true);
                                        break;
                                    }
                                }
                            }
                        }
                        if (params.has("android_daaec_blacklist")) {
                            JSONArray array = params.getJSONArray("android_daaec_blacklist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    if (data != null && data.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        audioConfig.enableDaAec = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if (params.has("android_audio_source_whitelist")) {
                            JSONArray array = params.getJSONArray("android_audio_source_whitelist");
                            if (array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String data = array.getString(i);
                                    // Unlike the other lists, this one matches Build.MODEL alone.
                                    if (data != null && data.equals(Build.MODEL)) {
                                        VloudClient.setToggleAudioSource(true);
                                        break;
                                    }
                                }
                            }
                        }
                        if (params.has("sdk_default_microphone_volume")) {
                            VloudClient.setMicrophoneVolume(params.getInt("sdk_default_microphone_volume"));
                        }
                        if (params.has("sdk_default_speaker_volume")) {
                            //Default speaker volume is applied only once
                            if (isVolumeSeted) {
                                // Once the default volume has been applied, this break leaves the
                                // loop over top-level keys. Keys after this one are then not
                                // processed in this call, and the config log line is skipped.
                                break;
                            } else {
                                int volume = params.getInt("sdk_default_speaker_volume");
                                // Clamp to a percentage from 0 to 100.
                                volume = Math.max(Math.min(volume, 100), 0);
                                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                int max_volume_media = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                int max_volume_call = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                                // A zero maximum would divide by zero below. The whole method
                                // returns, skipping any remaining keys.
                                if (max_volume_media == 0 || max_volume_call == 0) {
                                    return;
                                }
                                // Convert the current stream index to a percentage. Example:
                                // maximum 15 and index 6 give 6 * 6.67 = 40.
                                int volume_media = (int)(am.getStreamVolume(AudioManager.STREAM_MUSIC) * (100.0f / max_volume_media));
                                int volume_call = (int)(am.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * (100.0f / max_volume_call));
                                // The volume is only ever raised. Example: a request of 60 with
                                // maximum 15 sets index round(15 * 60 / 100) = 9. A current value
                                // of 70 is left alone.
                                if (volume_media < volume) {
                                    am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)Math.round(max_volume_media * volume / 100.0), AudioManager.FLAG_PLAY_SOUND);
                                }
                                if (volume_call < volume) {
                                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)Math.round(max_volume_call * volume / 100.0), AudioManager.FLAG_PLAY_SOUND);
                                }
                                // The flag stays set for the object's lifetime, so later configs
                                // never touch the system volumes again.
                                isVolumeSeted = true;
                            }
                        }
                    }
                    LogUtil.i("BRTC-Impl", "Set extra audio params, current config: " + audioConfig.toString());
                }
                if (0 == item.compareToIgnoreCase("brtc.video.params")) {
                    if (params instanceof JSONObject) {
                        if (params.has("local_mirror")) {
                            int mode = params.getInt("local_mirror");
                            // Out-of-range values are clamped to the enum's ordinal range before
                            // indexing values(). Example: 7 becomes HORIZONTAL_VERTICAL and -1
                            // becomes NONE.
                            mode = Math.min(Math.max(mode, InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal()), InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal());
                            setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE.values()[mode]);
                        }
                        if (params.has("enc_mirror")) {
                            int mode = params.getInt("enc_mirror");
                            // Values other than 0 to 3 keep the previous mode, which is still
                            // pushed to the stream below.
                            if (mode == 0) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;
                            } else if (mode == 1) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.HORIZON_MIRROR;
                            } else if (mode == 2) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.VERTICAL_MIRROR;
                            } else if (mode == 3) {
                                videoEncodeMirrorMode = VloudStream.EncMirrorMode.HORIZON_VERTICAL_MIRROR;
                            }
                            if (localStreams != null) {
                                VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                                if (stream != null) {
                                    stream.setVideoEncoderMirror(videoEncodeMirrorMode);
                                }
                            }
                        }
                        if (params.has("codec_name")) {
                            int codecType = params.getInt("codec_name");
                            // Any other codec number leaves chooseCodec unchanged.
                            if (codecType == 0) {
                                chooseCodec = BRTCSendVideoConfig.VideoCodec.H264;
                            } else if (codecType == 1) {
                                chooseCodec = BRTCSendVideoConfig.VideoCodec.VP8;
                            }
                        }
                        try {
                            // getJSONArray throws when the key is absent, so every video params
                            // object without this list logs the warning below. Entries go into a
                            // static, process-wide set, duplicates are skipped and nothing is ever
                            // removed.
                            JSONArray array = params.getJSONArray("android_hardware_encode_blacklist");
                            if (array != null && array instanceof JSONArray) {
                                for (int i = 0; i < array.length(); i++) {
                                    String model_name = array.getString(i);
                                    if (!HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.contains(model_name)) {
                                        HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.add(model_name);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurswhen parsing json array: android_hardware_encode_blacklist");
                        }
                    }
                    // This is read whenever the video params object contains it. A missing or
                    // mistyped field falls back to camera2 with texture output.
                    if (params.has("camera_enum_type")) {
                        try {
                            JSONObject camera_enum_type = params.getJSONObject("camera_enum_type");
                            cameraEnumType = camera_enum_type.getString("type");
                            cameraToTexture = camera_enum_type.getBoolean("to_texture");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurs when parsing json value: camera_enum_type");
                            cameraEnumType = "camera2";
                            cameraToTexture = true;
                        }
                    }
                    if (params.has("video_hw_decoder_limit")) {
                        try {
                            JSONObject vHwDecLimit = params.getJSONObject("video_hw_decoder_limit");
                            // Both width and height must be present, otherwise the limit is not
                            // set.
                            VloudClient.setVideoDecoderWHLimit(vHwDecLimit.getInt("width"), vHwDecLimit.getInt("height"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w("BRTC-Impl", "Error occurs when parsing json value: video_hw_decoder_limit");
                        }
                    }
                }
                if (0 == item.compareToIgnoreCase("brtc.field.trials")) {

                    if (params instanceof JSONObject) {
                        Iterator<String> keys = params.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (params.has(key)) {
                                String value = params.getString(key);
                                LogUtil.i("BRTC-Impl", "Add field trial: " + key + ", value:" + value);
                                // Key and value are joined with no separator, so the value must
                                // carry any delimiters the field-trial string needs.
                                VloudClient.addFieldTrails(key + value);
                            }
                        }
                    }

                }
                if (0 == item.compareToIgnoreCase("brtc.global.config")) {

                    if (params instanceof JSONObject) {
                        if (params.has("native_log")) {
                            JSONObject native_log = params.getJSONObject("native_log");
                            if (native_log instanceof JSONObject) {
                                Iterator<String> natives = native_log.keys();
                                while (natives.hasNext()) {
                                    String native_key = natives.next();
                                    // Sub-keys are matched case-insensitively. Unknown ones are
                                    // ignored.
                                    if (0 == native_key.compareToIgnoreCase("enable")) {
                                        enableNativeLog = native_log.getBoolean(native_key);
                                    } else if (0 == native_key.compareToIgnoreCase("level")) {
                                        nativeLogLevel = LogConverter.convertIntToBRTCLogLevel(native_log.getInt(native_key));
                                    }
                                }
                            }
                        }
                        if (params.has("hw_dec_limit")) {
                            JSONArray dec_limit = params.getJSONArray("hw_dec_limit");
                            if (dec_limit instanceof JSONArray) {
                                for (int i = 0; i < dec_limit.length(); i++) {
                                    JSONObject data = dec_limit.getJSONObject(i);
                                    if (data instanceof JSONObject) {
                                        // A missing Codec or MaxCount throws and ends parsing of
                                        // all remaining parameters.
                                        String codec = data.getString("Codec");
                                        int max_count = data.getInt("MaxCount");
                                        LogUtil.i("BRTC-Impl", "Set video hardware decoder max instance count: " + codec + "," + max_count);
                                        VloudClient.addVideoDecoderLimitInfo(codec, max_count);
                                    }
                                }
                            }
                        }
                        if (params.has("debug_view_back_color")) {
                            enableVideoColored = params.getBoolean("debug_view_back_color");
                        }
                    }
                }
                if (0 == item.compareToIgnoreCase("brtc.app.config")) {
                    if (params.has("comments")) {
                        // The text is kept in the field as well as pushed to the client that
                        // exists now.
                        comments = params.getString("comments");
                        if (client != null) {
                            client.setComments(comments);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType,
                                            BRTCListener.BRTCVideoFrameListener listener) {
        // The listener is replaced even when null, which clears it, and -1 is returned. Pixel
        // format and buffer type are not used.
        videoFrameListener.setListener(listener);
        return listener != null ? 0 : -1;
    }

    @Override
    public boolean sendSEIMsg(final byte[] data, int repeatCount) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return false;
        }
        handler.post(() -> {
            if (localStreams == null) return;
            VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if(stream != null){
                stream.sendSEIMsg(data, repeatCount);
            }
        });
        // True only means the message was queued. It is dropped if no big stream exists when the
        // task runs.
        return true;
    }

    @Override
    public boolean sendCustomCmdMsg(final int cmdID, final byte[] data, boolean reliable, boolean ordered) {
        // The bytes are decoded with the platform default charset. The reliable and ordered flags
        // are ignored and the result is always true.
        client.sendMessage(cmdID, null, new String(data));
        return true;
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        // The mode cannot change while screen capture is enabled, so the stored mode stays as it
        // was.
        if (screenCapture.isEnabled()) {
            LogUtil.w("BRTC-Impl", "Not allowed to set gravity sensor mode for screen sharing");
            return;
        }
        gravitySensorMode = mode;
    }
}
