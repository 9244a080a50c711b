package com.baijiayun.videoplayer;

/**
 * The documents of a playback (from its signal file).
 */
public class PlaybackDocuments {
    /** One page of a document. */
    public static class Page {
        /** Document id. */
        public String docId;
        /** Page index, from 0. */
        public int page;
        /** Document name. */
        public String docName;
        /** Page picture url. */
        public String pageUrl;
        /** Set for a page that is not shown (such as an animation step of a page). */
        public boolean hidden;
    }
}
