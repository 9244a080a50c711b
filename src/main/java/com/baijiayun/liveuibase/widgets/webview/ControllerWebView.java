/*
 * A frame that holds a web view with a done label, refresh, back and forward buttons, and a URL
 * label. JavaScript is enabled, and a custom client keeps http and https links inside the view and
 * shows them in the label, while other schemes go to an outside activity through ACTION_VIEW. Back
 * and forward are enabled after each page finishes, based on the history. resetUrl wipes history,
 * cache and form data before it loads a new address.
 */
package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;
import com.tencent.smtt.sdk.WebView;

/**
 * function:可控Webview
 */
public class ControllerWebView extends FrameLayout {
    private TextView tvComplete;
    private TextView tvUrl;
    private ImageView ivBack, ivForward;
    private ImageView ivRefresh;
    private BJWebViewImpl mWebView;
    private IOnOptListener mOnOptListener;

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ControllerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.uibase_controller_webview, this);
        tvComplete = findViewById(R.id.uibase_controller_webview_complete);
        tvUrl = findViewById(R.id.uibase_controller_webview_url);
        ivRefresh = findViewById(R.id.uibase_controller_webview_refresh);
        mWebView = findViewById(R.id.uibase_controller_webview_main);
        ivBack = findViewById(R.id.uibase_controller_webview_opt_back);
        ivForward = findViewById(R.id.uibase_controller_webview_opt_forward);

        // Enabled before the client is set and before any page is loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);
        initWebView();

        tvComplete.setOnClickListener(v -> {
            // With the history cleared, back and forward have nothing to return to after the next
            // page finishes.
            mWebView.clearHistory();
            if (mOnOptListener != null)
                mOnOptListener.onComplete();
        });
        ivRefresh.setOnClickListener(v -> mWebView.reload());
        ivBack.setOnClickListener((v) -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });
        ivForward.setOnClickListener((v) -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

    }

    private void initWebView() {
        mWebView.setWebViewClient(new BJWebViewImpl.BJWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Only web schemes are loaded in place; a mailto: or tel: link falls through to
                // the outside-activity branch below.
                if (s.startsWith("http:") || s.startsWith("https:")) {
                    view.loadUrl(s);
                    tvUrl.setText(s);
                    return false;
                }
                // Otherwise allow the OS to handle it
                try {
                    // Any other scheme goes to an activity that handles ACTION_VIEW; if none
                    // exists or the start fails, the exception is swallowed and the link is
                    // ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    getContext().startActivity(intent);
                } catch (Exception e) {

                }
                // True tells the view not to load the non-web URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The buttons follow the history only once a page finishes, so they can lag while
                // a page is loading.
                ivBack.setEnabled(mWebView.canGoBack());
                ivForward.setEnabled(mWebView.canGoForward());
            }
        });
    }


    public void resetUrl(String url) {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        // Disabled at once because the cleared history has nothing to go to; onPageFinished turns
        // them on again when history allows.
        ivBack.setEnabled(false);
        ivForward.setEnabled(false);
        mWebView.loadUrl(url);
    }

    public void setOnOptListener(IOnOptListener listener) {
        this.mOnOptListener = listener;
    }

    /**
     * Notified only when the done label is tapped, after the history is cleared.
     */
    public interface IOnOptListener {
        void onComplete();
    }

}
