/*
 * Wraps Observable.create so callers can build an Observable from any ObservableOnSubscribe, such
 * as LPWSResponseEmitter.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {
    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
