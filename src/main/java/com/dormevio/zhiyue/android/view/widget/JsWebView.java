package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: JavaScript and DOM storage on, links open inside it.
 */
public class JsWebView extends WebView {

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Without a client, links would leave for the browser. A plain WebViewClient keeps them in
        // this view.
        setWebViewClient(new JsWebViewClient());
    }

    /** Keeps links in the web view; screens override its callbacks and call super. */
    public static class JsWebViewClient extends WebViewClient {
    }
}
