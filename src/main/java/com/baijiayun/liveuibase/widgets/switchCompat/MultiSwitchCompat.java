package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose listener hears the switch and its new state.
 */
public class MultiSwitchCompat extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiSwitchCompat compoundButton, boolean isChecked);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
