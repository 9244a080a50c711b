/*
 * Holds what the error page shows. LiveRoomActivity.showError fills it through init before adding
 * the page, and init is the only writer because the setters are private.
 */
package com.baijiayun.liveuibase.ascamera.error

import androidx.lifecycle.ViewModel

/**
 * What the error page shows: how the error is handled, the reason, and the text of the button
 * that handles it (null: the page's default).
 */
class ErrorViewModel : ViewModel() {
    var errorType = ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT
        private set
    var content: String? = null
        private set
    var positiveText: String? = null
        private set

    /**
     * Each call overwrites all three values, so a text left out becomes null again instead of
     * keeping the earlier one.
     */
    fun init(type: ErrorFragment.ErrorType, content: String? = null, positiveText: String? = null) {
        this.errorType = type
        this.content = content
        this.positiveText = positiveText
    }
}
