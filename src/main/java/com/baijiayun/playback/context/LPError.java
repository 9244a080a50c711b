/*
 * A checked exception carrying an int code. The second constructor copies the cause's message and
 * keeps the cause, so callers get both; a null cause gives a null message.
 */
package com.baijiayun.playback.context;

/**
 * An error of the player API client: a code and a message (of the exception it comes from).
 */
public class LPError extends Exception {
    private final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public LPError(int code, Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
