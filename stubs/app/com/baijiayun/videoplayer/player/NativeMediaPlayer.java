/*
 * Stand-in for the native media player behind BJYVideoPlayerImpl (a native decoder library that
 * can't load on the JVM). It decodes nothing: it keeps the state a player has and moves on the
 * main thread's clock. prepareAsync() prepares after a short delay; start(ms) plays from ms (before
 * prepared, it starts once prepared); the position runs with the clock times the speed; seekTo()
 * completes after a short delay; the buffer fills ahead at four times real time from where it last
 * restarted, and a seek past it buffers (onBufferingStart/End) before the clock runs again; at the
 * end it completes, or starts again when looping. The duration, which a decoder would read from
 * the stream, is handed to it with the source.
 */
package com.baijiayun.videoplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class NativeMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;

    static final long PREPARE_DELAY_MS = 200;
    static final long SEEK_DELAY_MS = 100;
    static final long REBUFFER_MS = 500;
    static final long TICK_MS = 100;
    static final int LOAD_RATE = 4;

    public interface Listener {
        void onPrepared();

        void onSeekComplete();

        void onBufferingStart();

        void onBufferingEnd();

        void onCompletion();

        void onError(int what, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int state = STATE_IDLE;
    private String url;
    private int durationMs;
    private boolean looping;
    private float speed = 1f;
    /** The position at anchorTime; while started and not buffering it runs on from there. */
    private int positionMs;
    private long anchorTime;
    private boolean buffering;
    /** The buffer fills from loadFromMs since loadStartTime. */
    private int loadFromMs;
    private long loadStartTime;
    private int pendingStartMs = -1;

    private final Runnable prepared = this::onPreparedInternal;
    private final Runnable seekDone = () -> {
        if (listener != null) listener.onSeekComplete();
    };
    private final Runnable bufferingDone = () -> {
        buffering = false;
        anchorTime = now();
        if (listener != null) listener.onBufferingEnd();
    };
    private final Runnable tick = this::onTick;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url, int durationMs) {
        if (state != STATE_IDLE) throw new IllegalStateException("setDataSource in state " + state);
        this.url = url;
        this.durationMs = Math.max(durationMs, 0);
        state = STATE_INITIALIZED;
    }

    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) return;
        state = STATE_PREPARING;
        handler.postDelayed(prepared, PREPARE_DELAY_MS);
    }

    private void onPreparedInternal() {
        if (url == null || url.isEmpty() || durationMs <= 0) {
            state = STATE_ERROR;
            if (listener != null) listener.onError(1, "no playable source");
            return;
        }
        state = STATE_PREPARED;
        positionMs = 0;
        restartLoad(0);
        if (listener != null) listener.onPrepared();
        if (pendingStartMs >= 0 && state == STATE_PREPARED) {
            int ms = pendingStartMs;
            pendingStartMs = -1;
            start(ms);
        }
    }

    /** Plays from ms; before the source is prepared, it prepares and starts there once ready. */
    public void start(int ms) {
        switch (state) {
            case STATE_INITIALIZED:
            case STATE_STOPPED:
                pendingStartMs = Math.max(ms, 0);
                prepareAsync();
                return;
            case STATE_PREPARING:
                pendingStartMs = Math.max(ms, 0);
                return;
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                int target = clamp(ms);
                if (target > bufferedEndMs() || target < loadFromMs) restartLoad(target);
                positionMs = target;
                anchorTime = now();
                state = STATE_STARTED;
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, TICK_MS);
                return;
            default:
        }
    }

    public void seekTo(int ms) {
        if (state < STATE_PREPARED || state == STATE_STOPPED || state == STATE_ERROR) return;
        int target = clamp(ms);
        boolean outsideBuffer = target > bufferedEndMs() || target < loadFromMs;
        positionMs = target;
        anchorTime = now();
        if (state == STATE_COMPLETED) state = STATE_PAUSED;
        if (outsideBuffer) {
            restartLoad(target);
            startBuffering();
        }
        handler.removeCallbacks(seekDone);
        handler.postDelayed(seekDone, SEEK_DELAY_MS);
    }

    public void pause() {
        if (state != STATE_STARTED) return;
        positionMs = getCurrentPosition();
        anchorTime = now();
        state = STATE_PAUSED;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        if (state < STATE_PREPARING || state == STATE_ERROR) return;
        positionMs = getCurrentPosition();
        state = STATE_STOPPED;
        pendingStartMs = -1;
        handler.removeCallbacksAndMessages(null);
        buffering = false;
    }

    /** Back to idle: the source is dropped. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        url = null;
        durationMs = 0;
        positionMs = 0;
        pendingStartMs = -1;
        buffering = false;
    }

    public void release() {
        reset();
        listener = null;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    /** In ms. */
    public int getCurrentPosition() {
        if (state != STATE_STARTED || buffering) return positionMs;
        long run = (long) ((now() - anchorTime) * speed);
        return (int) Math.min(durationMs, positionMs + run);
    }

    /** In ms; 0 until prepared. */
    public int getDuration() {
        return state >= STATE_PREPARED && state != STATE_ERROR ? durationMs : 0;
    }

    /** How much of the stream is loaded, in percent of the duration. */
    public int getBufferedPercentage() {
        if (getDuration() == 0) return 0;
        return (int) (bufferedEndMs() * 100L / durationMs);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        positionMs = getCurrentPosition();
        anchorTime = now();
        this.speed = speed;
    }

    private void onTick() {
        if (state != STATE_STARTED) return;
        if (!buffering && getCurrentPosition() > bufferedEndMs()) {
            positionMs = bufferedEndMs();
            startBuffering();
        }
        if (!buffering && getCurrentPosition() >= durationMs) {
            if (looping) {
                start(0);
                return;
            }
            positionMs = durationMs;
            state = STATE_COMPLETED;
            if (listener != null) listener.onCompletion();
            return;
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void startBuffering() {
        if (buffering) return;
        buffering = true;
        if (listener != null) listener.onBufferingStart();
        handler.removeCallbacks(bufferingDone);
        handler.postDelayed(bufferingDone, REBUFFER_MS);
    }

    private void restartLoad(int fromMs) {
        loadFromMs = fromMs;
        loadStartTime = now();
    }

    private int bufferedEndMs() {
        long loaded = (now() - loadStartTime) * LOAD_RATE;
        return (int) Math.min(durationMs, loadFromMs + loaded);
    }

    private int clamp(int ms) {
        return Math.max(0, Math.min(ms, durationMs));
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }
}
