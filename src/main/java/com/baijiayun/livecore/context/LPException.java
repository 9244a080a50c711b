/*
 * Wraps an LPError as a checked exception and uses the error's message as its own.
 */
package com.baijiayun.livecore.context;

/**
 * An {@link LPError} carried through an Rx stream's error channel.
 */
public class LPException extends Exception {
    private final LPError error;

    public LPException(LPError error) {
        super(error.getMessage());
        this.error = error;
    }

    public LPError getError() {
        return error;
    }
}
