/*
 * Implements WebRtcAudioRecord's recorder interface on the real microphone. startRecording builds
 * a recorder for the requested rate and channels, attaches the requested effects to its session,
 * starts it and checks that it really is recording. Any failure is reported through the error
 * callback, and everything created so far is released. read pulls captured bytes into the caller's
 * buffer. stop halts capture but keeps the recorder, while stopRecording frees the recorder and
 * the effects.
 */
package com.baijiayun.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.baijiayun.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The microphone recorder, over android.media.AudioRecord, with the built-in effects the
 * recorder's WebRtcAudioEffects asks for.
 */
class VloudAudioRecord implements WebRtcAudioRecord.IAudioRecordWrap {
    private static final String TAG = "VloudAudioRecord";
    private final Context context;
    private final ScheduledExecutorService executor;
    private final AudioManager audioManager;
    private final int audioSource;
    private final int audioFormat;
    private final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    private final JavaAudioDeviceModule.AudioRecordStateCallback stateCallback;
    private final WebRtcAudioEffects effects;
    private AudioRecord audioRecord;
    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    private AutomaticGainControl agc;
    /**
     * Null until a start succeeds, then TRUE; release does not clear it.
     */
    private Boolean matchingRecordingSession;

    VloudAudioRecord(Context context, ScheduledExecutorService executor, AudioManager audioManager, int audioSource,
                     int audioFormat, JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
                     JavaAudioDeviceModule.AudioRecordStateCallback stateCallback, WebRtcAudioEffects effects) {
        this.context = context;
        this.executor = executor;
        this.audioManager = audioManager;
        this.audioSource = audioSource;
        this.audioFormat = audioFormat;
        this.errorCallback = errorCallback;
        this.stateCallback = stateCallback;
        this.effects = effects;
    }

    @Override
    public int getAudioFormat() {
        return audioFormat;
    }

    @Override
    public int getChannelCount() {
        // Zero before a recorder exists or after it is released; getSampleRate behaves the same
        // way.
        return audioRecord == null ? 0 : audioRecord.getChannelCount();
    }

    @Override
    public int getSampleRate() {
        return audioRecord == null ? 0 : audioRecord.getSampleRate();
    }

    @Override
    public boolean setPreferredDevice(AudioDeviceInfo preferredDevice) {
        // Needs a live recorder and API 23 (M) or later. Returns false otherwise, or when the
        // platform rejects the device.
        return audioRecord != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioRecord.setPreferredDevice(preferredDevice);
    }

    @Override
    public Boolean getAudioSourceMatchingRecordingSession() {
        return matchingRecordingSession;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean startRecording(int sampleRate, int channels, int bufferSize, AudioDeviceInfo preferredDevice) {
        // Any channel count other than 1 is opened as stereo.
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (minBufferSize <= 0) {
            reportInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return false;
        }
        try {
            // The buffer is at least twice the platform minimum. With a minimum of 3840 bytes and
            // a request of 1920, 7680 is used; a larger request such as 10000 wins.
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, Math.max(2 * minBufferSize, bufferSize));
        } catch (IllegalArgumentException | SecurityException e) {
            reportInitError("AudioRecord ctor error: " + e.getMessage());
            return false;
        }
        // A recorder whose state is not initialized cannot record, so it is released here and
        // false is returned.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            reportInitError("Creation or initialization of audio recorder failed.");
            release();
            return false;
        }
        if (preferredDevice != null) {
            // The device choice is best effort: its result is not checked.
            setPreferredDevice(preferredDevice);
        }
        // Effects attach to the recorder's audio session, so they can only be created once the
        // recorder exists. They are enabled before recording starts.
        enableEffects(audioRecord.getAudioSessionId());
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            if (errorCallback != null) {
                errorCallback.onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, e.getMessage());
            }
            release();
            return false;
        }
        // startRecording can return without an exception and still leave the recorder not
        // recording, so the state is checked explicitly.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (errorCallback != null) {
                errorCallback.onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_STATE_MISMATCH,
                        "AudioRecord.startRecording failed - incorrect state: " + audioRecord.getRecordingState());
            }
            release();
            return false;
        }
        matchingRecordingSession = Boolean.TRUE;
        LogUtil.i(TAG, "Recording from the microphone at " + sampleRate + " Hz, " + channels + " channel(s)");
        return true;
    }

    @Override
    public void stopRecording() {
        // Frees the recorder and its effects, so a later start builds new ones; stop, by contrast,
        // only halts capture.
        release();
    }

    @Override
    public void stop() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }
    }

    @Override
    public int read(ByteBuffer byteBuffer, int sizeInBytes) {
        // The field is read once, so the null check and the read use the same object even if
        // release runs on another thread.
        AudioRecord record = audioRecord;
        if (record == null) {
            // -3 matches AudioRecord.ERROR_INVALID_OPERATION, the code the platform returns for a
            // read it cannot perform.
            return -3;
        }
        return record.read(byteBuffer, sizeInBytes);
    }

    private void enableEffects(int sessionId) {
        // Each effect is created only if requested and may come back null when the device cannot
        // provide it; a null effect is skipped.
        if (effects.isAecEnabled()) {
            aec = AcousticEchoCanceler.create(sessionId);
            if (aec != null) {
                aec.setEnabled(true);
            }
        }
        if (effects.isNsEnabled()) {
            ns = NoiseSuppressor.create(sessionId);
            if (ns != null) {
                ns.setEnabled(true);
            }
        }
        if (effects.isAgcEnabled()) {
            agc = AutomaticGainControl.create(sessionId);
            if (agc != null) {
                agc.setEnabled(true);
            }
        }
    }

    private void reportInitError(String message) {
        LogUtil.e(TAG, message);
        if (errorCallback != null) {
            errorCallback.onWebRtcAudioRecordInitError(message);
        }
    }

    /**
     * Effects are freed before the recorder whose session they are attached to. Each field is
     * nulled, so a second release does nothing.
     */
    private void release() {
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
        if (agc != null) {
            agc.release();
            agc = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
