/*
 * Builds JSON POST requests for OkHttp. createWithJson wraps text that is already serialized as a
 * body, and newPostCall attaches it to the URL and headers. The result is a Request, which the
 * caller sends through a client.
 */
package com.baijiayun.network;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody createWithJson(String json) {
        // The text is sent as given; nothing checks that it is JSON.
        return RequestBody.create(json, JSON);
    }

    public static Request newPostCall(String url, RequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // Null headers means no extra headers. header replaces any earlier value of the same name.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
