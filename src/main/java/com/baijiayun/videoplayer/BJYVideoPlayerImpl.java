/*
 * Owns one NativeMediaPlayer and drives it with three helpers: a VideoSource for the chosen
 * definition's address and duration, a SwitchHelper told of definition changes and seeks, and a
 * ProgressReporter that saves and restores positions. Public calls take seconds and convert them
 * to the media player's milliseconds. Media player events come back through one listener set in
 * the constructor, and setPlayState runs a main-thread timer that reports the time and saves
 * progress each second while playing. setupVideo must come first: play does nothing until a video
 * item is set.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.NativeMediaPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video player: plays the video item it is set up with (the selected definition's address)
 * through the media player. Times are in seconds, the media player's in milliseconds. While
 * playing, it tells the playing-time listeners the time every second, and after a seek; it saves
 * the watch progress per video, and play() resumes from the saved position.
 */
public class BJYVideoPlayerImpl {
    private static final String TAG = "BJYVideoPlayerImpl";
    /**
     * One second between timer ticks, so listeners see positions in whole seconds about once a
     * second.
     */
    private static final long TIMER_INTERVAL_MS = 1000;

    protected ProgressReporter progressReporter;
    protected VideoSource videoSource;
    protected SwitchHelper switchHelper;
    protected NativeMediaPlayer mediaPlayer;
    /**
     * Copy-on-write, so a listener can add or remove listeners during dispatch without breaking
     * the loop.
     */
    protected final CopyOnWriteArrayList<OnPlayingTimeChangeListener> playingTimeListeners =
            new CopyOnWriteArrayList<>();
    /** Where the next start begins, in seconds. */
    protected int pendingPosition;
    /** The time a seek in progress goes to, -1 when none. */
    protected int seekTarget = -1;
    /** The time the last seek left, in seconds. */
    protected int seekFrom;
    /** The media player holds a source that the next reload must drop first. */
    protected boolean resetPending;
    /**
     * Kept here so that applySpeed can set it again on each prepare.
     */
    protected boolean supportLooping;
    protected float speed = 1f;

    /**
     * Bound to the main looper, so the timer runs on the main thread whichever thread starts
     * playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timer rechecks this on every tick, so a tick that is already queued stops itself once it
     * turns false.
     */
    private boolean playState;
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (!playState) return;
            dispatchPlayingTime();
            reportWatchProgress(false);
            // Reposts itself, which forms a loop that ends only when playState turns false or
            // setPlayState removes the callback.
            handler.postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    public BJYVideoPlayerImpl(Context context) {
        progressReporter = new ProgressReporter(context);
        videoSource = new VideoSource();
        switchHelper = new SwitchHelper();
        mediaPlayer = new NativeMediaPlayer();
        // The single listener for all media player events; each handler keeps this object's state
        // in step with the media player.
        mediaPlayer.setListener(new NativeMediaPlayer.Listener() {
            @Override
            public void onPrepared() {
                BJLog.d(TAG, "prepared, duration " + getDuration());
                // Speed and looping are applied once prepared, before the listeners hear the
                // starting time.
                applySpeed();
                dispatchTimeChange();
            }

            @Override
            public void onSeekComplete() {
                // Clears the pending target before dispatching, so the next reported time reads as
                // settled.
                seekTarget = -1;
                switchHelper.onSeekComplete();
                dispatchTimeChange();
            }

            @Override
            public void onBufferingStart() {
                BJLog.d(TAG, "buffering at " + getCurrentPosition() + (switchHelper.isSeeking() ? " (seek)" : ""));
            }

            @Override
            public void onBufferingEnd() {
                BJLog.d(TAG, "buffered at " + getCurrentPosition());
            }

            @Override
            public void onCompletion() {
                // The end is saved as complete before the timer stops; the final time is then sent
                // once more.
                reportWatchProgress(true);
                setPlayState(false);
                dispatchPlayingTime();
                if (getSupportLooping()) {
                    // With looping on, it restarts at 0 through play, which also restarts the
                    // timer.
                    play(0);
                }
            }

            @Override
            public void onError(int what, String message) {
                BJLog.e(TAG, "error " + what + " " + message);
                // Only the timer stops here. The media player stays in its error state, which the
                // next reloadSource resets.
                setPlayState(false);
            }
        });
    }

    /** Sets the video to play (its info as the player API gives it) and loads its source. */
    public void setupVideo(VideoItem videoItem) {
        // The order matters: reloadSource reads the new item, and resetPlayState marks the old
        // source for reset before the reload.
        videoSource.setVideoItem(videoItem);
        resetPlayState();
        reloadSource();
    }

    public VideoInfo getVideoInfo() {
        return videoSource.getVideoInfo();
    }

    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        playingTimeListeners.add(listener);
    }

    /** Only a player that plays a part of a longer timeline switches videos: this one has none. */
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {
    }

    public boolean isEnableVideoComment() {
        return true;
    }

    public PlayerStatus getPlayerStatus() {
        // PREPARING reports as INITIALIZED, and any state not listed here reports as IDLE.
        switch (mediaPlayer.getState()) {
            case NativeMediaPlayer.STATE_INITIALIZED:
            case NativeMediaPlayer.STATE_PREPARING:
                return PlayerStatus.STATE_INITIALIZED;
            case NativeMediaPlayer.STATE_PREPARED:
                return PlayerStatus.STATE_PREPARED;
            case NativeMediaPlayer.STATE_STARTED:
                return PlayerStatus.STATE_STARTED;
            case NativeMediaPlayer.STATE_PAUSED:
                return PlayerStatus.STATE_PAUSED;
            case NativeMediaPlayer.STATE_STOPPED:
                return PlayerStatus.STATE_STOPPED;
            case NativeMediaPlayer.STATE_COMPLETED:
                return PlayerStatus.STATE_PLAYBACK_COMPLETED;
            case NativeMediaPlayer.STATE_ERROR:
                return PlayerStatus.STATE_ERROR;
            default:
                return PlayerStatus.STATE_IDLE;
        }
    }

    /** Hands the selected definition's address to the media player and prepares it. */
    protected void reloadSource() {
        // Resets when a reset is pending or the media player already holds a source; a fresh, idle
        // player is used as it is.
        if (resetPending || mediaPlayer.getState() != NativeMediaPlayer.STATE_IDLE) {
            mediaPlayer.reset();
            resetPending = false;
        }
        String url = videoSource.getPlayUrl();
        // Without a playable definition the media player stays idle, reset if it held a source
        // before.
        if (url == null) {
            BJLog.e(TAG, "no playable definition");
            return;
        }
        // The duration is passed in milliseconds: 120 seconds become 120000.
        mediaPlayer.setDataSource(url, videoSource.getDuration() * 1000);
        mediaPlayer.prepareAsync();
    }

    public void reportWatchProgress(boolean complete) {
        // Nothing is reported without a reporter or video info, or for a video id of 0 or below.
        if (progressReporter == null || getVideoInfo() == null || getVideoInfo().getVideoId() <= 0) {
            return;
        }
        progressReporter.report(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), complete);
    }

    public boolean changeDefinition(VideoDefinition definition) {
        // Refuses the definition that is already selected and any definition the video lacks. A
        // true result means the switch has started.
        if (definition == videoSource.getSelectedDefinition() || !videoSource.hasDefinition(definition)) {
            return false;
        }
        videoSource.changeSelectedDefinition(definition);
        switchHelper.onDefinitionChanged(definition.getType(),
                videoSource.getPlayItem() == null ? 0 : videoSource.getPlayItem().size);
        // The position is read before resetPlayState and reloadSource drop the old source. For
        // example, a switch at 75 s starts the new definition at 75 s.
        int currentPosition = getCurrentPosition();
        resetPlayState();
        // Assigned after resetPlayState, which sets it to 0.
        pendingPosition = currentPosition;
        reloadSource();
        // After prepareAsync the status reads INITIALIZED, so play takes its default branch and
        // starts at the saved position.
        play(pendingPosition);
        return true;
    }

    public void dispatchPlayingTime() {
        // Both values are whole seconds, truncated from milliseconds.
        int currentTime = getCurrentPosition();
        int duration = getDuration();
        for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
            listener.onPlayingTimeChange(currentTime, duration);
        }
    }

    /** Tells the listeners the time after it jumped (prepared, seek done). */
    public void dispatchTimeChange() {
        dispatchPlayingTime();
    }

    public int getBufferPercentage() {
        return mediaPlayer == null ? 0 : mediaPlayer.getBufferedPercentage();
    }

    public int getCurrentPosition() {
        // Integer division truncates: 59999 ms reads as 59 s.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000;
    }

    public boolean getSupportLooping() {
        return supportLooping;
    }

    public void supportLooping(boolean supportLooping) {
        this.supportLooping = supportLooping;
        // Set on the media player at once, and again on each prepare through applySpeed.
        mediaPlayer.setLooping(supportLooping);
    }

    public void applySpeed() {
        // Looping is applied again together with the speed once the player is prepared.
        mediaPlayer.setLooping(supportLooping);
        mediaPlayer.setSpeed(speed);
    }

    public void resetPlayState() {
        // Clears the seek state and sets resetPending, so the next reloadSource drops the old
        // source even if the player reports idle.
        seekTarget = -1;
        pendingPosition = 0;
        seekFrom = 0;
        resetPending = true;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /** Resumes from the saved watch progress (or from the pending position without one). */
    public void play() {
        // Without a reporter or video info it starts at pendingPosition, which is 0 right after
        // setupVideo.
        if (progressReporter == null || getVideoInfo() == null) {
            play(pendingPosition);
        } else {
            // Resumes at the position the reporter saved for this video id.
            play(progressReporter.getSavedPosition(getVideoInfo().getVideoId()));
        }
    }

    public void play(int offset) {
        if (videoSource.getVideoItem() == null) {
            BJLog.e(TAG, "play before setupVideo");
            return;
        }
        // Remembered as where playback should begin.
        pendingPosition = offset;
        // A playing player only seeks, and an idle one is loaded first. Any other status
        // (preparing, prepared, paused, stopped, completed or error) starts directly at the
        // offset, given in milliseconds.
        switch (getPlayerStatus()) {
            case STATE_STARTED:
                seek(offset);
                break;
            case STATE_IDLE:
                reloadSource();
                mediaPlayer.start(offset * 1000);
                break;
            default:
                mediaPlayer.start(offset * 1000);
                break;
        }
        // The timer restarts with every call and first ticks one second later.
        setPlayState(true);
    }

    public void pause() {
        mediaPlayer.pause();
        setPlayState(false);
        // Progress is saved at once, not at the next tick, which will not come.
        reportWatchProgress(false);
    }

    public void seek(int position) {
        // Before the player is prepared a seek cannot run, so it becomes a start at that position
        // instead: 30 s becomes 30000 ms.
        if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
            pendingPosition = position;
            mediaPlayer.start(position * 1000);
            return;
        }
        // Records where the seek leaves from and where it goes; onSeekComplete sets seekTarget
        // back to -1.
        seekFrom = getCurrentPosition();
        seekTarget = position;
        switchHelper.prepareSeek();
        mediaPlayer.seekTo(position * 1000);
    }

    public void stop() {
        // Progress is saved before stop, while the media player still reports the position.
        reportWatchProgress(true);
        mediaPlayer.stop();
        setPlayState(false);
    }

    public void release() {
        // Progress is saved and the timer stopped before release. The listeners are then dropped,
        // so a later dispatch reaches none of them.
        reportWatchProgress(true);
        setPlayState(false);
        mediaPlayer.release();
        playingTimeListeners.clear();
    }

    /** Whether the player means to play: the playing-time timer runs while it does. */
    protected void setPlayState(boolean playing) {
        playState = playing;
        // Any queued tick is removed first, so repeated calls never run two timers at once.
        handler.removeCallbacks(timer);
        if (playing) {
            handler.postDelayed(timer, TIMER_INTERVAL_MS);
        }
    }
}
