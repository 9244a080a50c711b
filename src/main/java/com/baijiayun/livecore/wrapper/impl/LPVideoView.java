/*
 * Holds the engine's canvas view for a remote stream in a frame layout, filling it completely, and
 * turns the chosen aspect ratio into the canvas's render mode. setCanvas swaps canvases, taking
 * the new view out of any former parent first, while setAspectRatio can come before or after a
 * canvas, since the mode is applied whenever both are present.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;

/**
 * The view a remote user's video is played into (LPPlayer.playVideo): it holds the RTC engine's
 * canvas of the stream, and hands its aspect ratio on to it as the render mode.
 */
public class LPVideoView extends FrameLayout {
    private BJYRtcEngine.BJYVideoCanvas canvas;
    /**
     * Fit unless Fill is set; any value but Fill renders as Fit.
     */
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private boolean zOrderMediaOverlay;
    private int waterMarkVisibility = View.INVISIBLE;

    public LPVideoView(Context context) {
        super(context);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the canvas (null: none) in place of the one shown before. */
    void setCanvas(BJYRtcEngine.BJYVideoCanvas canvas) {
        // The old canvas's view is removed even when the same canvas is set again; it is then
        // added back.
        if (this.canvas != null) {
            removeView(this.canvas.getView());
        }
        this.canvas = canvas;
        if (canvas != null) {
            View view = canvas.getView();
            // A view can have only one parent, so it is taken out of the one it was in, another
            // video view for example, before being added here; addView would throw otherwise.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            applyAspectRatio();
        }
    }

    BJYRtcEngine.BJYVideoCanvas getCanvas() {
        return canvas;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        if (canvas != null) {
            canvas.setRenderMode(aspectRatio == LPConstants.LPAspectRatio.Fill
                    ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit);
        }
    }

    /** The video is drawn over the other media surfaces of the window. */
    public void setZOrderMediaOverlay(boolean overlay) {
        zOrderMediaOverlay = overlay;
    }

    public void setWaterMarkVisibility(int visibility) {
        waterMarkVisibility = visibility;
    }
}
