/*
 * Immutable error value with a numeric code and a message, both fixed in the constructor; toString
 * prints them as BJYRtcErrors{code, message} for logs.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * An error the RTC engine reports to the host.
 */
public class BJYRtcErrors {
    private final int code;
    private final String message;

    public BJYRtcErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BJYRtcErrors{" + code + ", " + message + "}";
    }
}
