/*
 * Lazily builds one OkHttpClient with fixed timeouts and a single interceptor, and hands that same
 * instance to every caller, so all callers share its connection pool. The interceptor reads the
 * redirect property on every request rather than once. Setting or clearing the property therefore
 * takes effect on the next request without rebuilding the client.
 */
package com.baijiayun.network;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client of the web API, the room server, the player API, the downloads and the
 * log upload.
 * <p>
 * The system property {@code bjy.local.server} (for example {@code http://127.0.0.1:8080}), when
 * set, sends every request to that server instead, with the path and query unchanged and the
 * host as written kept in the {@code X-Original-Host} header: this points the code's hosts at a
 * server on this machine.
 */
public class OkHttpClientSingleton {
    public static final String LOCAL_SERVER_PROPERTY = "bjy.local.server";
    /**
     * volatile, so a thread that sees the field non-null also sees the fully built client.
     */
    private static volatile OkHttpClient instance;

    public static OkHttpClient getInstance() {
        // Double-checked locking: the outer check skips the lock once the client is built. The
        // inner check, taken under the lock, keeps two threads that both saw null from building
        // two clients.
        if (instance == null) {
            synchronized (OkHttpClientSingleton.class) {
                if (instance == null) {
                    instance = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                            .build();
                }
            }
        }
        return instance;
    }

    private static Request redirect(Request request) {
        String local = System.getProperty(LOCAL_SERVER_PROPERTY);
        // If the property is unset or empty, or if HttpUrl cannot parse it and returns null, the
        // request is left unchanged.
        HttpUrl target = local == null || local.isEmpty() ? null : HttpUrl.parse(local);
        if (target == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        // header replaces any X-Original-Host already on the request instead of adding a second
        // one.
        return request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build();
    }
}
