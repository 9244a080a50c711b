/*
 * Immutable holder that carries one public final value as a single object.
 */
package com.baijiayun.liveuibase.toolbox.browser;

/**
 * A value handed on as one event (e.g. the id of the window a tab closes).
 */
public class Tuple<A> {
    public final A first;

    public Tuple(A first) {
        this.first = first;
    }
}
