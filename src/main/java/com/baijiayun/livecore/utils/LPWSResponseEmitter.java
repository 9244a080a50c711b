/*
 * Turns one message type of an LPWSServer into a typed Observable source. Every subscription opens
 * its own subscription to the server's stream for that type.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Emits each room-server message of one message_type, parsed into the model class, for as long as
 * the subscriber stays.
 */
public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String messageType;

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String messageType) {
        this.server = server;
        this.clazz = clazz;
        this.messageType = messageType;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        // Parse failures inside onNext and errors of the server stream both reach tryOnError.
        // tryOnError drops the error instead of throwing once the downstream is gone.
        Disposable disposable = server.getObservableOf(messageType)
                .subscribe(json -> emitter.onNext(LPJsonUtils.parseJsonObject(json, clazz)), emitter::tryOnError);
        // Disposing the downstream therefore also disposes this server subscription.
        emitter.setDisposable(disposable);
    }
}
