package com.lorvidor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.BrowserDao;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.SQLiteHelper;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.browser.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules the browser's jobs rest on: what the address box takes as an address or as a search, how the
 * search address is built, the search records kept in browser.db, and which rows clearing history removes.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UserPreference.preferences = null;
        Constants.prefs = null;
        SQLiteHelper.instance = null;
    }

    @Test
    public void addressOrSearch() {
        for (String url : Arrays.asList("news.example", "www.example.com/a?b=1", "http://x", "https://例子.cn/",
                "192.168.1.2:8080/index.html", "localhost:8080", "about:blank", "file:///sdcard/a.html")) {
            assertTrue(url, Util.isUrl(url));
        }
        for (String text : Arrays.asList("天气预报", "hello world.com", "3.14", "java", "a.b c", "")) {
            assertFalse(text, Util.isUrl(text));
        }
        assertEquals("http://news.example", Util.formatUrl(" news.example "));
        assertEquals("https://news.example/", Util.formatUrl("https://news.example/"));
    }

    @Test
    public void searchAddressFollowsChosenEngine() {
        UserPreference.init(app);
        Constants.init(app);
        assertEquals("https://so.toutiao.com/search?keyword=a%20b%26c" + Constants.getTTSearchParam(),
                Util.getSearchUrl(app, "a b&c"));
        UserPreference.putString("GeneralSearchUrl", Constants.getBingSearchUrl());
        assertEquals("http://cn.bing.com/search?q=%E7%8C%AB", Util.getSearchUrl(app, "猫"));
    }

    @Test
    public void searchRecordsNewestFirstOncePerTextByPrefix() {
        BrowserDao dao = new BrowserDao(app);
        dao.addSearchRecord("it's");
        dao.addSearchRecord("天气");
        dao.addSearchRecord("天津");
        dao.addSearchRecord("天气");
        assertEquals(Arrays.asList("天气", "天津", "it's"), dao.querySearchRecords(10, null));
        assertEquals(Arrays.asList("天气", "天津"), dao.querySearchRecords(2, null));
        // the clause the search page builds from what is typed
        assertEquals(Collections.singletonList("天津"), dao.querySearchRecords(10, " search like '天津%'"));
        assertEquals(Collections.singletonList("it's"), dao.querySearchRecords(10, " search like '" + "it'".replace("'", "''") + "%'"));

        BookmarksDao.recordVisit(app, "a", "http://news.example/a.html", "http://news.example/a.html");
        dao.clearAll();
        assertTrue(dao.querySearchRecords(10, null).isEmpty());
        assertEquals(1, count(BookmarksDao.getHistoryCursor(app)));
    }

    @Test
    public void clearingHistoryKeepsBookmarksOutOfIt() {
        BookmarksDao.addBookmark(app, -1L, "收藏", "http://news.example/fav.html", true);
        BookmarksDao.recordVisit(app, "收藏", "http://news.example/fav.html", "http://news.example/fav.html");
        BookmarksDao.recordVisit(app, "新闻", "http://news.example/a.html", "http://news.example/a.html");
        assertEquals(2, count(BookmarksDao.getHistoryCursor(app)));

        BookmarksDao.clearRecords(app, true, false);
        assertEquals(0, count(BookmarksDao.getHistoryCursor(app)));
        assertEquals(1, count(BookmarksDao.getBookmarksCursor(app, 0)));

        // incognito records nothing
        UserPreference.putBoolean("isEnableTrace", false);
        BookmarksDao.recordVisit(app, "新闻", "http://news.example/a.html", "http://news.example/a.html");
        assertEquals(0, count(BookmarksDao.getHistoryCursor(app)));
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
