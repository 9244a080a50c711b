/*
 * Stand-in for the 1.x classic footer of the pull-to-refresh library (com.scwang.smartrefresh,
 * not served; see SmartRefreshLayout beside it): a plain view below the list that draws nothing.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClassicsFooter extends FrameLayout {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
