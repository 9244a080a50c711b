/*
 * Shows a landscape-only side panel listing key frames, which slides in and out horizontally when
 * its bookmark button is tapped. A -80040 custom event installs a KeyFrameAdapter and fills it
 * from a serialized KeyFrameModel. Player and component events with an int_data value are passed
 * to the adapter's update. Tapping an item converts its H:MM:SS offset to whole seconds and posts
 * a seek request 300 ms later, replacing any request still waiting. The open and close animations
 * are built after layout because they slide by the container's measured width.
 */
package com.baijiayun.videoplayer.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.utils.drawable.DrawableBuilder;
import com.baijiayun.videoplayer.ui.widget.adapter.BaseAdapter;
import com.baijiayun.videoplayer.ui.widget.adapter.KeyFrameAdapter;

import java.util.List;

public class KeyFrameComponent extends BaseComponent {

    private RecyclerView keyframeRecycler;
    private ImageView bookmarkIv;
    private FrameLayout recyclerContainer;
    private BaseAdapter<?> adapter;
    private AnimatorSet openAnimatorSet, closeAnimatorSet;
    /**
     * isOpened starts true, so the panel first appears open with the right-pointing icon.
     */
    private boolean isAnimating, isOpened = true;
    private Drawable leftIcon, rightIcon;

    public KeyFrameComponent(Context context, boolean isLandscape) {
        super(context);
        this.isLandscape = isLandscape;
        initBookMarkDrawable(context);
        initView(context);
    }

    /**
     * rightIcon is the back icon rotated 180 degrees, so the two icons point opposite ways.
     */
    private void initBookMarkDrawable(Context context) {
        leftIcon = ContextCompat.getDrawable(context, R.drawable.bjy_pb_icon_player_back);
        Matrix matrix = new Matrix();
        matrix.postRotate(180f);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bjy_pb_icon_player_back);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight(), matrix, true);
        rightIcon = new BitmapDrawable(context.getResources(), resizeBmp);
    }

    private void initView(Context context) {
        bookmarkIv = findViewById(R.id.keyframe_bookmark);
        recyclerContainer = findViewById(R.id.keyframe_recycler_container);
        keyframeRecycler = findViewById(R.id.keyframe_recycler);
        keyframeRecycler.setLayoutManager(new LinearLayoutManager(context));

        int corner = DisplayUtils.dip2px(context, 4);
        bookmarkIv.setBackground(
                new DrawableBuilder()
                        .solidColor(Color.parseColor("#cc313847"))
                        .cornerRadii(corner, 0, 0, corner)
                        .build());
        if (isOpened) {
            bookmarkIv.setImageDrawable(rightIcon);
        } else {
            bookmarkIv.setImageDrawable(leftIcon);
        }
        recyclerContainer.setBackgroundColor(Color.parseColor("#cc313847"));

        bookmarkIv.setOnClickListener(v -> {
            // Taps during an animation are ignored; isOpened only changes when an animation ends.
            if (isAnimating) return;
            if (isOpened) {
                // The opposite animation is cancelled and translationX is set to the start value,
                // so the slide always begins from a known place.
                openAnimatorSet.cancel();
                getView().setTranslationX(0);
                closeAnimatorSet.start();
            } else {
                closeAnimatorSet.cancel();
                getView().setTranslationX(recyclerContainer.getWidth());
                openAnimatorSet.start();
            }
        });
        updateShowState(true);
    }

    private void updateShowState(boolean isShow) {
        // The view is shown only in landscape; any other case hides it.
        if (isLandscape && isShow) {
            getView().setVisibility(View.VISIBLE);
            if (openAnimatorSet == null || closeAnimatorSet == null) {
                // Posting waits for layout so getMeasuredWidth() is nonzero; the animations are
                // built only once, while either is still missing.
                recyclerContainer.post(this::initAnimation);
            }
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    private void initAnimation() {
        isAnimating = false;
        closeAnimatorSet = new AnimatorSet();
        int measuredWidth = recyclerContainer.getMeasuredWidth();

        // Closing slides the whole view right by the container width, leaving only the bookmark in
        // view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(), "translationX", 0, measuredWidth);
        closeAnimatorSet.setDuration(300).play(objectAnimator);
        closeAnimatorSet.setInterpolator(new LinearInterpolator());
        closeAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                recyclerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is hidden once it is off-screen, and the icon flips to invite
                // reopening.
                recyclerContainer.setVisibility(View.INVISIBLE);
                bookmarkIv.setImageDrawable(leftIcon);
                isAnimating = false;
                isOpened = false;
            }
        });

        openAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(getView(), "translationX", measuredWidth, 0);
        openAnimatorSet.setDuration(300).play(objectAnimator2);
        openAnimatorSet.setInterpolator(new LinearInterpolator());
        openAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                recyclerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bookmarkIv.setImageDrawable(rightIcon);
                isAnimating = false;
                isOpened = true;
            }
        });
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        super.onPlayerEvent(event, bundle);
        if (event == -99019) {
            // adapter stays null until a -80040 custom event installs one, so earlier updates are
            // dropped.
            if (adapter != null) adapter.update(bundle.getInt("int_data"));
        }
    }

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
        super.onComponentEvent(eventCode, bundle);
        switch (eventCode) {
            case -80034:
                updateShowState(bundle.getBoolean("bool_data"));
                break;
            case -80002:
                if (adapter != null) adapter.update(bundle.getInt("int_data"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        super.onCustomEvent(eventCode, bundle);
        switch (eventCode) {
            case -80040:
                updateAdapter(eventCode);
                List<? extends KeyFrameBean> list = getList(eventCode, bundle);
                // With no list, or no adapter set on the RecyclerView, the whole component is
                // hidden.
                if (keyframeRecycler.getAdapter() == null || list == null) {
                    getView().setVisibility(View.GONE);
                    break;
                }
                adapter.setData(list);
                break;
            case -80006:
                updateShowState(true);
                break;
            default:
                break;
        }
    }

    /**
     * 更新adapter类型
     */
    private void updateAdapter(int eventCode) {
        if (eventCode != -80040)
            return;
        BaseAdapter<?> adapter = (BaseAdapter<?>) keyframeRecycler.getAdapter();
        // An existing adapter is kept only if its class is exactly KeyFrameAdapter; otherwise a
        // new one is built with the duration known at this moment.
        if (adapter == null || adapter.getClass() != KeyFrameAdapter.class) {
            KeyFrameAdapter keyFrameAdapter = new KeyFrameAdapter(getContext(), getStateGetter().getDuration(),
                    (item) -> {
                        // Offsets are rounded up to whole seconds: "01:02:03" gives 3723000 ms,
                        // which is 3723.
                        mSeekProgress = (int) Math.ceil(timeToMillis(item.timeOffset) / 1000.0);
                        // Removing the pending runnable before reposting means rapid taps within
                        // 300 ms seek only to the last one.
                        keyframeRecycler.removeCallbacks(mSeekEventRunnable);
                        keyframeRecycler.postDelayed(mSeekEventRunnable, 300);
                        return null;
                    });
            keyframeRecycler.setAdapter(keyFrameAdapter);
            keyFrameAdapter.bindRecycler(keyframeRecycler);
            this.adapter = keyFrameAdapter;
        }
    }

    /**
     * -1 means no seek target yet, so the runnable does nothing.
     */
    private int mSeekProgress = -1;
    private Runnable mSeekEventRunnable = () -> {
        if (mSeekProgress < 0) {
            return;
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", mSeekProgress);
        requestSeek(bundle);
    };

    /**
     * Expects exactly three colon-separated integer fields; the 1000L factors make the sum long.
     * For example, "00:10:05" gives 605000.
     */
    public long timeToMillis(String time) {
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int min = Integer.parseInt(split[1]);
        int second = Integer.parseInt(split[2]);
        return hour * 60 * 60 * 1000L + min * 60 * 1000L + second * 1000L;
    }

    /**
     * 获取数据
     */
    private List<? extends KeyFrameBean> getList(int eventCode, Bundle bundle) {
        // Only -80040 carries a KeyFrameModel under "key_frame_model"; other codes give null.
        if (eventCode == -80040) {
            KeyFrameModel keyFrameModel = (KeyFrameModel) bundle.getSerializable("key_frame_model");
            return keyFrameModel.list;
        }
        return null;
    }

    @Override
    protected View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_keyframe_component, null);
    }

    @Override
    protected void setKey() {
        // Identifies this component by a fixed key string.
        this.key = "keyframe_sign_component";
    }
}
