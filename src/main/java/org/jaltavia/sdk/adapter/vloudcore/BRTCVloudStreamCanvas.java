/*
 * Keeps a ConcurrentHashMap from each stream wrapper to the list of video views registered for it.
 * Keys match through BRTCVloudStream.equals, so two wrappers with the same user id and stream type
 * share one entry. These methods only edit the lists; no sinks are attached or removed.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCVideoView;

public class BRTCVloudStreamCanvas {
    private static final String TAG = "BRTC-" + "Stream-Canvas";
    private final Map<BRTCVloudStream, List<BRTCVideoView>> canvasList = new ConcurrentHashMap<>();

    public void resetStreamCanvasList(BRTCVloudStream brtcVloudStream, List<BRTCVideoView> listCanvas) {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return;
        }
        // The caller's list is stored as given, so later addStreamCanvas calls change that same
        // list. ConcurrentHashMap rejects a null key or value with a NullPointerException.
        canvasList.put(brtcVloudStream, listCanvas);
    }

    public void addStreamCanvas(BRTCVloudStream brtcVloudStream, BRTCVideoView videoView) {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return;
        }

        // The first view for a stream creates a fresh ArrayList that holds it.
        if (!canvasList.containsKey(brtcVloudStream)) {
            List<BRTCVideoView> canvasList2 = new ArrayList<>();
            canvasList2.add(videoView);
            canvasList.put(brtcVloudStream, canvasList2);
        } else {
            // A view already in the list (by equals) is not added again.
            if (!canvasList.get(brtcVloudStream).contains(videoView)) {
                canvasList.get(brtcVloudStream).add(videoView);
            }
        }
    }

    public void removeStreamCanvas(BRTCVloudStream brtcVloudStream, BRTCVideoView videoView) {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return;
        }

        if (canvasList.get(brtcVloudStream) == null) {
            LogUtil.d(TAG, "canvasList do not find this brtcVloudStream");
            return;
        }

        // Only the first element equal to the view is removed.
        canvasList.get(brtcVloudStream).remove(videoView);
    }
    public void removeStreamCanvas(BRTCVloudStream brtcVloudStream) {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return;
        }
        if (canvasList.get(brtcVloudStream) == null) {
            LogUtil.d(TAG, "canvasList do not find this brtcVloudStream");
            return;
        }


        // The whole entry is dropped; an unknown stream has already returned above.
        canvasList.remove(brtcVloudStream);
    }

    /**
     * Returns the live list, or null when the stream has no entry.
     */
    public List<BRTCVideoView> getStreamCanvas(BRTCVloudStream brtcVloudStream) {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return null;
        }
        return canvasList.get(brtcVloudStream);
    }
    public Map<BRTCVloudStream, List<BRTCVideoView>> getCanvasList() {
        return canvasList;
    }
    public void clearCanvasList() {
        if (canvasList == null) {
            LogUtil.w(TAG, "canvasList is null!!!");
            return;
        }
        canvasList.clear();
    }
}
