/*
 * Stand-in for the repackaged image loader (not served): a change applied to a loaded bitmap.
 */
package com.baijiayun.glide.load;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);
}
