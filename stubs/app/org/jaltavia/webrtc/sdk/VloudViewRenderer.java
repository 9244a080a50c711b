// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

/**
 * The engine's video view. The stand-in draws no video: it keeps the frame size it was given and
 * its display settings, and shows a plain colour.
 */
public class VloudViewRenderer extends View implements VideoSink {
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int frameCount;
    private boolean preview;
    private String name;
    private boolean scaleFill;

    public VloudViewRenderer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        frameCount++;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColoredBackground(boolean colored) {
        setBackgroundColor(colored ? Color.rgb(0x20, 0x40, 0x60) : Color.DKGRAY);
    }

    public void setScaleFill(boolean fill) {
        scaleFill = fill;
    }

}
