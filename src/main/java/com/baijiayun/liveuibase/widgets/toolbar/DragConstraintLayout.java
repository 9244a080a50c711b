package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The container of the brush menu, which the room lets the user move.
 */
public class DragConstraintLayout extends ConstraintLayout {
    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
