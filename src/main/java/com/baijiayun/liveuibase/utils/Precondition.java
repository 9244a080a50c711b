/*
 * Throws a NullPointerException with no message on null; otherwise it returns the same reference,
 * so the call can wrap an assignment.
 */
package com.baijiayun.liveuibase.utils;

/** Checks of what a caller must hand over. */
public class Precondition {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
