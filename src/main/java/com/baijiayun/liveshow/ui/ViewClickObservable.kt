/*
 * Turns a view's clicks into an RxJava stream. Subscribing creates a Listener that is both the
 * view's click listener and the subscriber's Disposable, so disposing the subscription clears the
 * view's listener. A view holds one click listener, so a later subscriber or setOnClickListener
 * call replaces this one.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * Emits Unit for each click on the view while subscribed; the click listener is removed when
 * the subscription is disposed.
 */
class ViewClickObservable(private val view: View) : Observable<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(view, observer)
        // The observer gets its Disposable before any click can reach it, so it can dispose inside
        // onSubscribe.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class Listener(private val view: View, private val observer: Observer<in Unit>) :
        MainThreadDisposable(), View.OnClickListener {
        override fun onClick(v: View) {
            // A click already queued when disposal happens is dropped here.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
