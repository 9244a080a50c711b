/*
 * Carries an int code beside the message, so callers can branch on getCode. Being an IOException,
 * it can be thrown from OkHttp interceptors and Retrofit calls, whose signatures allow only that
 * kind.
 */
package com.baijiayun.network;

import java.io.IOException;

/**
 * A failed request: the HTTP status, or the error code of the API's reply. Code -1 is a failure
 * that another try would not mend (such as a file that can't be written); 0 a network failure.
 */
public class HttpException extends IOException {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
