/*
 * Configures a Tencent X5 WebView (com.tencent.smtt) for the PPT package. Every constructor
 * funnels into the three-argument one, which runs init. init hides the overlay scrollbar, turns on
 * caching and DOM and database storage, and turns off remote content debugging. JavaScript stays
 * off until enableJavaScript is called. The nested client cancels any load that hits a certificate
 * error.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context) {
        this(context, null);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollbarOverlay(false);
        enableCache();
        setWebContentsDebuggingEnabled(false);
    }

    public void enableCache() {
        getSettings().setCacheMode(-1);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
    }

    /**
     * Turns JavaScript on and registers the handler under handlerName in one step, so only views
     * where this is called have the bridge.
     */
    public void enableJavaScript(Object handler, String handlerName) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(handler, handlerName);
    }

    public static class BJWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Logs the failing URL, then cancels, so the page with the certificate error is not
            // loaded. This client takes effect only on a view that has been given it through
            // setWebViewClient.
            AliYunLogHelper.getInstance().addDebugLog("onReceivedSslError " + error.getUrl());
            handler.cancel();
        }
    }
}
