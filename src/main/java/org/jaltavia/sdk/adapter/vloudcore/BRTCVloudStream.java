/*
 * Tracks the render state of one media stream: its user and stream identity and availability flags
 * (held in a BRTCStream), its video views, fill mode, mirror mode and the VloudStream that
 * supplies frames. Each view's VideoSink, plus an optional first-render sink and frame-saving
 * sink, is attached to whichever VloudStream is set at the time. If no stream is set yet, views
 * still join the list, and setVloudStream attaches their sinks once a stream arrives and moves
 * them when it changes. Fill mode and mirror mode are stored so that views added later get the
 * same settings. Availability callbacks reach the listener only when a stored flag changes, and
 * equality by user id and stream type lets instances serve as map keys.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.ContextUtils;
import com.baijiayun.VideoSink;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDef.BRTCVideoStreamType;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.InternalConstant.BRTCStreamState;
import org.jaltavia.sdk.adapter.InternalConstant.BRTC_VIDEO_MIRROR_MODE;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.video.VideoFrameSaver;

class BRTCVloudStream {
    private static final String TAG = "BRTCVloudStream";
    /**
     * Created on the first dumpVideoFrame call and attached as an extra sink. It is discarded
     * whenever setFirstRenderCallback replaces or clears the first-render sink.
     */
    private VideoFrameSaver frameSaver;
    private BRTCStream brtcStream;
    private VloudStream vloudStream;
    /**
     * An extra sink that is not a view, set through setFirstRenderCallback; setVloudStream moves
     * it between streams along with the view sinks.
     */
    private VideoSink firstRenderVideoSink;
    /**
     * The camera side from the last setMirrorMode flags; it only affects the
     * FRONT_HORIZONTAL_REAR_NONE mode.
     */
    private boolean isFrontCamera;

    private BRTCDef.BRTCVideoFillMode renderMode;
    private BRTCVideoStreamType streamType; // 辅流 or 主流
    private BRTCStreamState streamState =  BRTCStreamState.INITED;
    /**
     * Lookups compare references (see findCanvas), so two distinct but equal views can both be
     * held.
     */
    private final List<BRTCVideoView> canvasList = new ArrayList<>();

    private BRTC_VIDEO_MIRROR_MODE mirrorMode = BRTC_VIDEO_MIRROR_MODE.NONE;

    //订阅的有效性
    private boolean isSendSubscribe;
    private boolean isSendPublish;
    public BRTCVloudStream(String userId, String streamId) {
        brtcStream = new BRTCStream(userId, streamId);
        renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        streamType = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
        LogUtil.i(TAG, "Ctor, uid=" + userId + ", streamId=" + streamId);
    }

    /**
     * Returns false when no stream is set or addRender throws IllegalStateException. Nothing is
     * queued in that case: the sink reaches a stream only if setVloudStream later walks a list or
     * field that still holds it.
     */
    private boolean checkAndAddVideoSink(VideoSink render) {
        // This method is used to check and add rendering view into vloudstream object.
        // It will return true when the add operation is succeeded, otherwise return false.
        try {
            LogUtil.d(TAG, "vloudStream: "+vloudStream);
            if (vloudStream != null) {
                vloudStream.addRender(render);
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkAndRemoveVideoSink(VideoSink render) {
        try {
            if (vloudStream != null) {
                vloudStream.removeRender(render);
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the wrapped canvas of each BRTCAdaptCanvas entry and drops other types with a warning;
     * a null argument just empties the list. No sinks are attached or detached here, so the
     * current stream is left as it was.
     */
    public void setCanvasList(List<BRTCVideoView> listCanvas) {
        canvasList.clear();   // Clear all views before we add render view
        if (listCanvas != null) {
            for (BRTCVideoView v : listCanvas) {
                if (v instanceof BRTCAdaptCanvas) {
                    canvasList.add(((BRTCAdaptCanvas)v).getCanvas());
                } else {
                    LogUtil.w(TAG, "listCanvas is not instanceof BRTCAdaptCanvas");
                }
            }
        }

    }
    /**
     * Returns the live list, so changes made by callers also change which sinks setVloudStream
     * moves.
     */
    public List<BRTCVideoView> getCanvasList() { return canvasList; }

    /**
     * Switching from stream A to stream B first calls this method with null, which detaches every
     * sink from A and clears the field. Only then is B assigned and the view and first-render
     * sinks attached. The frame saver is not moved. Passing the same instance does nothing.
     */
    public void setVloudStream(VloudStream stream) {
        if (vloudStream == stream) return;

        LogUtil.d(TAG, "vloudStream != stream stream:"+stream);
        if (stream != null) {
            // Stream is assigned before the loop because checkAndAddVideoSink reads the field; the
            // previous stream, if any, has its view and first-render sinks removed first.
            if (vloudStream != null) setVloudStream(null);
            this.vloudStream = stream;
            for (BRTCVideoView v : canvasList) {
                LogUtil.d("RePubDebug","canvas="+v);
                if (v==null) continue;
                checkAndAddVideoSink((VideoSink)v.getView());
            }
            if (firstRenderVideoSink != null) {
                checkAndAddVideoSink(firstRenderVideoSink);
            }

        } else {
            // Remove render view from old stream object
            for (BRTCVideoView  v: canvasList) {
                // Clear all render view from old vloudstream object
                if (v==null) continue;
                checkAndRemoveVideoSink((VideoSink)v.getView());
            }
            if (firstRenderVideoSink != null ) {
                vloudStream.removeRender(firstRenderVideoSink);
            }

            // Clear the original vloudstream object
            this.vloudStream = stream;
        }
    }

    public VloudStream getVloudStream() {
        return vloudStream;
    }
    public BRTCStream getBRTCStream() { return brtcStream; }

    /**
     * Views are updated only when the mode changes. The stored value is what addRenderCanvas
     * applies to views added later.
     */
    public void setRenderMode(BRTCDef.BRTCVideoFillMode fillMode) {
        if (renderMode != fillMode) {
            renderMode = fillMode;

            for (BRTCVideoView o : canvasList) {
                o.setRenderMode(fillMode);
            }
        }
    }

    /**
     * Rotation is not stored, so views added afterwards keep their own rotation.
     */
    public void setRenderRotation(int rotation)
    {
        for (BRTCVideoView  o : canvasList) {
            if (o != null) {
                o.setRenderRotation(rotation);
            }
        }
    }

    /**
     * Returns the same reference or null, which makes this a membership test by identity.
     */
    public BRTCVideoView findCanvas(BRTCVideoView canvas) {
        for (int i = 0; i < canvasList.size(); ++i) {
            BRTCVideoView v = canvasList.get(i);
            if (canvas == v) {
                return v;
            }
        }

        return null;
    }

    /**
     * Detaches each view's sink, clears the views of each BRTCVloudCanvas, empties the list and
     * drops the first-render sink. The frame saver stays attached.
     */
    public void clearAllCanvas() {
        LogUtil.i(TAG, "Clear all canvas(" + canvasList.size() + ") for stream " + getStreamId());

        for (BRTCVideoView o : canvasList) {
            if (o != null)
            {
                checkAndRemoveVideoSink((VideoSink) o.getView());

                if (o instanceof BRTCVloudCanvas) {
                    ((BRTCVloudCanvas) o).clearAllViews();
                }
            }
        }
        canvasList.clear();

        if (firstRenderVideoSink != null) {
            checkAndRemoveVideoSink(firstRenderVideoSink);
            firstRenderVideoSink = null;
        }
    }

    /**
     * Returns the list size after the call in every path. Repeated canvases, and canvases that are
     * not a BRTCVloudCanvas or have a null view (null included), leave the list unchanged.
     */
    public int addRenderCanvas(BRTCVideoView canvas) {
        if (findCanvas(canvas) != null) {
            LogUtil.w(TAG, "Does not need to add this canvas since it exist in the list");
            return canvasList.size();
        }

        if ((!(canvas instanceof BRTCVloudCanvas)) || canvas.getView() == null) {
            LogUtil.e(TAG, "Cannot add due to invalid canvas object (null or wrong type)");
            return canvasList.size();
        }

        BRTCDef.BRTCVideoFillMode oFillMode = canvas.getRenderMode();
        if ( oFillMode != renderMode ) {
            canvas.setRenderMode(renderMode);
        }

        // For example, FRONT_HORIZONTAL_REAR_NONE with isFrontCamera true gives (true, false), and
        // HORIZONTAL_VERTICAL gives (true, true).
        canvas.setMirror(
                mirrorMode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL
                || mirrorMode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL
                || (mirrorMode == BRTC_VIDEO_MIRROR_MODE.FRONT_HORIZONTAL_REAR_NONE && isFrontCamera),
                mirrorMode == BRTC_VIDEO_MIRROR_MODE.VERTICAL
                || mirrorMode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL);

        // With no stream set this attach fails quietly, but the view is still listed, so a later
        // setVloudStream attaches it.
        checkAndAddVideoSink((VideoSink)canvas.getView());

        canvasList.add(canvas);

        return canvasList.size();
    }

    /**
     * A null canvas returns at once, and a canvas not found in the list is left alone, so
     * removeRender is only called for sinks this list added.
     */
    public int removeRenderCanvas(BRTCVideoView oCanvas) {
        BRTCVideoView oListCanvas = findCanvas(oCanvas);

        if (oCanvas == null) return canvasList.size();
        if (oListCanvas != null) {   //  Prevent removeRender render without add
            checkAndRemoveVideoSink((VideoSink)oCanvas.getView());
            if (oListCanvas instanceof BRTCVloudCanvas) {
                ((BRTCVloudCanvas) oListCanvas).clearAllViews();
            }

            canvasList.remove(oListCanvas);
        }
        return canvasList.size();
    }

    /**
     * Handing in the current sink does nothing. Any other value detaches the old sink and discards
     * the frame saver, so a later dumpVideoFrame builds a new one. Null only clears.
     */
    public void setFirstRenderCallback(VideoSink render) {
        if (firstRenderVideoSink == render) return;

        if (firstRenderVideoSink != null) {  // We always set to null when updating first render view
            checkAndRemoveVideoSink((VideoSink)firstRenderVideoSink);
            firstRenderVideoSink = null;
        }
        if (frameSaver != null) {  // We always set to null when updating first render view
            checkAndRemoveVideoSink(frameSaver);
            frameSaver = null;
        }
        if (render != null) {
            firstRenderVideoSink = render;
            checkAndAddVideoSink(firstRenderVideoSink);
        }
    }

    /**
     * The saver is built once, using the app's external files directory and the user id, and
     * attached to the current stream. Each call then runs startSave on the same saver.
     */
    public void dumpVideoFrame() {
        if (frameSaver == null) {
            String saveFileFolder = ContextUtils.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
            frameSaver = new VideoFrameSaver(saveFileFolder, getUserId());
            checkAndAddVideoSink(frameSaver);
        }
        frameSaver.startSave();
    }

    /**
     * If addRenderCanvas throws IllegalStateException, the first-render callback is not set.
     */
    public void renderCanvas(BRTCVideoView brtcVideoView, VideoSink vloudVideoSink) {
        try {
            addRenderCanvas(brtcVideoView);
            setFirstRenderCallback(vloudVideoSink);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * streamsProperty is a bitmask. isFrontCamera is updated before the early return, so views
     * added later see the current camera side even when the mode is unchanged. FORCE_UPDATE_FLAG
     * is what reapplies an unchanged mode to existing views, for example
     * FRONT_HORIZONTAL_REAR_NONE after only the camera side changed.
     */
    public void setMirrorMode(BRTC_VIDEO_MIRROR_MODE mode, int streamsProperty) {
        boolean isFrontPipeline = ((streamsProperty & InternalConstant.FRONT_CAMERA_FLAG) == InternalConstant.FRONT_CAMERA_FLAG);
        boolean isForceUpdate = ((streamsProperty & InternalConstant.FORCE_UPDATE_FLAG) == InternalConstant.FORCE_UPDATE_FLAG);
        isFrontCamera = isFrontPipeline;

        if (mode == mirrorMode && !isForceUpdate) {
            return;
        }
        LogUtil.i(TAG, "Update video view mirror mode from " + this.mirrorMode + " to " + mode);

        this.mirrorMode = mode;
        final boolean flipHorizontal =
                (mode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL)
                        || (mode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL)
                        || (mode == BRTC_VIDEO_MIRROR_MODE.FRONT_HORIZONTAL_REAR_NONE && isFrontPipeline);
        final boolean flipVertical =
                (mode == BRTC_VIDEO_MIRROR_MODE.VERTICAL)
                        || (mode == BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL);

        // Update all existing canvas
        for (BRTCVideoView _canvas : canvasList) {
            if (_canvas != null) {
                _canvas.setMirror(flipHorizontal, flipVertical);
            }
        }
    }
    public BRTC_VIDEO_MIRROR_MODE getMirrorMode() {
        return mirrorMode;
    }
    public boolean isConnect() { return streamState ==  BRTCStreamState.CONNECTED;}

    public void setStreamType(BRTCVideoStreamType type) {
        streamType = type;
    }
    public BRTCVideoStreamType getStreamType() {
        return streamType;
    }
    /**
     * Big and Small both count as the main stream and Sub counts as the sub stream. Any other type
     * is neither.
     */
    public boolean isMainStream() { return streamType== BRTCVideoStreamType.BRTCVideoStreamTypeBig ||  streamType== BRTCVideoStreamType.BRTCVideoStreamTypeSmall;}
    public boolean isSubStream() { return streamType== BRTCVideoStreamType.BRTCVideoStreamTypeSub;}

    public BRTCStreamState getStreamState() {
        return streamState;
    }

    public void setStreamState(BRTCStreamState state) {
        streamState = state;
    }

    /**
     * 订阅以及拉流参数有效，且触发回调
     */
    public void onUserSubStreamAvailable(String uid, boolean isSubStream, BRTCListener listener) {
        // The listener is called only when the value differs from the flag stored in brtcStream,
        // so repeated identical reports produce a single callback.
        if (brtcStream.isVideoAvailable() != isSubStream) {
            brtcStream.setVideoAvailable(isSubStream);
            listener.onUserSubStreamAvailable(uid, isSubStream);
        }
    }

    public void onUserVideoAvailable(String uid, boolean isVideoAvailable, BRTCListener listener) {
        if (brtcStream.isVideoAvailable() != isVideoAvailable) {
            brtcStream.setVideoAvailable(isVideoAvailable);
            listener.onUserVideoAvailable(uid, isVideoAvailable);
        }
    }
    /**
     * Like the video variant, this changes the stored audio flag and calls the listener only on a
     * real change.
     */
    public void onUserAudioAvailable(String uid, boolean isAudioAvailable, BRTCListener listener) {
        if (brtcStream.isAudioAvailable() != isAudioAvailable) {
            brtcStream.setAudioAvailable(isAudioAvailable);
            listener.onUserAudioAvailable(uid, isAudioAvailable);
        }
    }
    public boolean isMutedVideo() {
        return brtcStream.isMuteVideo();
    }
    public void setMutedVideo(boolean muteVideo) {
        brtcStream.setMuteVideo(muteVideo);
    }
    public boolean isMutedAudio() {
        return brtcStream.isMuteAudio();
    }
    public void setMutedAudio(boolean muteAudio) {brtcStream.setMuteAudio(muteAudio);}
    public String getUserId() {
        return brtcStream.getUserId();
    }
    public String getStreamId() {
        return brtcStream.getStreamId();
    }

    public void setHasVideo(boolean hasVideo){
        brtcStream.setHasVideo(hasVideo);
    }

    public boolean hasVideo() {
        return brtcStream.isHasVideo();
    }

    public void setHasAudio(boolean hasAudio){brtcStream.setHasAudio(hasAudio);}

    public boolean hasAudio() { return brtcStream.isHasAudio();}

    /**
     * These flags are only stored here; nothing in this class reads them.
     */
    public void setSendSubscribe(boolean sendSubscribe){ isSendSubscribe = sendSubscribe;}
    public boolean isSendSubscribe() {return isSendSubscribe;}

    public void setSendPublish(boolean sendPublish){ isSendPublish = sendPublish;}
    public boolean isSendPublish() {return isSendPublish;}

    /**
     * Hashing uses the user id and stream type, matching equals; the stream id is ignored.
     * Changing streamType while an instance is a key in a hash map leaves its entry under the old
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getUserId(), getStreamType());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BRTCVloudStream stream = (BRTCVloudStream) obj;
        return Objects.equals(getUserId(), stream.getUserId())
                && Objects.equals(getStreamType(), stream.getStreamType());
    }
}
