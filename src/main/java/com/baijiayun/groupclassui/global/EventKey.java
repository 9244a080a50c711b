/*
 * Typed tokens for the router. Each constant fixes the event type T of the subject, value or queue
 * it names, so callers get that type without casting. sticky records whether a subject keeps its
 * last event. The private constructor means only these constants exist, and they are told apart by
 * identity, since equals is not overridden.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;

import java.util.List;

/**
 * The keys of the group class's event bus (IRouter.getSubjectByKey); T is the type of the
 * events. A sticky key keeps its last event, which getSubjectValueByKey reads. A key also names
 * a value or a queue the router keeps (getValueByKey, getQueueByKey).
 */
public final class EventKey<T> {
    /**
     * Sticky, so the last ranking list stays readable by subscribers that arrive after it was
     * published.
     */
    public static final EventKey<List<LPStudyUserStatus>> StudyRankList = new EventKey<>(true);
    /**
     * Not sticky, so an event reaches only the subscribers present when it is sent.
     */
    public static final EventKey<com.baijiayun.groupclassui.window.study.DisplayStudyQuestion> DisplayStudyQuestion = new EventKey<>(false);
    /** A short message for the user (shown as a toast by the room). */
    public static final EventKey<String> ReminderMessage = new EventKey<>(false);
    /** The PPT quality setting changed (true: original size). */
    public static final EventKey<Boolean> UpdatePPTView = new EventKey<>(true);
    /** See only the teacher: other students' video hidden. */
    public static final EventKey<Boolean> HideOtherStudentVideo = new EventKey<>(true);
    /**
     * The activity opens the Bluetooth list on every event and ignores the Boolean that comes with
     * it.
     */
    public static final EventKey<Boolean> DisPlayBleDialog = new EventKey<>(false);
    /** The current user holds a seat, or no seat is free (true): the user can't take one. */
    public static final EventKey<Boolean> NoteSelfActive = new EventKey<>(true);
    /** The seats were laid out again: a seat's menu follows its seat. */
    public static final EventKey<Integer> RepositionVideoMenu = new EventKey<>(false);
    /** The open PPT windows (IRouter.getQueueByKey), oldest first. */
    public static final EventKey<PPTWindow> PPTWindows = new EventKey<>(false);
    /** The PPT window in full screen, and the one maximised (IRouter.getValueByKey; null: none). */
    public static final EventKey<PPTWindow> FullScreenPPTWindow = new EventKey<>(false);
    public static final EventKey<PPTWindow> MaxScreenPPTWindow = new EventKey<>(false);
    /** The width of the full screen (px), which the PPT tabs share. */
    public static final EventKey<Integer> FullScreenWidth = new EventKey<>(false);
    /** A PPT tab closes its window: a Tuple of the window's id. */
    public static final EventKey<Tuple> ClosePPTWindow = new EventKey<>(false);

    /**
     * Package-private, so only code in this package reads it.
     */
    final boolean sticky;

    private EventKey(boolean sticky) {
        this.sticky = sticky;
    }
}
