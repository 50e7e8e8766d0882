package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.main.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At start the browser takes its search settings from the remote config; a link opened from another app
 * goes through the splash screen and then opens in a new tab, and one opened while it runs opens at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class StartTest {
    private static final String LINK = "http://news.example/shared.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
    }

    @After
    public void tearDown() {
        BrowserTestSupport.tearDown();
    }

    @Test
    public void remoteConfigIsAppliedAtStart() {
        launch();
        waitFor("config read", () -> Constants.prefs.contains("TTUrl"));
        assertEquals("http://m.baidu.com/s?word=%s", Constants.getBaiduSearchUrl());
        assertEquals("&pd=synthesis&traffic_source=BM1128&original_source=2&source=client", Constants.getTTSearchParam());
    }

    @Test
    public void linkFromOutsideOpensAfterSplash() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setClass(app, MainActivity.class);
        MainActivity activity = launch(view);

        Intent splash = BrowserTestSupport.nextStarted(activity, SplashActivity.class);
        assertNotNull(splash);
        assertEquals(LINK, splash.getStringExtra("url"));
        // the splash hands the link back when it ends
        shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("url", LINK));
        assertEquals(LINK, shadowOf(activity.currentWebView.getWebView()).getLastLoadedUrl());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/second.html")));
        idle();
        assertEquals("http://news.example/second.html", shadowOf(activity.currentWebView.getWebView()).getLastLoadedUrl());
    }
}
