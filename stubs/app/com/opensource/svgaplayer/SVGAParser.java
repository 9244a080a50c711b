/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer, not served). It fetches and
 * decodes nothing: every decode ends in onError (on the main thread), so the room shows the gift's
 * still image instead.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(callback::onError);
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
