/*
 * Adds only the XML constructor. The look for each state comes from the drawables and colours set
 * on the button, not from code here.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button of the responder window whose look follows its enabled/pressed state.
 */
public class StateButton extends AppCompatButton {
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
