package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch over two or more options. Position 0 is the "checked" option: a click moves to the
 * next option, and the listener hears the switch and the new position.
 */
public class MultiSwitchCompat extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiSwitchCompat compoundButton, int position);
    }

    private final List<String> subOptionList = new ArrayList<>();
    private int checkedPosition;
    private OnCheckedChangeListener multiListener;

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        showPosition(checkedPosition, false);
    }

    /** Selects an option without telling the listener; an index out of range is ignored. */
    public void setCheckedPosition(int position) {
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
        showPosition((checkedPosition + 1) % optionCount(), true);
    }

    /**
     * A drag of the thumb ends in the base switch's setChecked: the side it ends on selects the
     * option (as setCheckedStatus) and the listener hears it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (isChecked() != (checkedPosition == 0)) {
            setCheckedStatus(isChecked(), true);
        }
        return handled;
    }

    private int optionCount() {
        return Math.max(2, subOptionList.size());
    }

    private void showPosition(int position, boolean notifyListener) {
        checkedPosition = position;
        super.setChecked(position == 0);
        if (position < subOptionList.size()) {
            setText(subOptionList.get(position));
        }
        if (notifyListener && multiListener != null) {
            multiListener.onCheckedChanged(this, position);
        }
    }
}
