package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static com.lorvidor.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.webkit.CookieManager;

import com.lorvidor.browser.activity.BookmarksHistoryActivity;
import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.BrowserDao;
import com.lorvidor.browser.util.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Visited pages and their icons are recorded and listed with the bookmarks; a history row opens its page.
 * Clearing traces empties history, search records, cache, form data and cookies, and keeps bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class BookmarksHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
    }

    @After
    public void tearDown() {
        BrowserTestSupport.tearDown();
    }

    private int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void visitsAndIconsAreListedAndReopen() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, "http://news.example/a.html");
        waitFor("visit recorded", () -> count(BookmarksDao.getHistoryCursor(app)) == 1);
        shadowOf(webView).getWebChromeClient().onReceivedIcon(webView, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        waitFor("icon stored", () -> {
            Cursor cursor = BookmarksDao.getHistoryCursor(app);
            cursor.moveToFirst();
            boolean stored = cursor.getBlob(cursor.getColumnIndex("favicon")) != null;
            cursor.close();
            return stored;
        });
        BookmarksDao.addBookmark(app, -1L, "体育", "http://news.example/sport.html", true);

        BookmarksHistoryActivity lists = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        assertEquals(1, lists.bookmarksList.getAdapter().getCount());
        assertEquals(1, lists.historyAdapter.getGroupCount());
        assertEquals(1, lists.historyAdapter.getChildrenCount(0));

        open(activity, "http://news.example/b.html");
        lists.historyList.expandGroup(0);
        lists.historyList.performItemClick(null, 1, lists.historyAdapter.getChildId(0, 0));
        idle();
        assertTrue(lists.isFinishing());
        assertEquals("http://news.example/a.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clearingTracesKeepsOnlyBookmarks() {
        MainActivity activity = launch();
        // a bookmarked page that was visited counts in the history too
        BookmarksDao.addBookmark(app, -1L, "a", "http://news.example/a.html", true);
        CustomWebView webView = open(activity, "http://news.example/a.html");
        waitFor("visit recorded", () -> count(BookmarksDao.getHistoryCursor(app)) == 1);
        new BrowserDao(app).addSearchRecord("天气");
        CookieManager.getInstance().setCookie("http://news.example/", "sid=1");

        activity.clearAllBrowsingData();
        waitFor("history cleared", () -> count(BookmarksDao.getHistoryCursor(app)) == 0
                && new BrowserDao(app).querySearchRecords(10, null).isEmpty()
                && CookieManager.getInstance().getCookie("http://news.example/") == null);
        waitFor("page data cleared", () -> shadowOf(webView).wasClearCacheCalled()
                && shadowOf(webView).wasClearFormDataCalled() && shadowOf(webView).wasClearHistoryCalled());
        assertEquals(1, count(BookmarksDao.getBookmarksCursor(app, 0)));
    }
}
