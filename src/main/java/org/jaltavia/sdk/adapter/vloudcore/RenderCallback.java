/*
 * FirstRenderListener calls this once per sink with the rotated frame dimensions.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

/**
 * Told the size of the first frame drawn into a view.
 */
interface RenderCallback {
    void onFrameSize(int width, int height, BRTCAdaptCanvas canvas);
}
