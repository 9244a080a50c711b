/*
 * Posts one JSON log body to the given URL through the shared OkHttp client. It adds API-version,
 * raw-size and JSON content-type headers. The request is queued asynchronously, and the caller's
 * Callback receives the outcome.
 */
package com.baijiayun.livecore.network.alilog;

import android.text.TextUtils;

import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class AliYunLogServer {

    private final static String API_VERSION = "0.6.0";

    private OkHttpClient okHttpClient;

    public AliYunLogServer() {
        okHttpClient = OkHttpClientSingleton.getInstance();
    }

    public void requestPost(String url, String postData, final Callback callback) {
        // An empty URL or body returns right after logging, and the callback is never invoked.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postData)) {
            LPLogger.e("postParam or url is empty");
            return;
        }
        Map<String, String> headMaps = new HashMap<>();
        headMaps.put("x-log-apiversion", API_VERSION);
        // The size header is the character count of the JSON string.
        headMaps.put("x-log-bodyrawsize", String.valueOf(postData.length()));
        headMaps.put("Content-Type", "application/json");
        Call call = okHttpClient.newCall(OkHttpHelper.newPostCall(url, OkHttpHelper.createWithJson(postData), headMaps));
        call.enqueue(callback);
    }
}
