/*
 * Stand-in for the repackaged image loader (not served): the options of a request, handed on to
 * the served loader's.
 */
package com.baijiayun.glide.request;

import com.baijiayun.glide.load.resource.bitmap.RoundedCorners;

public final class RequestOptions {
    private final com.bumptech.glide.request.RequestOptions delegate;

    private RequestOptions(com.bumptech.glide.request.RequestOptions delegate) {
        this.delegate = delegate;
    }

    public static RequestOptions bitmapTransform(RoundedCorners transformation) {
        return new RequestOptions(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation.delegate()));
    }

    public com.bumptech.glide.request.RequestOptions delegate() {
        return delegate;
    }
}
