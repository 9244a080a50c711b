/*
 * Hands out reusable Bundles from a fixed ring of eight, creating each slot on first use and
 * clearing it on reuse.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/**
 * Bundles for events, taken in turn from a small ring and cleared when handed out: an event's
 * Bundle is read while it is delivered and not kept.
 */
public class BundlePool {
    private static final int POOL_SIZE = 8;
    private static final Bundle[] POOL = new Bundle[POOL_SIZE];
    private static int next;

    public static synchronized Bundle obtain() {
        Bundle bundle = POOL[next];
        if (bundle == null) {
            bundle = new Bundle();
            POOL[next] = bundle;
        } else {
            bundle.clear();
        }
        // The ninth obtain returns the first Bundle again, cleared, so a Bundle must not be held
        // past its delivery.
        next = (next + 1) % POOL_SIZE;
        return bundle;
    }
}
