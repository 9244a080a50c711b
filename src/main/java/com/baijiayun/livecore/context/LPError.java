/*
 * Pairs a numeric code with a message. getNewError picks a fixed English message for the codes it
 * knows and builds a generic one for the rest. The constants are ints but the error stores a long,
 * so getCode is compared with them through widening.
 */
package com.baijiayun.livecore.context;

/**
 * An error of the live core: a negative code that the room UIs switch on, and a message.
 */
public class LPError {
    /** Network failure or an unexpected answer. */
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    /** The web API refused to let the user in (wrong join code, wrong sign, unknown room). */
    public static final int CODE_ERROR_ENTER_ROOM_FAILED = -10;
    /** The connection to the room server was lost. */
    public static final int CODE_ERROR_ROOM_SERVER_LOST = -11;
    /** The current user's role may not do this. */
    public static final int CODE_ERROR_PERMISSION_DENY = -13;
    /** The user was kicked out of the room. */
    public static final int CODE_ERROR_KICK_OUT = -21;
    /** The room server refused the login. */
    public static final int CODE_ERROR_LOGIN_FAILED = -12;
    /** The same user logged in elsewhere. */
    public static final int CODE_ERROR_LOGIN_CONFLICT = -39;
    /** No more cloud files to load. */
    public static final int CODE_ERROR_NO_MORE_CLOUD_FILE = -63;

    private final long code;
    private final String message;

    /**
     * The public constructor takes any code and message, so errors built with it need not use the
     * constants or their messages.
     */
    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Codes outside the switch, including CODE_ERROR_ENTER_ROOM_FAILED and
     * CODE_ERROR_LOGIN_FAILED, get the generic text: getNewError(-10) gives the message "error
     * -10".
     */
    public static LPError getNewError(int code) {
        String message;
        switch (code) {
            case CODE_ERROR_NETWORK_FAILURE:
                message = "network failure";
                break;
            case CODE_ERROR_ROOM_SERVER_LOST:
                message = "room server connection lost";
                break;
            case CODE_ERROR_PERMISSION_DENY:
                message = "permission denied";
                break;
            case CODE_ERROR_KICK_OUT:
                message = "kicked out of the room";
                break;
            case CODE_ERROR_LOGIN_CONFLICT:
                message = "logged in elsewhere";
                break;
            case CODE_ERROR_NO_MORE_CLOUD_FILE:
                message = "cloud file no more";
                break;
            default:
                message = "error " + code;
                break;
        }
        return new LPError(code, message);
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives, for example, LPError{code=-11, message='room server connection lost'}.
        return "LPError{code=" + code + ", message='" + message + "'}";
    }
}
