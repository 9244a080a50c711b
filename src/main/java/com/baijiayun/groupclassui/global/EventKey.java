package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.models.LPStudyUserStatus;

import java.util.List;

/**
 * The keys of the group class's event bus (IRouter.getSubjectByKey); T is the type of the
 * events. A sticky key keeps its last event, which getSubjectValueByKey reads.
 */
public final class EventKey<T> {
    public static final EventKey<List<LPStudyUserStatus>> StudyRankList = new EventKey<>(true);
    public static final EventKey<com.baijiayun.groupclassui.window.study.DisplayStudyQuestion> DisplayStudyQuestion = new EventKey<>(false);
    /** A short message for the user (shown as a toast by the room). */
    public static final EventKey<String> ReminderMessage = new EventKey<>(false);
    /** The PPT quality setting changed (true: original size). */
    public static final EventKey<Boolean> UpdatePPTView = new EventKey<>(true);
    /** See only the teacher: other students' video hidden. */
    public static final EventKey<Boolean> HideOtherStudentVideo = new EventKey<>(true);
    public static final EventKey<Boolean> DisPlayBleDialog = new EventKey<>(false);

    final boolean sticky;

    private EventKey(boolean sticky) {
        this.sticky = sticky;
    }
}
