package com.baijiayun.livecore.wrapper;

/**
 * The player of the room's remote streams, as the room UIs read it: the CDN lines of the mixed
 * stream and the one in use.
 */
public interface LPPlayer {
    int getCdnCountOfMixStream();

    int getCdnIndexOfMixStream();

    /** Plays the mixed stream from the CDN line at index (0 .. count - 1). */
    void switchCdnOfMixStream(int index);
}
