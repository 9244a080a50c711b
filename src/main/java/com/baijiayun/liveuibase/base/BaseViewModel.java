/*
 * Acts as its own AutoDispose scope. requestScope hands out one CompletableSubject, and onCleared
 * completes it, which ends every stream bound to it.
 */
package com.baijiayun.liveuibase.base;

import androidx.lifecycle.ViewModel;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

/**
 * A view model whose subscriptions (AutoDispose.autoDisposable(this)) end when it is cleared.
 * subscribe() starts them.
 */
public abstract class BaseViewModel extends ViewModel implements ScopeProvider {
    private final CompletableSubject cleared = CompletableSubject.create();

    public void subscribe() {
    }

    @Override
    public CompletableSource requestScope() {
        return cleared;
    }

    @Override
    protected void onCleared() {
        // Completed before super.onCleared; a scope requested after this is already complete, so
        // it ends at once.
        cleared.onComplete();
        super.onCleared();
    }
}
