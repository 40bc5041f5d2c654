/*
 * Robolectric tests of InternalBrowser, the in-app web screen. Each test starts it through
 * InternalBrowserFactory from a bare host activity, so the intent is the one the app builds, and
 * then adds the footer and column extras. The tests call the shadow WebView's chrome and view
 * client callbacks directly in place of real page loads. They then check the header title, the
 * footer buttons, the progress bar and, through the test server's state, the exit log written when
 * a column's page finishes.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InternalBrowserTest extends ServerTestBase {

    /** Opens the browser as the factory starts it from another screen; footer and column as an intent (am start) asks. */
    private InternalBrowser open(String url, String title, boolean footer, String columnId) {
        // The host must be fully set up so the factory can start an activity from it; the shadow
        // records that start instead of launching anything.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        InternalBrowserFactory.start(from, url, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Confirms the factory targets InternalBrowser before the same intent is reused to build
        // the screen.
        assertEquals(InternalBrowser.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("enableFooter", footer).putExtra("column", columnId);
        return Robolectric.buildActivity(InternalBrowser.class, intent).setup().get();
    }

    /**
     * The Robolectric shadow of the activity's WebView records loaded URLs, extra headers, the
     * installed clients and navigation call counts.
     */
    private static ShadowWebView web(InternalBrowser browser) {
        return shadowOf(browser.jsWv);
    }

    private static TextView title(InternalBrowser browser) {
        return (TextView) browser.findViewById(R.id.header_title);
    }

    @Test
    public void opensTheUrlWithTheAppsHeadersAndACutTitle() throws Exception {
        initApp();
        // The given title has fourteen characters; the expected header keeps the first twelve and
        // appends "...", so longer titles are cut at twelve.
        InternalBrowser browser = open("http://news.example/a", "一二三四五六七八九十一二三四", false, null);
        assertEquals("http://news.example/a", web(browser).getLastLoadedUrl());
        // The page is requested with the user's token as an extra HTTP header under
        // ZhiyueApi.TOKEN_HEADER.
        assertEquals(app.getUserSettings().getUserToken(), web(browser).getLastAdditionalHttpHeaders().get(ZhiyueApi.TOKEN_HEADER));
        assertEquals("一二三四五六七八九十一二...", title(browser).getText().toString());
        // With enableFooter false the footer is GONE, taking no layout space.
        assertEquals(View.GONE, browser.findViewById(R.id.footer).getVisibility());
        // a page title does not replace a given one
        web(browser).getWebChromeClient().onReceivedTitle(browser.jsWv, "页面标题");
        assertEquals("一二三四五六七八九十一二...", title(browser).getText().toString());
    }

    @Test
    public void withoutATitleThePagesTitleShowsWhenItArrives() {
        // An empty title leaves the header INVISIBLE, still holding its space, until
        // onReceivedTitle fills it and shows it.
        InternalBrowser browser = open("http://news.example/b", "", false, null);
        assertEquals(View.INVISIBLE, title(browser).getVisibility());
        web(browser).getWebChromeClient().onReceivedTitle(browser.jsWv, "页面标题");
        assertEquals(View.VISIBLE, title(browser).getVisibility());
        assertEquals("页面标题", title(browser).getText().toString());
    }

    @Test
    public void footerButtonsReloadGoBackForwardAndOpenTheSystemBrowser() {
        InternalBrowser browser = open("http://news.example/c", "新闻", true, null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.footer).getVisibility());
        // No page has been reported started yet, and the open-in-browser button only shows a toast
        // and starts nothing; after the page events below, the same button starts ACTION_VIEW.
        browser.findViewById(R.id.btn_footer_3).performClick();
        assertEquals("无法用浏览器打开此链接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // The progress bar shows from onPageStarted until onPageFinished hides it as INVISIBLE.
        web(browser).getWebViewClient().onPageStarted(browser.jsWv, "http://news.example/c", null);
        assertEquals(View.VISIBLE, browser.progressbar.getVisibility());
        web(browser).getWebViewClient().onPageFinished(browser.jsWv, "http://news.example/c");
        assertEquals(View.INVISIBLE, browser.progressbar.getVisibility());
        // Two history entries give the shadow something to go back and forward over; together the
        // three buttons must call reload, goBack and goForward once each.
        web(browser).pushEntryToHistory("http://news.example/c");
        web(browser).pushEntryToHistory("http://news.example/c2");
        browser.findViewById(R.id.btn_footer_0).performClick();
        browser.findViewById(R.id.btn_footer_1).performClick();
        browser.findViewById(R.id.btn_footer_2).performClick();
        assertEquals(1, web(browser).getReloadInvocations());
        assertEquals(1, web(browser).getGoBackInvocations());
        assertEquals(1, web(browser).getGoForwardInvocations());
        browser.findViewById(R.id.btn_footer_3).performClick();
        // The button now hands the current page's URL to the system as an ACTION_VIEW intent.
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/c", view.getDataString());
    }

    @Test
    public void finishingAColumnsPageLogsItsExit() throws Exception {
        initApp();
        // With a column id, finish() sends an exit log of type column; the write is asynchronous,
        // hence the wait.
        open("http://news.example/d", "栏目", false, "c1").finish();
        assertTrue(waitFor(() -> state().find("logs", "id", "c1") != null));
        assertEquals("exit", state().find("logs", "id", "c1").get("action"));
        assertEquals("column", state().find("logs", "id", "c1").get("type"));

        // Without a column id finishing logs nothing: the fixed sleep gives any request time to
        // land, and the table still holds only the c1 row.
        open("http://news.example/e", "文章", false, null).finish();
        Thread.sleep(200);
        assertEquals(1, state().table("logs").size());
    }
}
