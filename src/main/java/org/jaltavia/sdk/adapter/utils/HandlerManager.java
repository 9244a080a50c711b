/*
 * One lazily created instance hands out two HandlerThreads and a Handler for one of them; every
 * getter is synchronized, so concurrent callers get the same thread.
 */
package org.jaltavia.sdk.adapter.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Hands out the SDK's shared threads. A thread that was quit is replaced by a new one on the next
 * request.
 */
public class HandlerManager {
    private static final HandlerManager INSTANCE = new HandlerManager();

    private HandlerThread apiTaskThread;
    private HandlerThread vloudJavaThread;
    private Handler vloudJava;

    public static HandlerManager instance() {
        return INSTANCE;
    }

    public synchronized HandlerThread getApiTaskThread() {
        // Replaces a thread that was never made or has ended, for example after quitSafely.
        if (apiTaskThread == null || !apiTaskThread.isAlive()) {
            apiTaskThread = new HandlerThread("BRTCApiTask");
            apiTaskThread.start();
        }
        return apiTaskThread;
    }

    public synchronized HandlerThread getVloudJavaThread() {
        if (vloudJavaThread == null || !vloudJavaThread.isAlive()) {
            vloudJavaThread = new HandlerThread("VloudJavaThread");
            vloudJavaThread.start();
            // Rebuilt together with the thread, so the handler always posts to the live thread's
            // looper.
            vloudJava = new Handler(vloudJavaThread.getLooper());
        }
        return vloudJavaThread;
    }

    public synchronized Handler getVloudJava() {
        // Runs the thread check first, so the handler returned has been created or renewed as
        // needed.
        getVloudJavaThread();
        return vloudJava;
    }
}
