/*
 * RxJava 2 helpers: a transformer that runs work on the IO scheduler and delivers results on the
 * Android main thread, plus two guards that skip calls on a stream or subscription that has
 * already ended.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.context.LPError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LPRxUtils {
    /**
     * Subscribes on the IO threads, delivers on the main thread. The values pass on as they are,
     * typed as the caller's stream (a stream built in a lambda may be typed Object).
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<Object, T> observableIO2Main() {
        // subscribeOn sets where the upstream runs, and observeOn hands each value to the main
        // looper, so subscribers can touch views. The cast is unchecked, so a wrong T fails only
        // where a value is used.
        return upstream -> (Observable<T>) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Fails the stream unless its subscriber has gone. */
    public static void onError(ObservableEmitter<?> emitter, LPError error) {
        // An error emitted after disposal would go to RxJavaPlugins.onError instead of a
        // subscriber; the check skips it.
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }

    /** Disposes a subscription that may be null or already disposed. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
