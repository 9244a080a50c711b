package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * Hands the local stream's frames to the app's video frame listener, when one is set.
 */
class BRTCVideoFrameListener implements VloudStream.LocalVideoFrameListener {
    private volatile BRTCListener.BRTCVideoFrameListener listener;

    void setListener(BRTCListener.BRTCVideoFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public int onProcessVideoFrame(int textureId, int width, int height) {
        BRTCListener.BRTCVideoFrameListener current = listener;
        return current == null ? textureId : current.onProcessVideoFrame(textureId, width, height);
    }
}
