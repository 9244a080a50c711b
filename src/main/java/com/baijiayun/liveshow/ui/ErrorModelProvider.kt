/*
 * Returns a new, default-constructed error fragment model on every call.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveuibase.error.ErrorFragmentModel

internal object ErrorModelProvider : () -> ErrorFragmentModel {
    override fun invoke(): ErrorFragmentModel {
        return ErrorFragmentModel()
    }
}
