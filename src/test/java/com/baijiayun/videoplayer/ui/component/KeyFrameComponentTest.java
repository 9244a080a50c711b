/*
 * Drives a KeyFrameComponent against a real player. Key frames reach the component as a custom
 * event, and it lists them in its recycler. A tapped row becomes a request whose "int_data" the
 * listener passes to seek. The main looper's clock is advanced by hand, so the waits between taps
 * decide what reaches the player.
 */
package com.baijiayun.videoplayer.ui.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.PlayerTestVideos;
import com.baijiayun.videoplayer.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyFrameComponentTest {

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span;
     * posted work runs only here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Two quick taps: only the last one seeks, once the 300 ms debounce has passed. */
    @Test
    public void tapOnAKeyFrameSeeksThePlayer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.setupVideo(PlayerTestVideos.video(9, 600));
        player.play(0);
        idle(300);

        KeyFrameComponent component = new KeyFrameComponent(activity, true);
        component.bindStateGetter(player::getDuration);
        component.setOnRequestListener(bundle -> player.seek(bundle.getInt("int_data")));
        activity.setContentView(component.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle keyFrames = new Bundle();
        // The three stamps are 10, 125 and 300 seconds into the video, shown as rows 0 to 2.
        keyFrames.putSerializable("key_frame_model", PlayerTestVideos.keyFrames("0:00:10", "0:02:05", "0:05:00"));
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_KEY_FRAME, keyFrames);
        idle(50);

        RecyclerView recycler = component.findViewById(R.id.keyframe_recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // 299 ms after the second tap the player is still at 0.
        idle(299);
        assertEquals(0, player.getCurrentPosition());
        idle(700);
        // Row 1 is "0:02:05", so 2 × 60 + 5 = 125; the earlier tap on row 2 (300) never reached
        // the player.
        assertEquals(125, player.getCurrentPosition());
        player.release();
    }
}
