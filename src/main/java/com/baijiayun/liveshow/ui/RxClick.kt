/*
 * Turns view clicks into an RxJava Observable, and adds a main-thread check that reports errors to
 * the observer instead of throwing.
 */
package com.baijiayun.liveshow.ui

import android.os.Looper
import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer

fun View.clicks(): Observable<Unit> {
    return ViewClickObservable(this)
}

/**
 * Returns false after signalling onError, so callers should stop their setup when it does.
 */
fun checkMainThread(observer: Observer<*>): Boolean =
    if (Looper.myLooper() == Looper.getMainLooper()) {
        true
    } else {
        observer.onError(IllegalStateException(
            "Expected to be called on the main thread but was "
                    + Thread.currentThread().name))
        false
    }
