/*
 * Attached as a video sink, it passes the first frame's rotated width and height, together with
 * its canvas, to the RenderCallback and ignores every later frame.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

/**
 * A sink on a stream that reports the first frame's size for its view, once.
 */
class FirstRenderListener implements VideoSink {
    private final RenderCallback callback;
    private final BRTCAdaptCanvas canvas;
    private boolean rendered;

    FirstRenderListener(RenderCallback callback, BRTCAdaptCanvas canvas) {
        this.callback = callback;
        this.canvas = canvas;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // The flag is set under the lock so that frames arriving together report only once; the
        // callback runs outside the lock.
        synchronized (this) {
            if (rendered) {
                return;
            }
            rendered = true;
        }
        callback.onFrameSize(frame.getRotatedWidth(), frame.getRotatedHeight(), canvas);
    }
}
