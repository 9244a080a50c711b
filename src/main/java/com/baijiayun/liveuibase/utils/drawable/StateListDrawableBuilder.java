/*
 * Holds up to four drawables and maps each one to a state set in build(). States without a
 * drawable are left out of the result.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable from the drawables of its states (pressed, selected, disabled,
 * and normal for the rest).
 */
public class StateListDrawableBuilder {
    private Drawable normal, pressed, selected, disabled;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder pressed(Drawable drawable) {
        pressed = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable drawable) {
        disabled = drawable;
        return this;
    }

    public Drawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states match, so this order decides the
        // result. A disabled view shows disabled even when pressed, pressed wins over selected,
        // and normal's empty set, added last, matches any state left.
        if (disabled != null) drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        if (pressed != null) drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        if (selected != null) drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        if (normal != null) drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
