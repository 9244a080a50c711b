/*
 * Checks that BlackboardScrollView tells its listener the final scroll position as a fraction, and
 * only after the scroll has stopped moving. The content is 1300 pixels high inside a 500 pixel
 * viewport, so the usable scroll range is 800. Releasing the finger starts the checks. Moving
 * again right after the release keeps the first check from reporting, so exactly one report
 * arrives within two 100 ms idles.
 */
package com.baijiayun.playback.blackboard;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackboardScrollViewTest {
    @Test
    public void reportsTheScrollPercentageOnceTheScrollSettles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlackboardScrollView view = new BlackboardScrollView(activity);
        View board = new View(activity);
        board.setMinimumHeight(1300);
        view.addView(board, new FrameLayout.LayoutParams(400, 1300));
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 500));
        // Idling lets the activity lay out the view, so the scroll range exists before scrollTo is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        List<Float> stopped = new ArrayList<>();
        view.setScrollViewListener(new BlackboardScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
            }

            @Override
            public void onScrollStopped(float percent) {
                stopped.add(percent);
            }
        });

        view.scrollTo(0, 100);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP event on its own triggers the check that waits for the scroll to settle.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        view.scrollTo(0, 300); // still moving at the first check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, stopped.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, stopped.size());
        // The fraction is the scroll offset over the scroll range: 300 / (1300 - 500) = 0.375.
        assertEquals(300f / (1300 - 500), stopped.get(0), 0.0001f);
    }
}
