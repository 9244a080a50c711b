/*
 * Scales a dp value by the display's density.
 */
package com.baijiayun.playback.util;

import android.content.Context;

/**
 * Converts between the player UI's dp sizes and pixels.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
