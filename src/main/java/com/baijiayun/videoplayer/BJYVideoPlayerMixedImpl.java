/*
 * Extends the base player so that one media file can stand for a window of a longer outer
 * timeline. When the current video item has a nonzero mixedEndTime, the positions callers see are
 * outer-timeline seconds. They are converted to and from the player's milliseconds by adding or
 * subtracting mixedStartTime. Seeks inside the window move the player, and seeks outside it go to
 * the OnSeekSwitchVideoListener instances with the source and target positions. play() picks a
 * start point, either pendingPosition or a saved progress position, and play(int) then acts on the
 * player status; in mixed mode mixedPlaying stands in for the player's own playing state.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;

import java.util.concurrent.CopyOnWriteArrayList;

public class BJYVideoPlayerMixedImpl extends BJYVideoPlayerImpl {

    /**
     * When true, play() resumes from pendingPosition instead of asking the progress reporter for a
     * saved position.
     */
    public boolean skipStartOffset = false;
    /**
     * Returned by isPlaying() in mixed mode; set true by play(int) and false by pause() and
     * stop().
     */
    public boolean mixedPlaying = true;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener can be added while seek() is
     * notifying.
     */
    public CopyOnWriteArrayList<OnSeekSwitchVideoListener> seekSwitchListeners =
            new CopyOnWriteArrayList<>();

    public BJYVideoPlayerMixedImpl(Context context) {
        super(context);
    }

    @Override
    public void reportWatchProgress(boolean complete) {
        // Nothing is reported without a reporter or a positive video id, and this check applies in
        // mixed mode too.
        if (progressReporter == null
                || getVideoInfo() == null
                || getVideoInfo().getVideoId() <= 0) {
            return;
        }
        if (isMixedVideo()) {
            // Mixed progress is keyed by mixedId and uses outer-timeline position and window
            // duration.
            progressReporter.report(
                    videoSource.getVideoItem().mixedId,
                    getCurrentPosition(),
                    getDuration(),
                    complete
            );
        } else {
            progressReporter.report(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), complete);
        }
    }

    @Override
    public boolean isEnableVideoComment() {
        return false;
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {
        seekSwitchListeners.add(listener);
    }

    /**
     * Bounds are inclusive: with a window of 120 to 420, both 120 and 420 count as inside.
     * Non-mixed videos accept every time.
     */
    public final boolean isInMixedRange(int time) {
        if (!isMixedVideo()) return true;
        VideoItem videoItem = videoSource.getVideoItem();
        return videoItem != null
                && videoItem.mixedEndTime != 0
                && videoItem.mixedStartTime <= time
                && videoItem.mixedEndTime >= time;
    }

    @Override
    public void release() {
        super.release();
        seekSwitchListeners.clear();
    }

    @Override
    public boolean changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        // Picking the definition already selected is a no-op and returns false.
        if (definition == videoSource.getSelectedDefinition()) {
            return false;
        }
        // An online source lacking the definition is rejected; a non-online source is switched
        // anyway.
        if (!videoSource.hasDefinition(definition) && videoSource.isOnlineVideo()) {
            return false;
        }
        videoSource.changeSelectedDefinition(definition);
        switchHelper.onDefinitionChanged(
                definition.getType(),
                videoSource.getPlayItem() == null ? 0 : videoSource.getPlayItem().size);
        // The position is captured before resetPlayState() zeroes pendingPosition and is restored
        // afterwards. play() only resumes from it when skipStartOffset is set or no reporter or
        // video info is present.
        int currentPosition = getCurrentPosition();
        resetPlayState();
        pendingPosition = currentPosition;
        reloadSource();
        play();
        return true;
    }

    @Override
    public void dispatchPlayingTime() {
        super.dispatchPlayingTime();
        // In mixed mode listeners get a second, extra callback carrying outer-timeline values.
        if (isMixedVideo()) {
            for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
                listener.onPlayingTimeChange(getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void dispatchTimeChange() {
        int currentTimeMillis, totalTimeMillis;
        if (isMixedVideo()) {
            // In mixed mode the playhead is sent on the outer timeline.
            currentTimeMillis = getCurrentPosition();
            totalTimeMillis = getDuration();
        } else {
            // Player milliseconds are divided by 1000, the same unit getCurrentPosition() returns,
            // whatever the variable names say.
            currentTimeMillis = mediaPlayer.getCurrentPosition() / 1000;
            totalTimeMillis = mediaPlayer.getDuration() / 1000;
        }
        for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
            listener.onPlayingTimeChange(currentTimeMillis, totalTimeMillis);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer == null) return 0;
        if (isMixedVideo()) {
            long duration = videoSource.getVideoItem().mixedDuration;
            // The multiplication comes first so the integer division does not truncate early. For
            // example, 50% of a 60000 ms file gives 30, plus a mixedStartTime of 120 gives 150,
            // and against a mixedDuration of 300 this yields 50.
            long bufferPosition = mediaPlayer.getBufferedPercentage() * mediaPlayer.getDuration() / 1000 / 100
                    + videoSource.getVideoItem().mixedStartTime;
            // A zero mixedDuration yields 0 instead of dividing by zero.
            return duration == 0 ? 0 : (int) (bufferPosition * 100f / duration);
        } else {
            return mediaPlayer.getBufferedPercentage();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        if (isMixedVideo()) {
            // Example: with the player at 30000 ms and mixedStartTime 120, this returns 150.
            return (int) (mediaPlayer.getCurrentPosition() / 1000
                    + videoSource.getVideoItem().mixedStartTime);
        } else {
            return mediaPlayer.getCurrentPosition() / 1000;
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer == null) return 0;
        if (isMixedVideo()) {
            // The reported length is the window's mixedDuration, not the media file's length.
            return (int) videoSource.getVideoItem().mixedDuration;
        } else {
            return mediaPlayer.getDuration() / 1000;
        }
    }

    @Override
    public boolean getSupportLooping() {
        return supportLooping;
    }

    @Override
    public void applySpeed() {
        // The player's own looping is always switched off; the requested flag lives only in
        // supportLooping.
        mediaPlayer.setLooping(false);
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public void resetPlayState() {
        seekTarget = -1;
        pendingPosition = 0;
        seekFrom = 0;
        // The seek and pending fields are cleared even without a player, but resetPending is only
        // set when one exists.
        if (mediaPlayer == null) return;
        resetPending = true;
    }

    @Override
    public boolean isPlaying() {
        if (isMixedVideo()) {
            return mixedPlaying;
        }
        return super.isPlaying();
    }

    public void disableStartOffset() {
        skipStartOffset = true;
    }

    public final boolean isMixedVideo() {
        VideoItem videoItem = videoSource.getVideoItem();
        return videoItem != null && videoItem.mixedEndTime != 0;
    }

    @Override
    public void pause() {
        super.pause();
        mixedPlaying = false;
    }

    @Override
    public void play() {
        if (progressReporter == null || getVideoInfo() == null || skipStartOffset) {
            play(pendingPosition);
        } else {
            // Mixed videos look up saved progress by mixedId, matching the key reportWatchProgress
            // uses.
            long videoId = isMixedVideo() ? videoSource.getVideoItem().mixedId : getVideoInfo().getVideoId();
            play(progressReporter.getSavedPosition(videoId));
        }
    }

    @Override
    public void seek(int position) {
        if (isInMixedRange(position)) {
            // Example: outer position 200 with mixedStartTime 120 becomes an inner offset of 80,
            // sent to the player as 80000 ms.
            int offset = isMixedVideo()
                    ? (int) (position - videoSource.getVideoItem().mixedStartTime)
                    : position;
            // Before the player has started, the seek is done by starting at the offset.
            if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
                pendingPosition = position;
                mediaPlayer.start(offset * 1000);
            } else {
                // seekFrom keeps the pre-seek outer position so a later out-of-range seek can
                // report where it came from.
                seekFrom = getCurrentPosition();
                switchHelper.prepareSeek();
                mediaPlayer.seekTo(offset * 1000);
                if (isMixedVideo()) {
                    pendingPosition = position;
                }
            }
        } else {
            // Out of range, the player is not touched; listeners receive the last seekFrom and the
            // target.
            pendingPosition = position;
            for (OnSeekSwitchVideoListener listener : seekSwitchListeners) {
                listener.seekSwitchVideo(seekFrom, position);
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        mixedPlaying = false;
    }

    @Override
    public void supportLooping(boolean supportLooping) {
        BJLog.d("set support looping : " + supportLooping);
        mediaPlayer.setLooping(false);
        this.supportLooping = supportLooping;
    }

    @Override
    public void play(int offset) {
        BJLog.d("play offset : " + offset);
        if (videoSource.getVideoItem() == null) {
            BJLog.e("videoItem == null. 视频未初始化");
            return;
        }
        mixedPlaying = true;
        // Progress is reported with complete set to true before the new position takes effect.
        reportWatchProgress(true);
        pendingPosition = offset;
        // Negative when offset lies before mixedStartTime.
        int innerOffset = isMixedVideo()
                ? (int) (offset - videoSource.getVideoItem().mixedStartTime)
                : offset;
        switch (getPlayerStatus()) {
            case STATE_PREPARED:
                BJLog.d("STATE_PREPARED start : " + offset);
                mediaPlayer.start(innerOffset * 1000);
                // After starting a prepared player, a positive offset is also applied through
                // seek(), which routes out-of-range targets to the seek-switch listeners.
                if (offset > 0) {
                    seek(offset);
                }
                break;
            case STATE_STARTED:
                BJLog.d("STATE_STARTED start : " + offset);
                seek(offset);
                break;
            default:
                BJLog.d("default start : " + offset);
                if (isInMixedRange(offset)) {
                    mediaPlayer.start(innerOffset * 1000);
                } else {
                    // Both branches start the player at innerOffset; only an out-of-range positive
                    // offset also goes through seek().
                    mediaPlayer.start(innerOffset * 1000);
                    if (offset > 0) {
                        seek(offset);
                    }
                }
                break;
        }
        setPlayState(true);
    }
}
