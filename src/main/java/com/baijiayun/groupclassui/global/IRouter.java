/*
 * Declares two kinds of shared channel for the room's parts: streams of events, found by EventKey
 * or by EventCode, and stored state, found by EventKey as one value or as a queue. The typed
 * getters return the default whenever nothing is stored or the stored object is not of the given
 * class.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The group class's router: the room, the event bus its parts talk over, and the values and queues
 * they share.
 */
public interface IRouter {
    LiveRoom getLiveRoom();

    <T> Subject<T> getSubjectByKey(EventKey<T> key);

    /**
     * Code channels carry only Boolean events, made on first request like the keyed ones.
     */
    PublishSubject<Boolean> getPublishSubjectByKey(EventCode code);

    /** The last event of a sticky key, or the default when there is none. */
    <T> T getSubjectValueByKey(EventKey<T> key, Class<T> type, T defaultValue);

    /** The queue kept under the key (empty at first). */
    <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey<T> key, Class<T> type);

    /** The value kept under the key (null: none). */
    <T> T getValueByKey(EventKey<T> key, Class<T> type);

    <T> T getValueByKey(EventKey<T> key, Class<T> type, T defaultValue);

    /** Keeps the value under the key (null: none). */
    <T> void setValueByKey(EventKey<T> key, T value);
}
