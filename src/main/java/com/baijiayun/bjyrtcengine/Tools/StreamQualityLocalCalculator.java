/*
 * Each stats sample updates two independent run counters, one for upload and one for download. A
 * good sample resets its counter and clears its frozen flag. When a counter reaches win, the
 * matching freeze event fires once and stays latched until a good sample. The methods are
 * synchronized, so reset never interleaves with a sample.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

/**
 * Freeze detection on the local (published) stream: upload freezes from the sent frame rate and
 * upload loss, download freezes from the download loss.
 */
public class StreamQualityLocalCalculator extends StreamQualityCalculatorBase {
    private int badUpload;
    private int badDownload;
    private boolean uploadFrozen;
    private boolean downloadFrozen;

    @Override
    public synchronized void reset() {
        badUpload = 0;
        badDownload = 0;
        uploadFrozen = false;
        downloadFrozen = false;
    }

    @Override
    public synchronized void addLocalStats(BJYRtcEventObserver.LocalStreamStats stats, BJYRtcCommon.BJYEngineType engineType, boolean isScreen) {
        if (!checking || stats == null) {
            return;
        }
        // With the defaults and video only, fpsSent 4 is bad, while fpsSent 5 with upload loss 20
        // is good. For audio only upload loss counts, and it must exceed 30.
        boolean upBad = (checkVideo && (stats.fpsSent < pubFps || stats.uploadLossRate > videoLossRate))
                || (checkAudio && stats.uploadLossRate > audioLossRate);
        badUpload = upBad ? badUpload + 1 : 0;
        if (!upBad) {
            uploadFrozen = false;
        } else if (badUpload >= win && !uploadFrozen) {
            uploadFrozen = true;
            for (StreamQualityEvent event : events) {
                event.onUploadFreeze();
            }
        }
        // Uses the video limit whenever video is checked and the audio limit otherwise, so this is
        // evaluated even when neither is checked.
        boolean downBad = stats.downloadLossRate > (checkVideo ? videoLossRate : audioLossRate);
        badDownload = downBad ? badDownload + 1 : 0;
        if (!downBad) {
            downloadFrozen = false;
        } else if (badDownload >= win && !downloadFrozen) {
            downloadFrozen = true;
            for (StreamQualityEvent event : events) {
                event.onDownLoadFreeze();
            }
        }
    }
}
