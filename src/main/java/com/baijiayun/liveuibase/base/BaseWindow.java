/*
 * Base class for draggable windows placed inside a layer. The constructor needs a Context that is
 * also a RouterListener. It builds the subclass view through onCreateView, wraps it in a
 * QueryPlus, and attaches touch, gesture and, in TV mode, key handling to it. Dragging and moveTo
 * both work by changing the view's FrameLayout margins; moveTo can also change the view's index
 * among its siblings. The window registers with the router's Lifecycle, and on ON_DESTROY it
 * disposes its subscriptions, removes the view from its parent and drops its references.
 */
package com.baijiayun.liveuibase.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.FocusFinder;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWindow implements IWindow, LifecycleObserver {
    /**
     * Maps key codes from remotes, keyboards and gamepads to the three actions handleKeyEvent
     * knows. Codes that are not in this map are not handled, and the key listener returns false
     * for them.
     */
    public static final Map<Integer, KeyEventSymbolize> KEY_EVENT_ACTIONS = new HashMap<>();

    static {
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BACK, KeyEventSymbolize.BACK);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_B, KeyEventSymbolize.BACK);

        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_ENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_CENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_A, KeyEventSymbolize.SELECT);

        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_DOWN, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_UP, KeyEventSymbolize.NAVIGATION);
    }

    public View view;
    public Context context;
    public RouterListener routerListener;
    /**
     * Query helper bound to the root view. It is set in the constructor and nulled by onDestroy,
     * so it must not be used after destroy.
     */
    public QueryPlus $;
    /**
     * Controls dragging. When it is false, move events are still consumed but the margins never
     * change. At construction it takes the teacher/assistant role only if a live room exists;
     * otherwise it stays false.
     */
    protected boolean allowTouch;
    protected ShadowUtil boundView;
    protected OnWindowRepositionListener onWindowRepositionListener;
    private boolean isTvMode;
    /**
     * Touch point in view coordinates, recorded at ACTION_DOWN; each move measures its offset from
     * this point.
     */
    private int lastX, lastY;
    private int measuredParentWidth, measuredParentHeight;//父控件的大小
    private boolean controllable = true;
    private boolean needShowShadow = false;
    /**
     * An explicit child index; 0 means "use the view's real index in its parent" (see
     * getOrderInLayer).
     */
    private int zOrder = 0;
    private OnSingleTapListener onSingleTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    protected GestureDetector gestureDetector;
    /**
     * Movement added up since ACTION_DOWN. It acts as a drag threshold, so jitter during a tap
     * does not move the window.
     */
    private int offXAll;
    private int offYAll;
    /**
     * Target margins of the latest animateMoveTo. When a new move interrupts a running animation,
     * the view jumps here first.
     */
    private int lastTop;
    private int lastLeft;
    private ValueAnimator animatorX;

    private boolean isDestroy = false;

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Lifecycle lifecycle;

    /**
     * Order matters here. The context and lifecycle are set before doOnCreateView so subclasses
     * can use them. The view must exist before the shadow, listeners and TV setup touch it.
     * onViewCreated runs last, once everything is wired. A context that is not a RouterListener
     * throws RuntimeException.
     */
    public BaseWindow(Context context) {
        if (context instanceof RouterListener)
            routerListener = (RouterListener) context;
        else
            throw new RuntimeException("context not extend RouterListener");
        // When a subclass opts in, getTheme() is layered on top of the host context before the
        // view is inflated.
        if (isThemeContext())
            this.context = new ContextThemeWrapper(context, getTheme());
        else
            this.context = context;

        lifecycle = routerListener.getLifecycle();
        if (routerListener.getLiveRoom() != null) {
            allowTouch = hasTeacherOrAssistantAuth();
        }
        lifecycle.addObserver(this);
        doOnCreateView(this.context);
        this.$ = QueryPlus.with(this.view = onCreateView(this.context));
        // needShowShadow is read only here, so setNeedShowShadow affects the shadow only if it is
        // called from doOnCreateView or onCreateView.
        if (this.needShowShadow) boundView = ShadowUtil.setViewBoundShadow(view);
        view.setOnTouchListener(new WindowOnTouchListener());
        this.gestureDetector = new GestureDetector(view.getContext(), new WindowGestureDetector());
        // The tag points back to this window, so the window can be reached from its view.
        this.view.setTag(this);
        setTvMode(routerListener.isTvModel());
        onViewCreated(this.context);
    }

    protected int getTheme() {
        return R.style.BJYBaseLiveTheme;
    }

    protected boolean hasTeacherOrAssistantAuth() {
        return routerListener.getLiveRoom().isTeacherOrAssistant() ||
                routerListener.getLiveRoom().isGroupTeacherOrAssistant();
    }

    protected boolean isAdmin() {
        return false;
    }

    protected void showToastMessage(String msg) {
        if (view != null && view.getContext() != null)
            new ToastUtil(view.getContext()).setText(msg).create().show();
    }

    protected void doOnCreateView(Context context) {

    }

    protected abstract View onCreateView(Context context);

    protected void onViewCreated(Context context) {

    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public int getOrderInLayer() {
        // Returns zOrder when the view is detached or zOrder is nonzero; otherwise it returns the
        // view's sibling index. For example, zOrder 0 on the third child gives 2.
        ViewGroup parentViewGroup = getParentViewGroup();
        if (parentViewGroup == null) return this.zOrder;
        return this.zOrder == 0 ? parentViewGroup.indexOfChild(this.view) : this.zOrder;
    }

    @Override
    public void maximize() {
        // Replaces the params instead of editing them, so margins from dragging or moveTo are
        // dropped and the window fills its parent.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean controllable() {
        return this.controllable;
    }

    /**
     * Animates the FrameLayout margins to the target over 400 ms. One animator drives left
     * directly, and top is derived from the animated fraction. For example, srcTop 100 and dstTop
     * 300 at fraction 0.25 give 150.
     */
    private void animateMoveTo(int dstLeft, int dstTop) {
        if (view == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // If an animation is still running, the view first snaps to that animation's target, so
        // the new animation starts from the old end point and not from mid-flight.
        if (animatorX != null && animatorX.isRunning()) {
            params.leftMargin = lastLeft;
            params.topMargin = lastTop;
            animatorX.cancel();
            view.requestLayout();
        }
        lastLeft = dstLeft;
        lastTop = dstTop;
        int srcTop = params.topMargin;
        int deltaTop = dstTop - srcTop;
        animatorX = ValueAnimator.ofInt(params.leftMargin, dstLeft);
        animatorX.addUpdateListener(animation -> {
            params.leftMargin = (int) ((int) animation.getAnimatedValue());
            params.topMargin = (int) (srcTop + animation.getAnimatedFraction() * deltaTop);
            // Stops the animation if the view was dropped while it was running.
            if (view == null) animation.cancel();
            else view.requestLayout();
        });
        animatorX.setDuration(400);
        animatorX.start();
    }

    @Override
    public void moveTo(int x, int y) {
        moveTo(x, y, this.zOrder);
    }

    @Override
    public void moveTo(ILayer targetLayer) {
        ViewGroup parent = getParentViewGroup();
        if (parent != null) parent.removeView(view);
        targetLayer.addWindow(this);
    }

    @Override
    public void moveTo(int x, int y, int z) {

        // The margin animation always starts first. The reorder below runs only when z differs
        // from the stored zOrder.
        animateMoveTo(x, y);
        // The window has moved and that of The target Z has not changed
        if (this.zOrder == z) return;

        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
            // Re-adding at index z changes the drawing order. z must be a valid insert index for
            // the remaining children, or -1 to append.
            parent.addView(view, z);
        }
    }

    @Override
    public void moveTo(ILayer targetLayer, int x, int y) {
        // Compares the layer with the current parent. If they are the same, only the position
        // changes. Otherwise the window moves to the other layer and x and y are not applied here.
        if (targetLayer == getParentViewGroup()) moveTo(x, y);
        else {
            ViewGroup parent = getParentViewGroup();
            if (parent != null) parent.removeView(view);
            targetLayer.addWindow(this);
        }
    }

    @Override
    public void scaleTo(int width, int height) {
        // Edits the existing params in place, so margins are kept. Width and height may also be
        // MATCH_PARENT or WRAP_CONTENT.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public final ViewGroup getParentViewGroup() {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    protected boolean isThemeContext() {
        return false;
    }

    protected boolean canBringToForeground() {
        return false;
    }

    /**
     * The gesture detector sees each event first; if it consumes the event, the drag logic is
     * skipped. Every event that reaches the switch is consumed by returning true, so the view
     * keeps receiving the move stream.
     */
    protected boolean onTouchEvent(View v, MotionEvent event) {

        if (gestureDetector.onTouchEvent(event)) return true;

        int dx, dy;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Parent size is captured once per gesture and used as the clamp bounds for the
                // whole drag.
                if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
                    ViewGroup view = (ViewGroup) v.getParent();
                    measuredParentHeight = view.getMeasuredHeight();
                    measuredParentWidth = view.getMeasuredWidth();
                }

                offXAll = 0;
                offYAll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - lastX;
                dy = y - lastY;
                // Moves are only added up until either total reaches 50 px. For example, x steps
                // of 20, 20 and 15 reach totals 20, 40 and 55 without moving the window, and
                // movement starts on the next event.
                if (Math.abs(offXAll) < 50 && Math.abs(offYAll) < 50) {// this trick is to avoid accidentally move that happen on click
                    offXAll += dx;
                    offYAll += dy;
                    return true;
                }
                // Clamps dx so the view's edges stay inside the parent. For example, left 10 with
                // dx -30 becomes dx -10; dy is clamped the same way against the parent height.
                if (v.getLeft() + dx < 0) { // avoid the document move outside parent view
                    dx = -v.getLeft();
                } else if (v.getRight() + dx > measuredParentWidth) {
                    dx = measuredParentWidth - v.getRight();
                }
                if (v.getTop() + dy < 0) {
                    dy = -v.getTop();
                } else if (v.getBottom() + dy > measuredParentHeight) {
                    dy = measuredParentHeight - v.getBottom();
                }

                // Dragging changes margins, so it needs FrameLayout params. After each step the
                // listener receives the new left and top margins.
                if (allowTouch && this.view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                    layoutParams.leftMargin += dx;
                    layoutParams.topMargin += dy;
                    this.view.setLayoutParams(layoutParams);
                    if (onWindowRepositionListener != null)
                        onWindowRepositionListener.onWindowMove(layoutParams.leftMargin, layoutParams.topMargin);
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return true;
    }

    public String getString(int resId) {
        return view.getContext().getString(resId);
    }

    protected String getString(int resId, Object... formatArgs) {
        return view.getContext().getString(resId, formatArgs);
    }

    public void setNeedShowShadow(boolean need) {
        this.needShowShadow = need;
    }

    public void bringToForeground() {
        if (view != null) {
            view.bringToFront();
        }
    }

    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.onSingleTapListener = singleTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.onDoubleTapListener = doubleTapListener;
    }

    protected void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isDestroy = true;
        compositeDisposable.dispose();
        if (onWindowRepositionListener != null) {
            onWindowRepositionListener = null;
        }
        view.setOnKeyListener(null);
        ViewGroup parent = getParentViewGroup();
        if (parent != null) parent.removeView(view);
        lifecycle = null;
        $ = null;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Unlike dispose in onDestroy, clear() ends the current subscriptions but leaves the container
     * usable for new ones.
     */
    protected void unSubscribe() {
        compositeDisposable.clear();
    }

    /**
     * Builds a background with a 2 dp border that uses the theme's product colour while focused
     * and is transparent otherwise. The first state set that matches wins, so the focused entry
     * must come first.
     */
    protected Drawable getCommonFocusableDrawable(int solidColor) {
        return new DrawableBuilder()
                .strokeColorStateList(
                        new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_focused},
                                        new int[]{-android.R.attr.state_focused}
                                },
                                new int[]{
                                        ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color),
                                        Color.TRANSPARENT}
                        )
                )
                .strokeWidth(DisplayUtils.dip2px(context, 2.0f))
                .solidColor(solidColor)
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    protected void handleBackKey() {
    }

    /**
     * Acts only on ACTION_DOWN of mapped keys. BACK calls handleBackKey and consumes the event;
     * SELECT and NAVIGATION move focus. Key-up events and unmapped codes return false, so they
     * fall through to default handling.
     */
    public boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && KEY_EVENT_ACTIONS.containsKey(keyCode))
            switch (KEY_EVENT_ACTIONS.get(keyCode)) {
                case BACK:
                    handleBackKey();
                    return true;
                case SELECT:
                case NAVIGATION:
                    return handleNavigationKey(view);
            }
        return false;

    }

    private boolean handleNavigationKey(View view) {

        // The cast requires the view to be a ViewGroup. The search looks for the next focusable
        // after the view itself, inside that view.
        View upView = FocusFinder.getInstance().findNextFocus(((ViewGroup) view), view, View.FOCUS_FORWARD);
        // With no next focusable, this falls back to the second entry from addFocusables. With one
        // or no focusables it returns false.
        if (upView == null) {
            ArrayList<View> list = new ArrayList<>();
            view.addFocusables(list, View.FOCUS_FORWARD);
            if (list.size() > 1)
                return list.get(1).requestFocus(View.FOCUS_FORWARD);
            return false;
        }
        boolean isSuccess = upView.requestFocus(View.FOCUS_FORWARD);

        return isSuccess;
    }

    public boolean handleChildBackKey() {
        // Asks the root view to take focus and returns whether it did.
        return view.requestFocus(View.FOCUS_BACKWARD);
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /**
     * In TV mode the root gets a new id, and its four directional next-focus ids point to itself.
     * Key events are routed to handleKeyEvent. Passing false only records the flag and does not
     * undo an earlier true.
     */
    public void setTvMode(boolean isTvMode) {
        this.isTvMode = isTvMode;
        if (isTvMode) {
            view.setId(View.generateViewId());
            view.setFocusableInTouchMode(false);
            view.setFocusable(true);
            view.setNextFocusUpId(view.getId());
            view.setNextFocusRightId(view.getId());
            view.setNextFocusLeftId(view.getId());
            view.setNextFocusDownId(view.getId());
            view.setOnKeyListener(this::handleKeyEvent);
        }
    }

    public boolean isTvMode() {
        return isTvMode;
    }

    public boolean requestFocus() {
        return view.requestFocus(View.FOCUS_FORWARD);
    }

    /**
     * onWindowMove receives the new left and top margins after each drag step.
     */
    public interface OnWindowRepositionListener {
        void onWindowMove(int left, int top);

        void OnWindowScale(int width, int height);
    }

    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent event);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent event);
    }

    public enum KeyEventSymbolize {
        BACK, SELECT, NAVIGATION
    }

    private class WindowGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isDestroy) return false;
            if (canBringToForeground()) {
                bringToForeground();
            }
            // The default returns false, so the detector does not consume ACTION_DOWN and
            // onTouchEvent still records the drag start.
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isDestroy) return false;
            if (onSingleTapListener != null) {
                onSingleTapListener.onSingleTapUp(e);
            }
            // Returning true makes the detector consume the tap's ACTION_UP.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap(e);
            }
            return true;
        }
    }

    private class WindowOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchEvent(v, event);
        }
    }

}
