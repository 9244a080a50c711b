/*
 * An immutable pair of byte counts.
 */
package com.baijiayun.network.model;

/**
 * How far an upload or download has got, in bytes.
 */
public class ProgressModel {
    public final long current;
    public final long total;

    public ProgressModel(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public boolean isComplete() {
        // An unknown or zero total never counts as complete: 100 of 100 is complete, 100 of 0 is
        // not.
        return total > 0 && current >= total;
    }
}
