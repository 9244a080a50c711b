/*
 * Shows a web page whose URL arrives in the fragment arguments, inside a non-cancelable
 * full-screen dialog. The page closes the dialog itself by calling close(boolean) on the
 * JavaScript object registered as "app", which notifies the submit listener and then dismisses.
 * The initial zoom is derived from the display size against a 350×500 reference page. The last
 * touch position on the web view is stored and read by a layout listener that scrolls the root
 * view so the touched point stays above the soft keyboard. The show and dismiss overrides add
 * guards so that repeated or late calls are ignored instead of failing.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class QuestionDialogFragment extends DialogFragment {
    /**
     * Raw screen Y of the most recent touch on the web view; it is written by the touch listener
     * and read by keepAboveKeyboard.
     */
    private float downY;

    /**
     * Reference page size in pixels; the initial zoom makes this size fit the display.
     */
    private static final int DIALOG_WIDTH_PX = 350;
    private static final int DIALOG_HEIGHT_PX = 500;
    public static final String BUNDLE_DATA_URL = "bundle_data_url";
    private BJWebViewImpl webview;
    private ProgressBar progressBar;
    public QuestionDialogFragment.OnSubmitQuestionListener onSubmitQuestionListener;

    public static QuestionDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_DATA_URL, url);
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // page's close call or through dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        View view = inflater.inflate(R.layout.bjy_base_fragment_dlg_webview, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BJYBaseDialogFullScreen);
    }

    /**
     * This runs on every global layout pass. A gap of more than 150 px between the root bottom and
     * the visible frame bottom is taken to mean the keyboard is open.
     */
    private void keepAboveKeyboard(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int screenHeight = view.getRootView().getBottom();
            int heightDifference = screenHeight - r.bottom;
            // 如果两者的差值，显示了软键盘高度，调整rootView的位置
            if (heightDifference > 150) {
                // For example, with the visible bottom at 1200 and a touch at 1300, location is
                // 1300 + 80 - 1200 = 180. The view scrolls up 180 px, which puts the touched point
                // 80 px above the keyboard.
                int location = (int) (downY + 80 - r.bottom);
                if (location > 0) {// 若点击的选项在软键盘下面，则移动布局显示
                    view.scrollTo(0, location);
                } else {
                    view.scrollTo(0, 0);
                }
            } else {
                view.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        keepAboveKeyboard(view);
    }

    private void initView(View view) {
        webview = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.pb_webview);
        webview.setOnTouchListener(((v, event) -> {
            downY = event.getRawY();
            // Returning false leaves the touch unconsumed, so the web view still handles it
            // normally.
            return false;
        }));

        // If no arguments were set, an empty URL is loaded.
        String url = "";
        if (getArguments()!= null) {
            url = getArguments().getString(BUNDLE_DATA_URL, "");
        }


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayHeight = dm.heightPixels;
        int displayWidth = dm.widthPixels;
        float density = dm.density;

        // The smaller ratio is used so the reference page fits both dimensions. For example, on a
        // 1080×2160 display the ratios are 2160/500 = 4.32 and 1080/350 ≈ 3.086, so baseScale is
        // 3.086. A phone multiplies that by 80, giving an initial scale of (int)246.9 = 246
        // percent.
        float baseScale = Math.min(displayHeight * 1.0f / DIALOG_HEIGHT_PX, displayWidth * 1.0f / DIALOG_WIDTH_PX);
        float desScale;
        boolean isPad = DisplayUtils.isPad(getContext());
        if (isPad) {
            // Density is compared against 2 within a tolerance, because exact equality between
            // floats is unreliable.
            boolean equalsZero = (density - 2) < 0.001 && (density - 2) > -0.001;
            desScale = equalsZero ? 78 : 70;
        } else {
            desScale = 80;
        }
        int mInitialScale = (int) (baseScale * desScale);
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webview.setInitialScale(mInitialScale);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.enableJavaScript(new Jsobj(), "app");
        // Colour 0 is fully transparent, so the dialog background shows behind the page.
        webview.setBackgroundColor(0);
        webview.setWebViewClient(new BJWebViewImpl.BJWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On a load error of the main document the page is replaced with a blank one so no
                // error page shows, and the progress bar is hidden.
                if (request != null && request.isForMainFrame()) {
                    webview.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only for progress from 1 to 99; at 0 or 100 it is hidden.
                if (newProgress > 0 && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.loadUrl(url);

    }

    @Override
    public void dismiss() {
        // A missing dialog, a fragment that is not added, or an IllegalStateException from the
        // dismiss all end quietly, so the page's close call and other callers can call this at any
        // time.
        if (getDialog() == null) {
            return;
        }
        try {
            if (isAdded()) {
                super.dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added only when there is a manager, the dialog is not already showing
        // and the fragment is not already added, so repeated calls do not add it twice.
        if (manager == null) {
            return;
        }
        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                if (!isAdded()) {
                    super.show(manager, tag);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registered as "app" in initView. close notifies the listener with the page's flag and then
     * dismisses through the guarded override.
     */
    class Jsobj {
        @JavascriptInterface
        public void close(boolean isClickSubmit) {
            if (onSubmitQuestionListener != null) {
                onSubmitQuestionListener.onSubmit(isClickSubmit);
            }
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webview != null) {
            // The web view is destroyed together with the fragment's view, and it is recreated in
            // initView if the view is built again.
            webview.destroy();
        }
    }

    public void setOnSubmitQuestionListener(QuestionDialogFragment.OnSubmitQuestionListener onSubmitQuestionListener) {
        this.onSubmitQuestionListener = onSubmitQuestionListener;
    }

    public interface OnSubmitQuestionListener {
        void onSubmit(boolean submit);
    }
}
