package com.baijiayun.liveuibase.utils;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class RxUtils {
    /** The view's clicks (the listener is taken off when the subscription ends). */
    public static Observable<View> clicks(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
