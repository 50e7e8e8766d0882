package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static com.lorvidor.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvidor.browser.activity.BrowserActivity;
import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.activity.SearchActivity;
import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.BrowserDao;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A keyword typed on the search page loads the engine's results in the current tab and is kept in the
 * search history, which the page offers by prefix and clears. The address bar edits the page's address
 * with suggestions from the visited pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class SearchTest {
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
    public void keywordSearchLoadsResultsAndIsRemembered() {
        MainActivity activity = launch();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.urlText.setText("天气 预报");
        search.goButton.performClick();
        idle();

        assertTrue(search.isFinishing());
        CustomWebView webView = activity.currentWebView.getWebView();
        assertNotNull(webView);
        assertEquals("https://so.toutiao.com/search?keyword=" + Uri.encode("天气 预报") + Constants.getTTSearchParam(),
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(Collections.singletonList("天气 预报"), new BrowserDao(app).querySearchRecords(10, null));

        // the next search page offers it by its first letters; the last row clears the history
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        again.urlText.setText("天气");
        ListAdapter offered = again.urlText.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals("天气 预报", offered.getItem(0));
        TextView clearRow = new TextView(again);
        clearRow.setText((String) offered.getItem(1));
        again.urlText.getOnItemClickListener().onItemClick(null, clearRow, 1, 1);
        assertTrue(new BrowserDao(app).querySearchRecords(10, null).isEmpty());
    }

    @Test
    public void addressBarEditsThePageAddressWithSuggestions() {
        MainActivity activity = launch();
        open(activity, "news.example/sport.html");
        waitFor("visit recorded", () -> BookmarksDao.getHistoryCursor(app).getCount() == 1);

        activity.urlText.performClick();
        Intent started = BrowserTestSupport.nextStarted(activity, BrowserActivity.class);
        BrowserActivity bar = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals("http://news.example/sport.html", bar.urlText.getText().toString());

        Cursor suggestions = bar.adapter.getFilterQueryProvider().runQuery("sport");
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("http://news.example/sport.html", bar.adapter.convertToString(suggestions).toString());

        bar.urlText.setText("news.example/music.html");
        bar.goButton.performClick();
        idle();
        assertEquals("http://news.example/music.html", shadowOf(activity.currentWebView.getWebView()).getLastLoadedUrl());
    }
}
