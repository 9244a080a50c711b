/*
 * Holds a value and pushes each non-null set to subscribers through a PublishSubject, without
 * replaying the current value to new subscribers.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

/**
 * A value that tells its observers each time it is set, also when the same object is set again
 * after it was changed in place.
 */
public class LPKVOSubject<T> {
    private volatile T parameter;
    private final PublishSubject<T> changes = PublishSubject.create();

    public LPKVOSubject() {
    }

    public LPKVOSubject(T initial) {
        parameter = initial;
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        // A null is stored but not announced.
        if (parameter != null) {
            changes.onNext(parameter);
        }
    }

    /** The values set from now on. */
    public Flowable<T> newObservableOfParameterChanged() {
        // LATEST keeps only the newest pending value for a slow subscriber and drops those in
        // between.
        return changes.toFlowable(BackpressureStrategy.LATEST);
    }
}
