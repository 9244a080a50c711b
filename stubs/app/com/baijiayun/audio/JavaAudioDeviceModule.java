// Stand-in for the RTC engine's audio device module (its native part is not served): the
// callback types the code uses, and the native side's calls into WebRtcAudioRecord.
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The engine's audio device module. Natively it creates the recorder, gives it its native handle
 * and calls its private initRecording/startRecording/stopRecording through JNI; the stand-in makes
 * the same calls by reflection. The recorder's own native methods (buffer address, recorded data,
 * volume) belong to the engine library and are only there when it is loaded.
 */
public class JavaAudioDeviceModule {

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackRun();
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();

        void onWebRtcAudioRecordMicConflict(int audioSource);
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackCreated(int audioAttribute, String info);

        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();

        void onWebRtcAudioTrackPaused();

        void onWebRtcAudioTrackResumed();
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    private static long nextNativeHandle = 1;

    private final WebRtcAudioRecord audioInput;
    private boolean initialized;
    private boolean recording;

    private JavaAudioDeviceModule(WebRtcAudioRecord audioInput) {
        this.audioInput = audioInput;
    }

    /**
     * Creates the module and its recorder (default source and format, no built-in effects).
     */
    public static JavaAudioDeviceModule create(Context context, AudioRecordErrorCallback errorCallback,
                                               AudioRecordStateCallback stateCallback, SamplesReadyCallback samplesReadyCallback) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        WebRtcAudioRecord record = new WebRtcAudioRecord(context, WebRtcAudioRecord.newDefaultScheduler(), audioManager,
                WebRtcAudioRecord.DEFAULT_AUDIO_SOURCE, WebRtcAudioRecord.DEFAULT_AUDIO_FORMAT,
                errorCallback, stateCallback, samplesReadyCallback, false, false, false);
        synchronized (JavaAudioDeviceModule.class) {
            record.setNativeAudioRecord(nextNativeHandle++);
        }
        return new JavaAudioDeviceModule(record);
    }

    /**
     * The native InitRecording: returns the frames per 10 ms buffer, or -1.
     */
    public synchronized int initRecording(int sampleRate, int channels) {
        int frames = (Integer) call("initRecording", new Class<?>[]{int.class, int.class}, sampleRate, channels);
        initialized = frames > 0;
        return frames;
    }

    /**
     * The native StartRecording: only after a successful InitRecording.
     */
    public synchronized boolean startRecording() {
        if (!initialized || recording) {
            return false;
        }
        recording = (Boolean) call("startRecording", new Class<?>[0]);
        return recording;
    }

    public synchronized boolean stopRecording() {
        if (!recording) {
            return false;
        }
        call("stopRecording", new Class<?>[0]);
        recording = false;
        initialized = false;
        return true;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public void setMicrophoneMute(boolean mute) {
        audioInput.setMicrophoneMute(mute);
    }

    public void setRealRecordEnable(boolean enable) {
        audioInput.setRealRecordEnable(enable);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = WebRtcAudioRecord.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(audioInput, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
