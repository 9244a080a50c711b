/*
 * Mutable per-user record keyed by an immutable integer uid. Its three flags start false and
 * change only through the setters, so whoever holds the record decides when its attach or
 * publish-result state changes.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * A user in the room as the event handler tracks it: whether audio and video are attached and
 * whether its publish result was already reported.
 */
public class BRTCPeer {
    private final int uid;
    /**
     * False until setHasFiredPublishResult(true); nothing here clears it again.
     */
    private boolean hasFiredPublishResult;
    private boolean audioAttach;
    private boolean videoAttach;

    public BRTCPeer(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public boolean hasFiredPublishResult() {
        return hasFiredPublishResult;
    }

    public void setHasFiredPublishResult(boolean fired) {
        hasFiredPublishResult = fired;
    }

    public boolean isAudioAttach() {
        return audioAttach;
    }

    public void setAudioAttach(boolean attach) {
        audioAttach = attach;
    }

    public boolean isVideoAttach() {
        return videoAttach;
    }

    public void setVideoAttach(boolean attach) {
        videoAttach = attach;
    }
}
