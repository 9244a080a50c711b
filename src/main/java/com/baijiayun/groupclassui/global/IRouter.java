package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The group class's router: the room, and the event bus its parts talk over.
 */
public interface IRouter {
    LiveRoom getLiveRoom();

    <T> Subject<T> getSubjectByKey(EventKey<T> key);

    PublishSubject<Boolean> getPublishSubjectByKey(EventCode code);

    /** The last event of a sticky key, or the default when there is none. */
    <T> T getSubjectValueByKey(EventKey<T> key, Class<T> type, T defaultValue);
}
