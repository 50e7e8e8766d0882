package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * Long-pressing a link offers open, open in a new tab, copy and download. The tools menu switches
 * images off, goes fullscreen, bookmarks and shares the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class PageMenuTest {
    private static final String PAGE = "http://news.example/a.html";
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
    public void longPressOnLinkCopiesAndOpensInNewTab() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, PAGE);
        String link = "http://news.example/c.html";
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        assertEquals(4, menu.size());

        activity.onContextItemSelected(menu.findItem(14));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onContextItemSelected(menu.findItem(12));
        idle();
        assertEquals(2, activity.webViews.size());
        assertEquals(link, shadowOf(activity.currentWebView.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void longPressOnMailAddressSendsMail() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, PAGE);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EMAIL_TYPE, "news@example.com"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);

        activity.onContextItemSelected(menu.findItem(15));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:news@example.com", mail.getDataString());
    }

    @Test
    public void toolsMenuImagesFullscreenBookmarkShare() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, PAGE);
        GridView grid = activity.popMenu.popupWindow.getContentView().findViewById(R.id.myGridView);

        activity.toolMenuButton.performClick();
        grid.performItemClick(null, 0, 0);
        assertFalse(webView.getSettings().getLoadsImagesAutomatically());

        activity.toolMenuButton.performClick();
        grid.performItemClick(null, 3, 3);
        assertEquals(View.GONE, activity.bottomBarLayout.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.showViewIcon.performClick();
        assertEquals(View.VISIBLE, activity.bottomBarLayout.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity.toolMenuButton.performClick();
        grid.performItemClick(null, 5, 5);
        idle();
        assertTrue(BookmarksDao.isBookmarked(app, -1L, PAGE));

        activity.toolMenuButton.performClick();
        grid.performItemClick(null, 7, 7);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAGE + PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
