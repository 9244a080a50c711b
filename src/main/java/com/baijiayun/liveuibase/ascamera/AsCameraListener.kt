/*
 * Implemented by the host activity; ErrorFragment casts its activity to this type to act on its
 * buttons.
 */
package com.baijiayun.liveuibase.ascamera

import com.baijiayun.livecore.context.LPError

/**
 * What the phone-as-camera screen offers its error page: re-entering or reconnecting the room,
 * closing the page, and the texts the page shows.
 */
interface AsCameraListener {
    var showTechSupport: Boolean

    fun getErrorSuggestion(): String?

    fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean)

    fun isReconnect(): Boolean

    fun dismissErrorDlg()

    fun showError(lpError: LPError?)
}
