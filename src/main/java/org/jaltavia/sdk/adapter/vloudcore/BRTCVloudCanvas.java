/*
 * Wraps the engine's renderer view and applies fill mode, rotation and mirror to it as well as
 * storing them. setViewContainer moves the renderer into an app container, and clearAllViews takes
 * it out on the UI thread.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.webrtc.sdk.VloudViewRenderer;

/**
 * The canvas a stream draws into: the engine's renderer view, placed in the app's container.
 */
class BRTCVloudCanvas extends BRTCVideoView {
    private final VloudViewRenderer renderer;

    BRTCVloudCanvas(Context context) {
        renderer = new VloudViewRenderer(context);
    }

    @Override
    public View getView() {
        return renderer;
    }

    void setIsPreview(boolean isPreview) {
        renderer.setPreview(isPreview);
    }

    void setAttachedName(String name) {
        renderer.setName(name);
    }

    void setEnableVideoColored(boolean enable) {
        renderer.setColoredBackground(enable);
    }

    /**
     * Puts the renderer in the container, in place of any renderer it held before.
     */
    void setViewContainer(View container) {
        // A container that is not a ViewGroup is ignored, and the renderer stays where it was.
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        // Clears whatever the container held, such as another stream's renderer.
        group.removeAllViews();
        // A view can have only one parent; adding it while it is still attached elsewhere throws
        // IllegalStateException.
        if (renderer.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        }
        group.addView(renderer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the renderer out of its container, on the main thread (the engine's thread calls this
     * too); a container given since keeps it.
     */
    void clearAllViews() {
        // The parent is read on the calling thread, but the removal runs on the UI thread, the
        // only thread allowed to change the view tree.
        ViewParent parent = renderer.getParent();
        Runnable remove = () -> {
            if (parent instanceof ViewGroup && renderer.getParent() == parent) {
                ((ViewGroup) parent).removeView(renderer);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            remove.run();
        } else {
            new Handler(Looper.getMainLooper()).post(remove);
        }
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        super.setRenderMode(mode);
        // Only Fill scales the video to fill the view; Fit and any other mode do not.
        renderer.setScaleFill(mode == BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
    }

    @Override
    public void setRenderRotation(int rotation) {
        super.setRenderRotation(rotation);
        renderer.setRotation(rotation);
    }

    @Override
    public void setMirror(boolean horizontal, boolean vertical) {
        super.setMirror(horizontal, vertical);
        // A scale of -1 flips the view about its pivot, which is its centre by default; 1 restores
        // it.
        renderer.setScaleX(horizontal ? -1f : 1f);
        renderer.setScaleY(vertical ? -1f : 1f);
    }
}
