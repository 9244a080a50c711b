/*
 * Stand-in for the repackaged image loader (not served): rounds a bitmap's corners, handed on to
 * the served loader's transformation.
 */
package com.baijiayun.glide.load.resource.bitmap;

public final class RoundedCorners {
    private final com.bumptech.glide.load.resource.bitmap.RoundedCorners delegate;

    public RoundedCorners(int roundingRadius) {
        delegate = new com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundingRadius);
    }

    public com.bumptech.glide.load.resource.bitmap.RoundedCorners delegate() {
        return delegate;
    }
}
