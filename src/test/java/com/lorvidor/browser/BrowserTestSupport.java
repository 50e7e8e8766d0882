package com.lorvidor.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.browser.util.PopWindowAddNewPage;
import com.lorvidor.browser.util.SQLiteHelper;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the browser tests share: the stub server, the browser's static state cleared between tests, the
 * launcher started as Android starts it, and a page load driven the way the WebView reports it.
 */
final class BrowserTestSupport {

    static StubServer server;

    private BrowserTestSupport() {
    }

    /**
     * The statics keep the first application's preferences and database; each test has its own application.
     */
    static void setUp() {
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        UserPreference.preferences = null;
        Constants.prefs = null;
        SQLiteHelper.instance = null;
        MainActivity.instance = null;
        MainActivity.currentTabIndex = -1;
        PopWindowAddNewPage.webViewList = null;
        PopWindowAddNewPage.webViewFlipper = null;
    }

    static void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Types text into the search page's box and presses go, then lets the current tab finish the page.
     */
    static CustomWebView open(MainActivity activity, String text) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("search").putExtra("url", text));
        idle();
        CustomWebView webView = activity.currentWebView.getWebView();
        pageLoaded(webView, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /**
     * The callbacks a WebView gives for a page that loads: it enters the tab's history, starts, gets its title
     * and finishes.
     */
    static void pageLoaded(CustomWebView webView, String url) {
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebChromeClient().onReceivedTitle(webView, url);
        shadow.getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread (clock included) until the condition holds, giving background threads time.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The next activity this one started of that class, skipping others (such as the permission screens).
     */
    static Intent nextStarted(Activity activity, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
