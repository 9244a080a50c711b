package com.baijiayun.groupclassui.window.study

/**
 * Events of the study room's questions on the router (EventKey.DisplayStudyQuestion).
 */
enum class DisplayStudyQuestion {
    /** The user opened their question record. */
    Question_Record_Open
}
