/*
 * Sits in an OkHttp chain and turns two kinds of reply into a thrown HttpException: a non-2xx
 * status, and a JSON object whose code field is not 0. It reads the body through peekBody, so a
 * reply that passes keeps its body intact for the converter. A JSON body that fails to parse, is
 * not an object, or has no code passes as success.
 */
package com.baijiayun.network.interceptor;

import com.baijiayun.network.HttpException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Fails a request whose reply is an HTTP error, or a JSON reply whose code is not 0, with an
 * HttpException carrying that code and the reply's message.
 */
public class GlobalExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            String message = response.message();
            // The response is closed before throwing; code and message were read from it, not from
            // the body. For example, 404 with message Not Found gives "HTTP 404 Not Found", and
            // with no message the trim leaves "HTTP 404".
            response.close();
            throw new HttpException(response.code(), ("HTTP " + response.code() + " " + message).trim());
        }
        MediaType type = response.body() == null ? null : response.body().contentType();
        // Only the subtype json, as in application/json, is inspected. Other types and a missing
        // body return at once.
        if (type != null && "json".equals(type.subtype())) {
            // peekBody copies the whole body without consuming it; Long.MAX_VALUE puts no limit on
            // its size.
            String text = response.peekBody(Long.MAX_VALUE).string();
            JsonElement json;
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                // Malformed JSON is left for the converter to report.
                return response;
            }
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // A reply without a code field counts as success.
                int code = object.has("code") ? object.get("code").getAsInt() : 0;
                if (code != 0) {
                    response.close();
                    // For example, {"code": 5, "msg": "bad"} throws HttpException(5, "bad");
                    // without msg, the message is "error 5".
                    throw new HttpException(code, object.has("msg") ? object.get("msg").getAsString() : "error " + code);
                }
            }
        }
        return response;
    }
}
