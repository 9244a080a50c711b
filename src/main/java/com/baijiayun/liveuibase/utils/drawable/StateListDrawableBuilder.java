package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a drawable that follows the view's state: pressed, else normal.
 */
public class StateListDrawableBuilder {
    private Drawable normal;
    private Drawable pressed;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder pressed(Drawable drawable) {
        pressed = drawable;
        return this;
    }

    public Drawable build() {
        StateListDrawable drawable = new StateListDrawable();
        if (pressed != null) drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        if (normal != null) drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
