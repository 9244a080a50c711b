/*
 * Stand-in for the SVGA animation player's view (com.opensource.svgaplayer, not served): an
 * ImageView that keeps the animation it is given and tells its callback when that ends. It draws
 * nothing of the animation: a started animation ends at once.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        if (videoItem != null && callback != null) {
            // Posted, so onFinished never runs within this call; the library calls it only after
            // its loops have played.
            post(callback::onFinished);
        }
    }
}
