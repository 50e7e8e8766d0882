package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.browser.util.MelonWebView;
import com.lorvidor.browser.util.PopWindowAddNewPage;
import com.lorvidor.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tab list opens a new home tab, switches tabs, and closes them; closing another tab keeps the
 * current one, closing the last one leaves a fresh home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class TabsTest {

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
    }

    @After
    public void tearDown() {
        BrowserTestSupport.tearDown();
    }

    private static PopWindowAddNewPage showTabs(MainActivity activity) {
        activity.newTabButton.performClick();
        assertTrue(activity.addPagePopup.isPopupShowing());
        return activity.addPagePopup;
    }

    @Test
    public void newSwitchAndCloseTabs() {
        MainActivity activity = launch();
        CustomWebView page = open(activity, "http://news.example/a.html");
        MelonWebView first = activity.currentWebView;

        showTabs(activity).popupWindow.getContentView().findViewById(R.id.linAddButton).performClick();
        idle();
        assertEquals(2, activity.webViews.size());
        assertEquals(1, MainActivity.currentTabIndex);
        assertEquals("2", activity.tabNumberText.getText().toString());
        assertTrue(activity.currentWebView.isActive());

        PopWindowAddNewPage tabs = showTabs(activity);
        ListView list = tabs.popupWindow.getContentView().findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        idle();
        assertFalse(tabs.isPopupShowing());
        assertSame(first, activity.currentWebView);
        assertSame(page, activity.webViewFlipper.getCurrentView());

        // close the other tab from its row: the page stays current
        tabs = showTabs(activity);
        list = tabs.popupWindow.getContentView().findViewById(R.id.listview);
        View row = tabs.adapter.getView(1, null, list);
        row.findViewById(R.id.Remove_label_page).performClick();
        idle();
        assertEquals(1, activity.webViews.size());
        assertSame(first, activity.currentWebView);
        assertEquals("1", activity.tabNumberText.getText().toString());

        // closing the last tab leaves a new home tab
        tabs.closeTab(0);
        idle();
        assertEquals(1, activity.webViews.size());
        assertNull(activity.currentWebView.getWebView());
        assertTrue(activity.currentWebView.isActive());
        assertEquals(1, activity.webViewFlipper.getChildCount());
    }
}
