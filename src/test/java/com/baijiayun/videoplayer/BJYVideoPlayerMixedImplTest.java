/*
 * Drives the mixed player on the main looper's virtual clock: each test sets up a VideoItem from
 * PlayerTestVideos, plays it, advances time, and checks position, duration, reported ticks and
 * switch events. A mixed clip plays inside a longer outer timeline, so positions and durations are
 * read on the outer scale. A seek outside the clip's span is reported as a video switch. Watch
 * progress saved by one player is picked up by a new player given the same item.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.PlayerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BJYVideoPlayerMixedImplTest {

    private static void idle(long ms) {
        // Advances the looper's clock by ms and runs everything due, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A 40 s clip placed at 60..100 s of a 200 s timeline. */
    @Test
    public void clipIsMappedOntoTheOuterTimelineAndASeekOutsideItSwitchesVideo() {
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(RuntimeEnvironment.getApplication());
        List<List<Integer>> times = new ArrayList<>();
        List<List<Integer>> switches = new ArrayList<>();
        player.addOnPlayingTimeChangeListener((current, total) -> times.add(Arrays.asList(current, total)));
        player.addOnSeekSwitchVideoListener((from, to) -> switches.add(Arrays.asList(from, to)));
        // Clip 7, 40 s long, placed at 60..100 s of a 200 s timeline.
        player.setupVideo(PlayerTestVideos.mixedClip(7, 60, 100, 200, 40));

        player.play(70);
        idle(300);
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
        // Playing at 70 starts 10 s into the clip; position and duration come back on the outer
        // scale.
        assertEquals(70, player.getCurrentPosition());
        assertEquals(200, player.getDuration());

        idle(2000);
        assertEquals(72, player.getCurrentPosition());
        // The last tick reported is one second behind the position read right after it.
        assertEquals(Arrays.asList(71, 200), times.get(times.size() - 1));
        // loaded from 10 s inside the clip at 4x for ~2.1 s: ~18.4 s of 40, i.e. up to 78 s of 200
        assertEquals(39, player.getBufferPercentage());

        player.seek(80);
        idle(700);
        assertEquals(80, player.getCurrentPosition());
        // 80 lies within 60..100, so no switch.
        assertEquals(0, switches.size());

        player.seek(150);
        // 150 lies outside the clip, so the switch is reported at once with the position before
        // the seek, 72, and the target, 150.
        assertEquals(Arrays.asList(Arrays.asList(72, 150)), switches);
        player.release();
    }

    /** A plain item through the same player: the time after a seek is the playhead, not the end. */
    @Test
    public void plainVideoReportsThePlayheadAfterASeek() {
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(RuntimeEnvironment.getApplication());
        List<List<Integer>> times = new ArrayList<>();
        player.addOnPlayingTimeChangeListener((current, total) -> times.add(Arrays.asList(current, total)));
        player.setupVideo(PlayerTestVideos.video(8, 300));
        player.disableStartOffset();
        player.play(0);
        idle(300);
        player.seek(120);
        idle(600);
        assertEquals(Arrays.asList(120, 300), times.get(times.size() - 1));
        player.release();
    }

    /** After a seek inside the clip the time told is the playhead on the outer timeline. */
    @Test
    public void mixedClipReportsThePlayheadAfterASeek() {
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(RuntimeEnvironment.getApplication());
        List<List<Integer>> times = new ArrayList<>();
        player.addOnPlayingTimeChangeListener((current, total) -> times.add(Arrays.asList(current, total)));
        player.setupVideo(PlayerTestVideos.mixedClip(7, 60, 100, 200, 40));
        player.play(70);
        idle(300);
        player.seek(80);
        idle(600);
        assertEquals(Arrays.asList(80, 200), times.get(times.size() - 1));
        player.release();
    }

    /** The watch progress outlives the player; a definition change resumes where playback was. */
    @Test
    public void resumesTheSavedProgressAndChangesDefinitionWherePlaybackWas() {
        VideoItem video = PlayerTestVideos.video(11, 300, "low", "high");
        BJYVideoPlayerMixedImpl first = new BJYVideoPlayerMixedImpl(RuntimeEnvironment.getApplication());
        first.setupVideo(video);
        first.play();
        // 30.2 s at normal speed leaves the position at 30.
        idle(30200);
        assertEquals(30, first.getCurrentPosition());
        first.release();

        BJYVideoPlayerMixedImpl second = new BJYVideoPlayerMixedImpl(RuntimeEnvironment.getApplication());
        second.setupVideo(video);
        second.play();
        idle(300);
        // The second player, given the same item, resumes at 30 instead of 0.
        assertEquals(30, second.getCurrentPosition());
        assertEquals(VideoDefinition.Std, second.videoSource.getSelectedDefinition());

        second.disableStartOffset();
        idle(1000);
        assertTrue(second.changeDefinition(VideoDefinition.High));
        assertTrue(second.videoSource.getPlayUrl().endsWith("11_high.mp4"));
        idle(300);
        assertEquals(PlayerStatus.STATE_STARTED, second.getPlayerStatus());
        // Playback goes on from where it was: 31 after the extra 1.3 s.
        assertEquals(31, second.getCurrentPosition());
        // Choosing the current definition again, or one the item lacks, returns false.
        assertFalse(second.changeDefinition(VideoDefinition.High));
        assertFalse(second.changeDefinition(VideoDefinition._1080P));
        second.release();
    }
}
