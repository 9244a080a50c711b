/*
 * Wraps a ScrollView so scrolling or all touch can be switched off, and reports when scrolling
 * comes to rest. Events reach onInterceptTouchEvent first, which sets a multi-touch flag when an
 * extra pointer goes down, clears it when one lifts and feeds every event to a GestureDetector.
 * While the flag is set, the detector's scroll callback replays events into onTouchEvent, and
 * interception stays allowed even with scrolling off. On the final lift, onTouchEvent starts
 * polling the scroll offset until it stops changing, then hands the listener the offset as a
 * fraction of the scrollable range.
 */
package com.baijiayun.playback.blackboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BlackboardScrollView extends ScrollView {
    public GestureDetector gestureDetector;
    public boolean scrollEnabled = true;
    public boolean touchDisabled = false;
    /**
     * Offset from the previous poll, compared with the current one to tell that scrolling has
     * settled.
     */
    public int lastScrollY;
    public ScrollViewListener scrollListener = null;
    public Runnable scrollCheckRunnable;
    /**
     * Delay in milliseconds between polls, passed to postDelayed.
     */
    public int scrollCheckDelay = 100;
    public boolean multiTouchActive = false;
    public boolean interceptLocked = false;

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // With two or more pointers down, forward the gesture to the scroll view itself
            if (multiTouchActive) {
                onTouchEvent(e1);
                onTouchEvent(e2);
            }
            // Returning false never marks the gesture consumed, and onInterceptTouchEvent ignores
            // the result anyway.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView,
                             int x, int y,
                             int oldx, int oldy);

        void onScrollStopped(float percent);
    }

    public BlackboardScrollView(Context context) {
        this(context,null);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollCheckRunnable = this::checkScrollStopped;
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void disableTouch() {
        touchDisabled = true;
    }

    /**
     * Each poll either reports, when the offset equals the last one, or records the new offset and
     * posts itself again, so a fling keeps the loop running until it ends.
     */
    private void checkScrollStopped() {
        int newY = getScrollY();
        if (lastScrollY - newY == 0) {
            // Example: child bottom 2000, view height 800 and offset 600 give 600 / 1200 = 0.5.
            float percent = (float) newY / getScrollViewHeight();
            if (scrollListener != null)
                scrollListener.onScrollStopped(percent);
        } else {
            lastScrollY = getScrollY();
            postDelayed(scrollCheckRunnable, scrollCheckDelay);
        }
    }

    public void startScrollCheck() {
        // Records the offset at lift, so the first poll compares against that position.
        lastScrollY = getScrollY();
        postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }

    public int getScrollViewHeight() {
        // Scrollable range is the bottom of the last child minus the view's height, which needs at
        // least one child.
        return getChildAt(getChildCount() - 1).getBottom() - getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When touch is disabled, nothing is intercepted, so children still receive events.
        if (touchDisabled)
            return false;

        // Pointer down and up actions carry the pointer index in their upper bits, so only the
        // masked action matches these constants.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouchActive = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            multiTouchActive = false;
        }
        // Every event goes to the detector before the scroll check, so the replay still works with
        // scrolling off.
        gestureDetector.onTouchEvent(event);
        // With scrolling off, single-finger gestures pass to children, while multi-finger ones
        // still reach the ScrollView's own interception.
        if (!scrollEnabled && !multiTouchActive)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled)
            return false;

        // The final lift clears the multi-touch flag and starts the settle check.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            multiTouchActive = false;
            startScrollCheck();
        }
        return super.onTouchEvent(event);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }

    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
