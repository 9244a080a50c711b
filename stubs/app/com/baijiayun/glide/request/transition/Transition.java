/*
 * Stand-in for the repackaged image loader (not served): how a resource comes in (none is passed
 * on: the resource shows at once).
 */
package com.baijiayun.glide.request.transition;

/**
 * Declares nothing, unlike Glide's Transition, which declares transition(R, ViewAdapter).
 */
public interface Transition<R> {
}
