/*
 * Creates a new error pad fragment each time it is called.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorPadFragment

internal object ErrorPadFragmentProvider : () -> ErrorPadFragment {
    override fun invoke(): ErrorPadFragment = ErrorPadFragment()
}
