/*
 * Adds nothing to AppCompatTextView beyond the XML constructor, so every state-dependent look is
 * whatever the layout or caller sets on it.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button of the room windows; its look follows its enabled/selected state through the
 * background and text colour lists set on it.
 */
public class StateTextView extends AppCompatTextView {
    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
