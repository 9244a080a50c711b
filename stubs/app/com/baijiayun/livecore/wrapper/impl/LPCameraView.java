/*
 * Stand-in for the camera's render view (a surface the native engine draws the local camera
 * into, not runnable here): a plain view that keeps whether the recorder previews into it and
 * shows that as a solid colour.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LPCameraView extends View {
    private boolean previewing;

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /** The recorder shows (true) or stops showing the camera here. */
    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
        setBackgroundColor(previewing ? Color.rgb(0x2e, 0x7d, 0x32) : Color.DKGRAY);
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
