package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.wrapper.LPPlayer;

import java.util.List;

/**
 * The mixed stream's CDN lines (from the room's config) and the line in use.
 */
public class LPPlayerImpl implements LPPlayer {
    private final List<String> cdnUrls;
    private volatile int cdnIndex;

    public LPPlayerImpl(List<String> cdnUrls) {
        this.cdnUrls = cdnUrls;
    }

    @Override
    public int getCdnCountOfMixStream() {
        return cdnUrls.size();
    }

    @Override
    public int getCdnIndexOfMixStream() {
        return cdnIndex;
    }

    @Override
    public void switchCdnOfMixStream(int index) {
        if (index >= 0 && index < cdnUrls.size()) {
            cdnIndex = index;
        }
    }
}
