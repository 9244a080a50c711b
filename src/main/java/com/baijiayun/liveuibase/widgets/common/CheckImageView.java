/*
 * Keeps AppCompatImageView's behaviour unchanged, adding just the XML constructor. Its selected
 * look comes from the selected state set on it.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon of the brush menu (pen, marker, shapes, text, laser, eraser); the chosen one shows
 * selected.
 */
public class CheckImageView extends AppCompatImageView {
    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
