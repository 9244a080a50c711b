/*
 * Stand-in for the SVGA player's callback (com.opensource.svgaplayer, not served): the end of an
 * animation.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
