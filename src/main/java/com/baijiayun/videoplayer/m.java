package com.baijiayun.videoplayer;

/**
 * When the playback showed a document: its id and the offset in milliseconds.
 */
public class m {
    /** Document id. */
    public String c;
    /** Offset from the start of the video, in milliseconds. */
    public int d;

    /** The document id. */
    public String d() {
        return c;
    }
}
