package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

/**
 * A screen around a JsWebView: sets the subclass's layout, finds the web view and the progress
 * bar, and hands the page's title to the subclass when it arrives.
 */
public abstract class BrowserBase extends FrameActivity implements FrameActivity.FrameHeader1btn {

    protected JsWebView jsWv;
    protected View progressbar;

    /**
     * Package-private, so subclasses must live in this package.
     */
    abstract int getLayoutResID();

    abstract void onDocumentTitle(String title);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // The layout must hold a JsWebView with id js_webview. Otherwise the cast fails or
        // setWebChromeClient throws.
        jsWv = (JsWebView) findViewById(R.id.js_webview);
        progressbar = findViewById(R.id.progressbar);
        jsWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs each time the page reports a title, possibly more than once per page.
                onDocumentTitle(title);
            }
        });
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        finish();
    }
}
