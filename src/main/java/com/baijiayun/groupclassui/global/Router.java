package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The router of one group class room: one subject per key, made on first use (a behaviour
 * subject for sticky keys, which keeps the last event).
 */
public class Router implements IRouter {
    private final LiveRoom liveRoom;
    private final Map<EventKey<?>, Subject<?>> subjects = new HashMap<>();
    private final Map<EventCode, PublishSubject<Boolean>> codes = new EnumMap<>(EventCode.class);

    public Router(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Subject<T> getSubjectByKey(EventKey<T> key) {
        Subject<T> subject = (Subject<T>) subjects.get(key);
        if (subject == null) {
            subject = key.sticky ? BehaviorSubject.<T>create() : PublishSubject.<T>create();
            subjects.put(key, subject);
        }
        return subject;
    }

    @Override
    public synchronized PublishSubject<Boolean> getPublishSubjectByKey(EventCode code) {
        PublishSubject<Boolean> subject = codes.get(code);
        if (subject == null) {
            subject = PublishSubject.create();
            codes.put(code, subject);
        }
        return subject;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSubjectValueByKey(EventKey<T> key, Class<T> type, T defaultValue) {
        Subject<T> subject = getSubjectByKey(key);
        Object last = subject instanceof BehaviorSubject ? ((BehaviorSubject<T>) subject).getValue() : null;
        return type.isInstance(last) ? type.cast(last) : defaultValue;
    }
}
