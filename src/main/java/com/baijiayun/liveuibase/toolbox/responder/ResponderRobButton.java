/*
 * A centered text button. changePositionRandom shifts it by a random translation within the
 * parent's free space, computed from the parent's size minus the button's.
 */
package com.baijiayun.liveuibase.toolbox.responder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

/**
 * The students' "rob" button of a responder (first to tap answers): it shows at a random place of
 * its container, so no one can wait on it.
 */
public class ResponderRobButton extends AppCompatTextView {
    private final Random random = new Random();

    public ResponderRobButton(Context context) {
        this(context, null);
    }

    public ResponderRobButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Moves the button to a random place inside the parent (the whole button stays inside). */
    public void changePositionRandom(ViewGroup parent) {
        if (parent == null) return;
        // Before layout the width is 0, so the measured size stands in.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        int maxX = Math.max(0, parent.getWidth() - width);
        int maxY = Math.max(0, parent.getHeight() - height);
        // Offsets range from 0 to the maximum inclusive: a parent 300 wide with a button 100 wide
        // gives 0 to 200. A button at least as wide as the parent stays at 0.
        setTranslationX(maxX == 0 ? 0 : random.nextInt(maxX + 1));
        setTranslationY(maxY == 0 ? 0 : random.nextInt(maxY + 1));
    }
}
