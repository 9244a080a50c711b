/*
 * Adds nothing to MultiSwitchCompat but its own name for layouts: its one constructor passes the
 * XML attributes on.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/**
 * The switch of a settings row.
 */
public class SettingSwitch extends MultiSwitchCompat {
    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
