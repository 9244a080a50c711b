/*
 * Gives each view model the room's LPSDKContext and an AutoDispose scope backed by a
 * CompletableSubject. Subscriptions bound with autoDisposable(this) are disposed when destroy
 * completes that subject.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

/**
 * Base of the room's view models: it holds the room's context and is the AutoDispose scope of
 * their subscriptions, which {@link #destroy} ends.
 */
public abstract class LPBaseViewModel implements ScopeProvider {
    private final LPSDKContext sdkContext;
    private final CompletableSubject scope = CompletableSubject.create();

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    @Override
    public CompletableSource requestScope() {
        return scope;
    }

    public void destroy() {
        // A CompletableSubject keeps its completion, so a second call does nothing, and anything
        // bound to the scope afterwards sees it already completed.
        scope.onComplete();
    }
}
