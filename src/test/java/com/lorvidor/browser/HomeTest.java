package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.find;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.activity.Permissions;
import com.lorvidor.browser.util.StickyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home tab shows the weather of the place the location service reports and the news feed; dragging
 * the feed up folds the weather header away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class HomeTest {

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
        System.setProperty("stub.location.city", "上海市");
        System.setProperty("stub.location.district", "浦东新区");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location.city");
        System.clearProperty("stub.location.district");
        BrowserTestSupport.tearDown();
    }

    @Test
    public void homeShowsWeatherOfLocatedCityAndNews() {
        MainActivity activity = launch();
        // the location permission screen: the user agrees
        Intent permissions = BrowserTestSupport.nextStarted(activity, Permissions.class);
        shadowOf(activity).receiveResult(permissions, Activity.RESULT_OK, new Intent());

        waitFor("weather shown", () -> activity.weatherMsgLayout.getVisibility() == View.VISIBLE);
        assertEquals("22°", activity.forecastTempText.getText().toString());
        assertEquals("多云 空气优", activity.forecastWeatherText.getText().toString());
        assertEquals("上海市 浦东新区", activity.forecastLocationText.getText().toString());

        waitFor("news listed", () -> {
            RecyclerView list = find(activity.currentWebView.getContentView(), RecyclerView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void draggingUpFoldsTheHeader() {
        MainActivity activity = launch();
        StickyLayout sticky = activity.stickyLayout;
        assertTrue(sticky.getOriginalHeaderHeight() > 0);
        assertTrue(activity.currentWebView.isHidden());

        long down = SystemClock.uptimeMillis();
        float x = sticky.getWidth() / 2f;
        float y = sticky.getHeight() - 10;
        sticky.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            sticky.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
                    y - step * sticky.getOriginalHeaderHeight() / 5f, 0));
        }
        sticky.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x,
                y - 2 * sticky.getOriginalHeaderHeight(), 0));

        assertEquals(0, sticky.headerHeight);
        assertFalse(activity.currentWebView.isHidden());
    }
}
