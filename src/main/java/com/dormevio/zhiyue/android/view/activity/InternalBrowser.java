/*
 * Shows a web page inside the app, set up entirely from the launching intent: onCreate reads the
 * footer flag, header title, layout mode, cookie acceptance and start URL through
 * InternalBrowserFactory before loading the page with the application's webview headers. The
 * installed client shows the inherited progress bar while a page loads and stores the URL of the
 * latest started page in currentUrl, which the fourth footer action hands to an external viewer.
 * The inherited jsWv view is resumed and paused with the activity, and finishing logs a column
 * exit event when a column id was supplied.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

/**
 * 内部 webview 浏览界面。
 */
public class InternalBrowser extends BrowserBase implements
		FrameActivity.FrameHeader1btn, FrameActivity.FrameFooter{

	private static final String TAG = "InternalBrowser";
	/**
	 * Longer titles are cut to this many characters plus "...", so a 15-character title shows its
	 * first 12 characters followed by "...".
	 */
	private static final int MAX_TITLE_LENGTH = 12;
	/**
	 * Read from the intent; a non-blank value makes finish log a column exit.
	 */
	private String columnId;
	/**
	 * Set in onPageStarted, so it follows redirects and link clicks; it stays null until the first
	 * page starts loading.
	 */
	private String currentUrl;

	@Override
	int getLayoutResID() {
		return R.layout.internal_browser;
	}

	@Override
	void onDocumentTitle(String title) {
		TextView headTitle = (TextView)findViewById(R.id.header_title);
		// Only fills the header when onCreate hid it for lack of an intent title; a blank page
		// title keeps it hidden, and once it is visible later page titles no longer replace it.
		if(headTitle != null && headTitle.getVisibility() == View.INVISIBLE && StringUtils.isNotBlank(title)){
			headTitle.setText(title);
			headTitle.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		this.columnId = InternalBrowserFactory.getInputColumn(intent);
		
		/**
		 * footer区域
		 */
		Boolean enableFooter = InternalBrowserFactory.getInputEnableFooter(intent);
		if(enableFooter){
			// The four icons are listed in the order of the footer actions below: reload, back,
			// forward, open externally.
			super.initFooter(R.drawable.ico_browser_refresh,R.drawable.ico_browser_back,
					R.drawable.ico_browser_forward,R.drawable.ico_browser_openurl);
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.footer).setVisibility(View.GONE);
		}
		
		/**
		 * title部分
		 */
		String title = InternalBrowserFactory
				.getInputTitle(intent);
		TextView headTitle = (TextView)findViewById(R.id.header_title);
		// A null or empty title hides the header as INVISIBLE rather than GONE, which is the state
		// onDocumentTitle waits for.
		if (title != null && title.length() > 0) {
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH);
				title += "...";
			}
			headTitle.setText(title);
		}else{
			headTitle.setVisibility(View.INVISIBLE);
		}

		/**
		 * url 部分
		 */
		String startUrl = InternalBrowserFactory.getInputUrl(intent);
		
		Log.d(TAG, "load startUrl = " + startUrl);

		if (InternalBrowserFactory.getInputScale(intent)) {
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}
		
		/**
		 * cookie设置
		 */
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieManager is a process-wide singleton, so this setting also applies to other
		// WebViews in the app.
		cookieManager.setAcceptCookie(InternalBrowserFactory.getInputEnableCookie(intent));
		
		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressbar.setVisibility(View.VISIBLE);
				
				currentUrl = url;
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
		
		jsWv.loadUrl(startUrl, ZhiyueApplication.getApplication()
				.getWebviewHeader());
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (jsWv != null) {
			jsWv.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (jsWv != null) {
			jsWv.onPause();
		}
	}

	@Override
	public void btnActionFooter0(View v) {
		jsWv.reload(); 
	}

	@Override
	public void btnActionFooter1(View v) {
		jsWv.goBack();
	}

	@Override
	public void btnActionFooter2(View v) {
		jsWv.goForward();
	}

	@Override
	public void btnActionFooter3(View v) {
		// Any failure to start an external viewer for currentUrl, such as no app handling the
		// scheme, shows an error notice instead of crashing.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(currentUrl));
			startActivity(browserIntent);
		} catch (Exception e) {
			notice(R.string.errmsg_internal_browser_activity_uri_unavailable);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit event is logged only when a column id came with the intent.
		if(StringUtils.isNotBlank(columnId)){
			ZhiyueApplication application = (ZhiyueApplication) getApplication();
			application.getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.exit, columnId, null,null);
		}

	}
}
