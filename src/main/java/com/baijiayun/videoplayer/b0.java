package com.baijiayun.videoplayer;

/**
 * The documents of a playback (from its signal file).
 */
public class b0 {
    /** One page of a document. */
    public static class a {
        /** Document id. */
        public String a;
        /** Page index, from 0. */
        public int d;
        /** Document name. */
        public String e;
        /** Page picture url. */
        public String f;
        /** Set for a page that is not shown (such as an animation step of a page). */
        public boolean l;
    }
}
