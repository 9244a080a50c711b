/*
 * Adds nothing to LPVideoView except its own type for the camera preview, with constructors for
 * code and for XML inflation.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view the local camera is previewed in (LPRecorder.setPreview).
 */
public class LPCameraView extends LPVideoView {
    public LPCameraView(Context context) {
        super(context);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
