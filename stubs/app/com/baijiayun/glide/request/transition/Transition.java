/*
 * Stand-in for the repackaged image loader (not served): how a resource comes in (the stand-in
 * shows it at once and passes none).
 */
package com.baijiayun.glide.request.transition;

public interface Transition<R> {
}
