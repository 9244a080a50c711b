/*
 * Implements IRouter with lazily filled maps: each key's subject or queue is made on its first
 * request, and the same object is returned after that, so every part shares one stream per key.
 * The subject maps are plain maps guarded by synchronized getters, while values and queues sit in
 * concurrent maps and need no lock.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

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
    /**
     * ConcurrentHashMap rejects null values, which is why setValueByKey turns a null into a
     * removal.
     */
    private final Map<EventKey<?>, Object> values = new ConcurrentHashMap<>();
    private final Map<EventKey<?>, ConcurrentLinkedQueue<?>> queues = new ConcurrentHashMap<>();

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
            // A sticky key replays its latest event to late subscribers; other keys deliver only
            // events sent after subscription.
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
        // Asking for the value also creates the subject if it does not exist yet.
        Subject<T> subject = getSubjectByKey(key);
        Object last = subject instanceof BehaviorSubject ? ((BehaviorSubject<T>) subject).getValue() : null;
        // No event yet, a publish subject or a value of another type all give the default, so a
        // non-sticky key always returns defaultValue.
        return type.isInstance(last) ? type.cast(last) : defaultValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey<T> key, Class<T> type) {
        // computeIfAbsent makes the queue atomically, so callers racing on a new key get the same
        // queue.
        return (ConcurrentLinkedQueue<T>) queues.computeIfAbsent(key, k -> new ConcurrentLinkedQueue<T>());
    }

    @Override
    public <T> T getValueByKey(EventKey<T> key, Class<T> type) {
        return getValueByKey(key, type, null);
    }

    @Override
    public <T> T getValueByKey(EventKey<T> key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        // A missing entry, or a stored object of another type, yields the default rather than a
        // cast failure.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    @Override
    public <T> void setValueByKey(EventKey<T> key, T value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
