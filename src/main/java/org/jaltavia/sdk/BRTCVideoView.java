/*
 * Records a video view's fill mode, rotation and mirror flags; subclasses supply the Android view
 * and can override the setters to apply each change to that view as well as store it.
 */
package org.jaltavia.sdk;

import android.view.View;

/**
 * A view that video is drawn into, with its fill mode, rotation and mirror state.
 */
public abstract class BRTCVideoView {
    /**
     * Fit until setRenderMode is called.
     */
    private BRTCDef.BRTCVideoFillMode renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
    private int renderRotation;
    private boolean mirrorHorizontal;
    private boolean mirrorVertical;

    public abstract View getView();

    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        renderMode = mode;
    }

    public BRTCDef.BRTCVideoFillMode getRenderMode() {
        return renderMode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setMirror(boolean horizontal, boolean vertical) {
        mirrorHorizontal = horizontal;
        mirrorVertical = vertical;
    }

}
