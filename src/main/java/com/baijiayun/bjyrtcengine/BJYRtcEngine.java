/*
 * Gives the host one factory for an engine adapter and the canvas type that video is drawn in.
 * createEngine builds a fresh BRTCAdapter on every call, with nothing shared between calls, and
 * hosts then work through the BaseAdapter methods. Each canvas owns its own BRTCAdaptCanvas view
 * and pushes render-mode changes to the listeners registered on it.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

/**
 * The RTC engine facade: the adapter a host drives, and the facade's types.
 */
public class BJYRtcEngine {

    /**
     * The engine adapter a host drives: the BRTC engine's.
     */
    public static BaseAdapter createEngine(Context context) {
        return new BRTCAdapter(context);
    }

    /**
     * A view showing one user's video, as the host gets it from createVideoCanvas.
     */
    public static class BJYVideoCanvas {
        /**
         * Called synchronously, on the thread that calls setRenderMode.
         */
        public interface VideoRenderModeChangedListener {
            void onVideoRenderModeChanged(BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode mode);
        }

        private final String uid;
        private final boolean local;
        private final BJYRtcCommon.BJYEngineType engineType;
        private final BRTCAdaptCanvas brtcCanvas;
        private final List<VideoRenderModeChangedListener> renderModeListeners = new CopyOnWriteArrayList<>();
        /**
         * Zero until a caller sets it; the canvas never sets it itself.
         */
        private int sessionType;
        /**
         * Fit until setRenderMode is called.
         */
        private BJYRtcCommon.BJYRtcRenderMode renderMode = BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit;

        public BJYVideoCanvas(Context context, String uid, boolean local, BJYRtcCommon.BJYEngineType engineType) {
            this.uid = uid;
            this.local = local;
            this.engineType = engineType;
            // The wrapped view is created with the canvas and never replaced, so getBRTCCanvas and
            // getView always refer to the same view.
            this.brtcCanvas = new BRTCAdaptCanvas(context);
        }

        public String getUid() {
            return uid;
        }

        public boolean isLocal() {
            return local;
        }

        public int getSessionType() {
            return sessionType;
        }

        public void setSessionType(int sessionType) {
            this.sessionType = sessionType;
        }

        public BRTCVideoView getBRTCCanvas() {
            return brtcCanvas;
        }

        /**
         * The view to put in the layout.
         */
        public View getView() {
            return brtcCanvas.getView();
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return renderMode;
        }

        /**
         * Listeners are notified every time, even when the mode is unchanged. The copy-on-write
         * list lets a listener add another during notification, but the new one is not called in
         * that round.
         */
        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode mode) {
            renderMode = mode;
            for (VideoRenderModeChangedListener listener : renderModeListeners) {
                listener.onVideoRenderModeChanged(this, mode);
            }
        }

        public void addVideoRenderModeChangedListener(VideoRenderModeChangedListener listener) {
            renderModeListeners.add(listener);
        }
    }
}
