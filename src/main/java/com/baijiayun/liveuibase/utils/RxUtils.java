/*
 * Rx helpers for view clicks, a second-by-second countdown delivered on the main thread, and
 * disposal that skips null or already disposed subscriptions.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RxUtils {
    /** The view's clicks (the listener is taken off when the subscription ends). */
    public static Observable<View> clicks(View view) {
        return Observable.create(emitter -> {
            // Subscribing replaces whatever click listener the view already had.
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    /** The seconds left, once a second on the main thread: seconds - 1, ..., 0. */
    public static Observable<Integer> countdown(int seconds) {
        // intervalRange emits 1 up to seconds, starting after a one-second delay, and each value
        // is mapped to seconds minus it: 3 gives 2, 1, 0, and 0 gives nothing.
        return Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS).map(i -> (int) (seconds - i))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
