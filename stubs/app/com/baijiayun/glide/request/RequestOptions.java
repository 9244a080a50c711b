/*
 * Stand-in for the repackaged image loader (not served): the options of a request (a bitmap
 * transformation).
 */
package com.baijiayun.glide.request;

import android.graphics.Bitmap;

import com.baijiayun.glide.load.Transformation;

public final class RequestOptions {
    private final Transformation transformation;

    private RequestOptions(Transformation transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(Transformation transformation) {
        return new RequestOptions(transformation);
    }

    public Bitmap transform(Bitmap source) {
        return transformation == null ? source : transformation.transform(source);
    }
}
