/*
 * Turns SwitchCompat into a switch that cycles through a list of labels instead of flipping
 * between two states. Every setter funnels into showPosition, which stores the position, maps it
 * onto the base checked state (only position 0 is checked) and shows that position's label. The
 * listener is told only on toggle, which CompoundButton calls on a click, or when setCheckedStatus
 * is explicitly asked to notify.
 */
package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch over two or more options. Position 0 is the "checked" option: a click moves to the
 * next option, and the listener hears the switch and the new position.
 */
public class MultiSwitchCompat extends SwitchCompat {

    /**
     * Separate from CompoundButton's own listener; it receives the new position instead of a
     * boolean.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiSwitchCompat compoundButton, int position);
    }

    private final List<String> subOptionList = new ArrayList<>();
    /**
     * Index of the current option. It starts at 0, and showPosition itself does not range-check
     * it.
     */
    private int checkedPosition;
    private OnCheckedChangeListener multiListener;

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts checked to match checkedPosition 0. Calling super avoids showPosition while the
        // fields are still being set up.
        super.setChecked(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        multiListener = listener;
    }

    /** The option labels; the current one is shown as the switch's text. */
    public void setSubOptionList(List<String> options) {
        subOptionList.clear();
        if (options != null) {
            subOptionList.addAll(options);
        }
        // Re-shows the current position so the text picks up the new label. An empty list leaves
        // the previous text in place.
        showPosition(checkedPosition, false);
    }

    /** Selects an option without telling the listener; an index out of range is ignored. */
    public void setCheckedPosition(int position) {
        // The valid range is the option count, which is at least 2, so positions 0 and 1 are
        // always accepted even with fewer labels.
        if (position >= 0 && position < optionCount()) {
            showPosition(position, false);
        }
    }

    /** true selects position 0, false position 1; the listener is not told. */
    public void setCheckedStatus(boolean checked) {
        setCheckedStatus(checked, false);
    }

    public void setCheckedStatus(boolean checked, boolean notifyListener) {
        showPosition(checked ? 0 : 1, notifyListener);
    }

    @Override
    public void toggle() {
        // Wraps after the last option, so three labels go 0, 1, 2, 0. With fewer than two labels
        // it alternates between 0 and 1.
        showPosition((checkedPosition + 1) % optionCount(), true);
    }

    private int optionCount() {
        // At least two, so the modulo in toggle never divides by zero and a switch without labels
        // still behaves as on/off.
        return Math.max(2, subOptionList.size());
    }

    private void showPosition(int position, boolean notifyListener) {
        checkedPosition = position;
        super.setChecked(position == 0);
        // A position past the labels keeps the old text, for example position 1 with no labels
        // set.
        if (position < subOptionList.size()) {
            setText(subOptionList.get(position));
        }
        if (notifyListener && multiListener != null) {
            multiListener.onCheckedChanged(this, position);
        }
    }
}
