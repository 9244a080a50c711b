/*
 * A LinkedList that trims itself from the front after each add.
 */
package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue of at most max entries: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int max;

    public LimitedQueue(int max) {
        this.max = max;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // With max 3 holding a, b, c, adding d removes a and leaves b, c, d. With max 0, each
        // added element is removed at once.
        while (size() > max) {
            removeFirst();
        }
        return added;
    }
}
