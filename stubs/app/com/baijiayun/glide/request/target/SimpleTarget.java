/*
 * Stand-in for the repackaged image loader (not served): a target that takes the loaded resource.
 */
package com.baijiayun.glide.request.target;

import com.baijiayun.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
