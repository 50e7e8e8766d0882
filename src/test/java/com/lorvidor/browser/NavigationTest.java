package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Back and forward move through the tab's pages and its home page, the back key goes back, the
 * stop/reload button stops a loading page, and a page that fails shows the error page whose reload loads
 * the failed address again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class NavigationTest {

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
    }

    @After
    public void tearDown() {
        BrowserTestSupport.tearDown();
    }

    @Test
    public void backAndForwardWalkPagesAndHome() {
        MainActivity activity = launch();
        open(activity, "http://news.example/a.html");
        CustomWebView webView = open(activity, "http://news.example/b.html");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://news.example/a.html", webView.getUrl());
        assertTrue(activity.nextButton.isEnabled());

        // no page left behind it: the tab's home page
        activity.previousButton.performClick();
        assertTrue(activity.currentWebView.isActive());
        assertSame(activity.currentWebView.getContentView(), activity.webViewFlipper.getCurrentView());
        assertFalse(activity.previousButton.isEnabled());

        activity.nextButton.performClick();
        assertFalse(activity.currentWebView.isActive());
        assertSame(webView, activity.webViewFlipper.getCurrentView());
        activity.nextButton.performClick();
        assertEquals("http://news.example/b.html", webView.getUrl());

        // a page loading: the button stops it
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://news.example/c.html", null);
        assertTrue(webView.isLoading());
        activity.handleButton.performClick();
        assertFalse(webView.isLoading());
    }

    @Test
    public void failedPageShowsErrorPageWhoseReloadRetriesIt() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, "http://news.example/a.html");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://down.example/", null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://down.example/");
        idle();
        assertEquals("file:///android_asset/errorpage/loaderror.html", webView.getUrl());

        activity.updateReloadButton();
        activity.handleButton.performClick();
        assertEquals("http://down.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backgroundTabErrorShowsInThatTabOnly() {
        MainActivity activity = launch();
        CustomWebView first = open(activity, "http://news.example/a.html");
        activity.newTabButton.performClick();
        activity.addPagePopup.popupWindow.getContentView().findViewById(R.id.linAddButton).performClick();
        idle();
        CustomWebView second = open(activity, "http://news.example/b.html");
        shadowOf(first).getWebViewClient().onReceivedError(first, -2, "net::ERR_NAME_NOT_RESOLVED", "http://down.example/");
        idle();
        assertSame(second, activity.webViewFlipper.getCurrentView());
        assertEquals("http://news.example/b.html", shadowOf(second).getLastLoadedUrl());
        assertEquals("file:///android_asset/errorpage/loaderror.html", shadowOf(first).getLastLoadedUrl());
    }
}
