/*
 * A ConstraintLayout subclass that only forwards the XML constructor, so a layout can inflate it
 * by class name. It adds no behaviour of its own.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The container of the PPT brush menu.
 */
public class DragConstraintLayout extends ConstraintLayout {
    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
