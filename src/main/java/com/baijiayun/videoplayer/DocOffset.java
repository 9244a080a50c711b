/*
 * Plain holder that pairs a document id with the millisecond offset at which playback showed it;
 * getDocId only reads the public field.
 */
package com.baijiayun.videoplayer;

/**
 * When the playback showed a document: its id and the offset in milliseconds.
 */
public class DocOffset {
    /** Document id. */
    public String docId;
    /** Offset from the start of the video, in milliseconds. */
    public int offsetMs;

    /** The document id. */
    public String getDocId() {
        return docId;
    }
}
