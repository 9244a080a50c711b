/*
 * Sits between the app and the renderer. The app gets this container view and places it, and the
 * SDK later puts into it the canvas it builds for a stream. The wrapper keeps that canvas, the
 * stream's name and the colour flag.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.jaltavia.sdk.BRTCVideoView;

/**
 * The view handed in by the app: a FrameLayout that holds the renderer canvas the SDK sets up
 * for the stream drawn into it.
 */
public class BRTCAdaptCanvas extends BRTCVideoView {
    private final Context context;
    private final FrameLayout container;
    /**
     * Null until setCanvas is called, so getCanvas returns null before then.
     */
    private BRTCVideoView canvas;
    private String attachedName;
    private boolean enableVideoColored;

    public BRTCAdaptCanvas(Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return container;
    }

    public BRTCVideoView getCanvas() {
        return canvas;
    }

    public void setCanvas(BRTCVideoView canvas) {
        this.canvas = canvas;
    }

    public void setAttachedName(String name) {
        attachedName = name;
    }

    public void setEnableVideoColored(boolean enable) {
        enableVideoColored = enable;
    }
}
