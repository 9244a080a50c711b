/*
 * Captures audio for a native audio module, handing it 10 ms chunks through a direct ByteBuffer
 * whose address native code caches in initRecording. The capture source is an IAudioRecordWrap
 * that is either a real recorder (VloudAudioRecord) or a fake one (VloudFakeAudioRecord).
 * startRecording falls back to the other kind when one fails, and maybeSwitchRecord swaps them
 * while recording runs. An AudioRecordThread loops over read, optionally zeroes the data for mute,
 * passes byte counts to native code and copies samples to an optional callback. The wrap and the
 * real/fake flag are shared between caller threads and that thread under switchRecordLock, and the
 * expected call order is setNativeAudioRecord, initRecording, startRecording, stopRecording.
 */
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;

import com.baijiayun.Logging;
import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class WebRtcAudioRecord {
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000L;
    public static final int DEFAULT_AUDIO_SOURCE = 7;
    public static final int DEFAULT_AUDIO_FORMAT = 2;
    private static final String TAG = "WebRtcAudioRecord";
    private static final AtomicInteger nextSchedulerId = new AtomicInteger(0);
    /**
     * 100 buffers per second means each buffer read by the record thread covers 10 ms of audio.
     */
    private static final int BUFFERS_PER_SECOND = 100;
    private static final int AUDIO_RECORD_START = 0;
    private static final int AUDIO_RECORD_STOP = 1;
    /**
     * Chunk length handed to the fake recorder, matching the 10 ms buffers implied by
     * BUFFERS_PER_SECOND.
     */
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private final Context context;

    /**
     * Direct buffer shared with native code: its address is cached once in initRecording and every
     * read fills it in place, so it must not be replaced while recording.
     */
    private ByteBuffer byteBuffer;

    private final AudioManager audioManager;
    private AudioDeviceInfo preferredDevice;

    private final ScheduledExecutorService executor;
    private final WebRtcAudioEffects effects = new WebRtcAudioEffects();

    /**
     * Handle passed to every native call; set through setNativeAudioRecord, and initRecording
     * already uses it to cache the buffer address.
     */
    private long nativeAudioRecord;

    private IAudioRecordWrap audioRecord;
    private AudioRecordThread audioThread;

    private final int audioSource;
    private final int audioFormat;

    private final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    private final JavaAudioDeviceModule.AudioRecordStateCallback stateCallback;
    private final JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback;

    private final boolean isAcousticEchoCancelerSupported;
    private final boolean isNoiseSuppressorSupported;
    private final boolean isAutomaticGainControlSupported;

    private int sampleRate;
    private int channels;
    private int bufferSize;

    /**
     * Zero-filled array the size of one buffer, copied over the read data when the microphone is
     * muted so native code receives silence instead of no data.
     */
    private byte[] emptyBytes;

    /**
     * Time in milliseconds of the first read in a run of zero-byte reads; 0 means no such run is
     * in progress, and any full read resets it.
     */
    private long lastReadZeroTime;
    /**
     * Volatile so the record thread sees a change on its next loop pass without locking.
     */
    private volatile boolean microphoneMute;

    /**
     * Starts false, so the first startRecording tries the fake recorder unless
     * setRealRecordEnable(true) was called earlier.
     */
    private boolean isRealRecord = false;

    /**
     * Guards audioRecord and isRealRecord, which the caller thread, the record thread and
     * maybeSwitchRecord all read or replace.
     */
    private final Object switchRecordLock = new Object();

    public int getRecordVolume() {
        // Works only after setNativeAudioRecord has supplied the native handle.
        return nativeGetRecordVolume(nativeAudioRecord);
    }

    public void setRecordVolume(int volume) {
        nativeSetRecordVolume(nativeAudioRecord, volume);
    }

    WebRtcAudioRecord(Context context, AudioManager audioManager) {
        // Uses the same values as DEFAULT_AUDIO_SOURCE and DEFAULT_AUDIO_FORMAT, no callbacks, and
        // whatever hardware effects the device reports, so the support checks in the main
        // constructor always pass.
        this(context, newDefaultScheduler(), audioManager, 7,
                2, (JavaAudioDeviceModule.AudioRecordErrorCallback) null,
                (JavaAudioDeviceModule.AudioRecordStateCallback) null,
                (JavaAudioDeviceModule.SamplesReadyCallback) null,
                WebRtcAudioEffects.isAcousticEchoCancelerSupported(),
                WebRtcAudioEffects.isNoiseSuppressorSupported(),
                WebRtcAudioEffects.isAutomaticGainControlSupported());
    }

    public String toString() {
        return "VloudAudioRecord:[micMute:" + this.microphoneMute +
                ", isAcousticEchoCancelerSupported:" + this.isAcousticEchoCancelerSupported +
                ", isNoiseSuppressorSupported:" + this.isNoiseSuppressorSupported +
                ", isAutomaticGainControlSupported:" + this.isAutomaticGainControlSupported + "]";
    }

    public void setNativeAudioRecord(long nativeAudioRecord) {
        this.nativeAudioRecord = nativeAudioRecord;
    }

    public WebRtcAudioRecord(Context context, ScheduledExecutorService scheduler, AudioManager audioManager,
                      int audioSource, int audioFormat,
                      JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
                      JavaAudioDeviceModule.AudioRecordStateCallback stateCallback,
                      JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback,
                      boolean isAcousticEchoCancelerSupported,
                      boolean isNoiseSuppressorSupported,
                      boolean isAutomaticGainControlSupported) {
        // Each requested hardware effect is checked against device support in the order AEC, NS,
        // AGC, and the first unsupported one throws before any field is set.
        if (isAcousticEchoCancelerSupported && !WebRtcAudioEffects.isAcousticEchoCancelerSupported()) {
            throw new IllegalArgumentException("HW AEC not supported");
        } else if (isNoiseSuppressorSupported && !WebRtcAudioEffects.isNoiseSuppressorSupported()) {
            throw new IllegalArgumentException("HW NS not supported");
        } else if (isAutomaticGainControlSupported && !WebRtcAudioEffects.isAutomaticGainControlSupported()) {
            throw new IllegalArgumentException("HW AGC not supported");
        } else {
            this.context = context;
            this.executor = scheduler;
            this.audioManager = audioManager;
            this.audioSource = audioSource;
            this.audioFormat = audioFormat;
            this.errorCallback = errorCallback;
            this.stateCallback = stateCallback;
            this.audioSamplesReadyCallback = audioSamplesReadyCallback;
            this.isAcousticEchoCancelerSupported = isAcousticEchoCancelerSupported;
            this.isNoiseSuppressorSupported = isNoiseSuppressorSupported;
            this.isAutomaticGainControlSupported = isAutomaticGainControlSupported;
            LogUtil.i(TAG, "Ctor" + WebRtcAudioUtils.getThreadInfo() + ", source:" + audioSource + ", format:" + audioFormat);
        }
    }

    boolean isAcousticEchoCancelerSupported() {
        return this.isAcousticEchoCancelerSupported;
    }

    boolean isNoiseSuppressorSupported() {
        return this.isNoiseSuppressorSupported;
    }

    boolean isAutomaticGainControlSupported() {
        return this.isAutomaticGainControlSupported;
    }

    /**
     * True once a wrap exists and has reported a matching result, whether that result is true or
     * false.
     */
    boolean isAudioConfigVerified() {
        IAudioRecordWrap rec = this.audioRecord;
        return rec != null && rec.getAudioSourceMatchingRecordingSession() != null;
    }

    /**
     * Answers false both when no wrap exists and when the wrap has not yet decided, logging a
     * warning in either case.
     */
    boolean isAudioSourceMatchingRecordingSession() {
        IAudioRecordWrap rec = this.audioRecord;
        Boolean matchingRecordingSession = null;
        if (rec != null) {
            matchingRecordingSession = rec.getAudioSourceMatchingRecordingSession();
        }
        if (matchingRecordingSession == null) {
            LogUtil.w(TAG, "Audio configuration has not yet been verified");
            return false;
        } else {
            return matchingRecordingSession;
        }
    }

    private boolean enableBuiltInAEC(boolean enable) {
        LogUtil.i(TAG, "enableBuiltInAEC(" + enable + ')');
        return this.effects.setAEC(enable);
    }

    private boolean enableBuiltInNS(boolean enable) {
        LogUtil.i(TAG, "enableBuiltInNS(" + enable + ')');
        return this.effects.setNS(enable);
    }

    private boolean enableBuiltInAGC(boolean enable) {
        LogUtil.i(TAG, "enableBuiltInAGC(" + enable + ')');
        return this.effects.setAGC(enable);
    }

    /**
     * Sizes one 10 ms buffer and returns its frame count, or -1 on error; for example 48000 Hz, 2
     * channels and format 2 give 2 * 2 = 4 bytes per frame, 48000 / 100 = 480 frames, a 1920-byte
     * buffer and a return of 480.
     */
    private int initRecording(int sampleRate, int channels) {
        LogUtil.i(TAG, "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        // A leftover wrap means a previous session was not stopped, since stopRecording is what
        // clears audioRecord.
        if (this.audioRecord != null) {
            this.reportVloudAudioRecordInitError("InitRecording called twice without StopRecording.");
            return -1;
        } else {
            int bytesPerFrame = channels * getBytesPerSample(this.audioFormat);
            int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
            this.byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
            // The record thread later calls byteBuffer.array() to copy samples for the callback,
            // so a buffer without a backing array is rejected here.
            if (!this.byteBuffer.hasArray()) {
                this.reportVloudAudioRecordInitError("ByteBuffer does not have backing array.");
                return -1;
            } else {
                LogUtil.d(TAG, "byteBuffer.capacity: " + this.byteBuffer.capacity());
                Logging.report(Logging.Severity.LS_INFO, "WebRtcAudioRecord", "initRecording, sampleRate=" + sampleRate + ", channels=" + channels
                        + ", byteBuffer.capacity=" + this.byteBuffer.capacity());

                this.emptyBytes = new byte[byteBuffer.capacity()];
                this.nativeCacheDirectBufferAddress(this.nativeAudioRecord, this.byteBuffer);

                // Stored so startRecording and maybeSwitchRecord can start any wrap with the same
                // parameters.
                this.sampleRate = sampleRate;
                this.channels = channels;
                this.bufferSize = this.byteBuffer.capacity();

                return framesPerBuffer;
            }
        }
    }

    /**
     * Returns false without starting the thread if both the preferred kind of recorder and the
     * other kind fail to start, leaving audioRecord null.
     */
    private boolean startRecording() {
        LogUtil.i(TAG, "startRecording");
        Logging.report(Logging.Severity.LS_INFO, "WebRtcAudioRecord", "WebRtcAudioRecord.startRecording");
        synchronized (switchRecordLock) {
            IAudioRecordWrap audioRecord = initAudioRecordWrap(isRealRecord);
            if (!audioRecord.startRecording(this.sampleRate, this.channels, this.bufferSize, this.preferredDevice)) {
                // Fall back to the other record type (real or fake) when the current one fails to start.
                audioRecord.stopRecording();
                // Tries the other recorder kind; on success the flag is flipped below so
                // isRealRecord keeps describing the recorder that is actually running.
                audioRecord = initAudioRecordWrap(!isRealRecord);
                if (!audioRecord.startRecording(this.sampleRate, this.channels, this.bufferSize, this.preferredDevice)) {
                    audioRecord.stopRecording();
                    return false;
                }
                this.isRealRecord = !this.isRealRecord;
            }
            this.audioRecord = audioRecord;
        }
        // Started only after audioRecord has been published under the lock, since the thread reads
        // from it immediately.
        this.audioThread = new AudioRecordThread("AudioRecordJavaThread");
        this.audioThread.start();
        return true;
    }

    private boolean stopRecording() {
        LogUtil.i(TAG, "stopRecording");
        Logging.report(Logging.Severity.LS_INFO, "WebRtcAudioRecord", "WebRtcAudioRecord.stopRecording");
        // Ends the read loop at its next check; the join waits up to 2 seconds, and on timeout it
        // only logs the audio state and carries on tearing down.
        this.audioThread.stopThread();
        if (!ThreadUtils.joinUninterruptibly(this.audioThread, 2000L)) {
            LogUtil.e(TAG, "Join of AudioRecordJavaThread timed out");
            WebRtcAudioUtils.logAudioState("WebRtcAudioRecord", this.context, this.audioManager);
        }

        this.audioThread = null;
        this.effects.release();
        // Nulling audioRecord under the lock makes a still-running loop skip the samples callback
        // and break, and makes a concurrent maybeSwitchRecord discard its new recorder.
        synchronized (switchRecordLock) {
            if (this.audioRecord != null) {
                this.audioRecord.stopRecording();
                this.audioRecord = null;
            }
        }

        return true;
    }

    /**
     * Maps the format code to sample width in bytes; any code not listed throws, which aborts
     * initRecording.
     */
    private static int getBytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case 1:
                return 2;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 4;
            case 13:
                return 2;
            default:
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
        }
    }

    /**
     * The real recorder gets the effects, callbacks and executor; the fake one only needs the
     * chunk length and format.
     */
    private IAudioRecordWrap initAudioRecordWrap(boolean isRealRecord) {
        return isRealRecord ? new VloudAudioRecord(context, executor, audioManager, audioSource, audioFormat, errorCallback, stateCallback, effects)
                : new VloudFakeAudioRecord(CALLBACK_BUFFER_SIZE_MS, audioFormat);
    }

    /**
     * If nothing is recording, only the flag changes and takes effect at the next startRecording;
     * otherwise a recorder of the requested kind is started outside the lock and swapped in.
     */
    private void maybeSwitchRecord(boolean isRealRecord) {
        LogUtil.d(TAG, "maybeSwitchRecord " + isRealRecord);
        synchronized (switchRecordLock) {
            // Asking for the kind already selected does nothing, so repeated calls with the same
            // value are cheap.
            if (this.isRealRecord == isRealRecord) {
                return;
            }

            this.isRealRecord = isRealRecord;
            if (this.audioRecord == null)
                return;
        }

        IAudioRecordWrap audioRecord = initAudioRecordWrap(isRealRecord);
        // On failure the new recorder is stopped and the flag restored, so the old recorder keeps
        // running untouched.
        if (!audioRecord.startRecording(this.sampleRate, this.channels, this.bufferSize, this.preferredDevice)) {
            audioRecord.stopRecording();
            synchronized (switchRecordLock) {
                this.isRealRecord = !isRealRecord;
            }
            Logging.report(Logging.Severity.LS_ERROR, "WebRtcAudioRecord", "maybeSwitchRecord(" + isRealRecord + ") switch failed");
            return;
        }

        IAudioRecordWrap oldAudioRecord = this.audioRecord;
        synchronized (switchRecordLock) {
            // stopRecording ran while the new recorder was starting, so it is stopped here instead
            // of being installed.
            if (this.audioRecord == null){
                audioRecord.stopRecording();
                return;

            }
            this.audioRecord = audioRecord;
        }

        // The old recorder is stopped only after the swap, so the record thread always has a
        // started recorder to read from.
        if (oldAudioRecord != null) {
            oldAudioRecord.stopRecording();
        }

        LogUtil.d(TAG, "maybeSwitchRecord(" + isRealRecord + ") done.");
        Logging.report(Logging.Severity.LS_INFO, "WebRtcAudioRecord", "maybeSwitchRecord: " + isRealRecord);
    }

    /**
     * Remembered for later starts and switches, and applied at once to the current recorder if
     * any; failure is only logged.
     */
    void setPreferredDevice(AudioDeviceInfo preferredDevice) {
        LogUtil.d(TAG, "setPreferredDevice " + (preferredDevice != null ? preferredDevice.getId() : null));
        this.preferredDevice = preferredDevice;
        final IAudioRecordWrap rec = this.audioRecord;
        if (rec != null) {
            if (!rec.setPreferredDevice(preferredDevice)) {
                LogUtil.e(TAG, "setPreferredDevice failed");
            }
        }
    }

    /**
     * Capture keeps running while muted; the record thread replaces each buffer with zeros before
     * handing it to native code.
     */
    public void setMicrophoneMute(boolean mute) {
        LogUtil.w(TAG, "setMicrophoneMute(" + mute + ")");
        this.microphoneMute = mute;
    }

    /**
     * Called with false by the record thread itself when a read returns a negative value, moving
     * capture to the fake recorder.
     */
    public void setRealRecordEnable(boolean en) {
        this.maybeSwitchRecord(en);
    }

    /**
     * 0 maps to the start callback and 1 to the stop callback, as in audioStateToString; other
     * values are only logged.
     */
    private void doAudioRecordStateCallback(int audioState) {
        LogUtil.d(TAG, "doAudioRecordStateCallback: " + audioStateToString(audioState));
        if (this.stateCallback != null) {
            if (audioState == 0) {
                this.stateCallback.onWebRtcAudioRecordStart();
            } else if (audioState == 1) {
                this.stateCallback.onWebRtcAudioRecordStop();
            } else {
                LogUtil.e(TAG, "Invalid audio state");
            }
        }
    }

    private void reportVloudAudioRecordInitError(String errorMessage) {
        LogUtil.e(TAG, "Init recording error: " + errorMessage);
        Logging.report(Logging.Severity.LS_ERROR, "WebRtcAudioRecord", "Init recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState("WebRtcAudioRecord", this.context, this.audioManager);
        if (this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }

    }

    /**
     * Unlike the other two report methods, this one does not forward the message to
     * Logging.report.
     */
    private void reportVloudAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        LogUtil.e(TAG, "Start recording error: " + errorCode + ". " + errorMessage);
        WebRtcAudioUtils.logAudioState("WebRtcAudioRecord", this.context, this.audioManager);
        if (this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordStartError(errorCode, errorMessage);
        }

    }

    private void reportVloudAudioRecordError(String errorMessage) {
        LogUtil.e(TAG, "Run-time recording error: " + errorMessage);
        Logging.report(Logging.Severity.LS_ERROR, "WebRtcAudioRecord", "Run-time recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState("WebRtcAudioRecord", this.context, this.audioManager);
        if (this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordError(errorMessage);
        }

    }

    /**
     * Core pool size 0 lets threads be created on demand; names combine a counter shared by all
     * schedulers with one per scheduler, so the first thread of the second scheduler is
     * VloudAudioRecordScheduler-1-0.
     */
    static ScheduledExecutorService newDefaultScheduler() {
        AtomicInteger nextThreadId = new AtomicInteger(0);
        return Executors.newScheduledThreadPool(0, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setName(String.format("VloudAudioRecordScheduler-%s-%s",
                        WebRtcAudioRecord.nextSchedulerId.getAndIncrement(), nextThreadId.getAndIncrement()));
                return thread;
            }
        });
    }

    private static String audioStateToString(int state) {
        switch (state) {
            case 0:
                return "START";
            case 1:
                return "STOP";
            default:
                return "INVALID";
        }
    }

    /**
     * Called once per initRecording so native code can read the recorded bytes straight from the
     * buffer.
     */
    private native void nativeCacheDirectBufferAddress(long nativeAudioRecord, ByteBuffer byteBuffer);

    /**
     * Tells native code how many bytes of the cached buffer are ready to consume.
     */
    private native void nativeDataIsRecorded(long nativeAudioRecord, int bytes);

    private native int nativeGetRecordVolume(long nativeAudioRecord);

    private native void nativeSetRecordVolume(long nativeAudioRecord, int volume);

    /**
     * Runs the read loop at urgent-audio priority from startRecording until stopThread, an error
     * or a removed recorder ends it.
     */
    private class AudioRecordThread extends Thread {
        /**
         * Volatile because stopThread clears it from another thread while the loop reads it.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            LogUtil.d(TAG, "AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            doAudioRecordStateCallback(WebRtcAudioRecord.AUDIO_RECORD_START);
            System.nanoTime();

            while (this.keepAlive) {
                // audioRecord is read again on every pass, so a recorder swapped in by
                // maybeSwitchRecord is picked up on the next read.
                int bytesRead = WebRtcAudioRecord.this.audioRecord.read(WebRtcAudioRecord.this.byteBuffer, WebRtcAudioRecord.this.byteBuffer.capacity());
                // Only a read that fills the whole buffer counts as data; any shorter positive
                // count is dropped and does not touch the zero-read timer.
                if (bytesRead == WebRtcAudioRecord.this.byteBuffer.capacity()) {
                    lastReadZeroTime = 0;
                    if (microphoneMute) {
                        ((Buffer) byteBuffer).clear();
                        byteBuffer.put(emptyBytes);
                    }

                    // Skips delivery if stopThread was called during the blocking read.
                    if (keepAlive) {
                        nativeDataIsRecorded(nativeAudioRecord, bytesRead);
                    }

                    if (audioSamplesReadyCallback != null) {
                        // Copies the data so the callback keeps its own array while the buffer is
                        // refilled on the next read.
                        byte[] data = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.arrayOffset() + byteBuffer.capacity());
                        synchronized (switchRecordLock) {
                            // A null recorder means stopRecording has already released it, so the
                            // loop exits instead of reporting stale format details.
                            if (audioRecord == null)
                                break;
                            audioSamplesReadyCallback.onWebRtcAudioRecordSamplesReady(new JavaAudioDeviceModule.AudioSamples(
                                    audioRecord.getAudioFormat(),
                                    audioRecord.getChannelCount(),
                                    audioRecord.getSampleRate(),
                                    data));
                        }
                    }
                } else {
                    String errorMessage = "AudioRecord.read failed: " + bytesRead;
                    Log.e(TAG, errorMessage);
                    // Zero-byte reads end capture only if they keep occurring for over 30 seconds;
                    // for example a first zero read at 1000 ms and another at 31001 ms still pass,
                    // but one at 31002 ms stops the loop.
                    if (bytesRead == 0) {
                        if (lastReadZeroTime == 0) {
                            lastReadZeroTime = Calendar.getInstance().getTimeInMillis();
                        } else {
                            if (Calendar.getInstance().getTimeInMillis() - lastReadZeroTime > 30 * 1000) {
                                this.keepAlive = false;
                                WebRtcAudioRecord.this.reportVloudAudioRecordError("Not capture any audio data about 30 seconds");
                            }
                        }
                    }

                    // This code ends the loop and is reported at once; being negative it also
                    // triggers the switch below.
                    if (bytesRead == -3) {
                        this.keepAlive = false;
                        WebRtcAudioRecord.this.reportVloudAudioRecordError(errorMessage);
                    }

                    // Any negative result falls back to the fake recorder, so capture continues
                    // with generated data.
                    if (bytesRead < 0) {
                        maybeSwitchRecord(false);
                    }
                }
            }

            try {
                // May be null if stopRecording already released the recorder; the stop callback
                // then fires only when a recorder was still present.
                if (audioRecord != null) {
                    audioRecord.stop();
                    WebRtcAudioRecord.this.doAudioRecordStateCallback(WebRtcAudioRecord.AUDIO_RECORD_STOP);
                }
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "AudioRecord.stop failed: " + e.getMessage());
                Logging.report(Logging.Severity.LS_ERROR, "WebRtcAudioRecord", "AudioRecord.stop failed: " + e.getMessage());
            }

        }

        public void stopThread() {
            LogUtil.d(TAG, "stopThread");
            this.keepAlive = false;
        }
    }

    /**
     * read returns a byte count: the loop treats exactly the buffer capacity as success, 0 as no
     * data and negative values as errors.
     */
    public interface IAudioRecordWrap {

        int getAudioFormat();

        int getChannelCount();

        int getSampleRate();

        boolean setPreferredDevice(AudioDeviceInfo preferredDevice);

        Boolean getAudioSourceMatchingRecordingSession();

        /**
         * Returns false when the recorder cannot start; callers then call stopRecording on it
         * before dropping it.
         */
        boolean startRecording(int sampleRate, int channels, int bufferSize, AudioDeviceInfo preferredDevice);

        void stopRecording();

        void stop();

        int read(ByteBuffer byteBuffer, int sizeInBytes);
    }
}
