/*
 * OkHttp interceptor that sets the User-Agent header, replacing any earlier value, on a rebuilt
 * copy of each request before passing it down the chain.
 */
package com.baijiayun.videoplayer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the client to the player API: the value it is made with (the app's user-agent text, see
 * PBUtils.getUAString) goes in the User-Agent header of every request; an empty one leaves it.
 */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty value forwards the original request object untouched.
        if (userAgent == null || userAgent.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}
