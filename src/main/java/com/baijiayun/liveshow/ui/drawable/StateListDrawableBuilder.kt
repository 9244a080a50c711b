/*
 * Builds a selector in which the selected drawable answers state_selected and the normal drawable
 * matches every other state. Either one may be left unset.
 */
package com.baijiayun.liveshow.ui.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * A StateListDrawable of a selected and a normal drawable.
 */
class StateListDrawableBuilder {
    private var selected: Drawable? = null
    private var normal: Drawable? = null

    fun selected(drawable: Drawable) = apply { selected = drawable }

    fun normal(drawable: Drawable) = apply { normal = drawable }

    fun build(): Drawable {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first matching entry. The empty state set matches everything,
        // so it must be added last.
        selected?.let { drawable.addState(intArrayOf(android.R.attr.state_selected), it) }
        normal?.let { drawable.addState(intArrayOf(), it) }
        return drawable
    }
}
