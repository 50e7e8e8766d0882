package com.lorvidor.apkstore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidor.apkstore.view.DetailPageHorizontalScrollView;
import com.lorvidor.page.model.APKInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Rules the store pages rest on: the screenshot indicator follows the scroll, and a package broadcast makes the
 * store see the newly installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void screenshotIndicatorFollowsTheScroll() {
        Application app = RuntimeEnvironment.getApplication();
        DetailPageHorizontalScrollView scrollView = new DetailPageHorizontalScrollView(app);
        LinearLayout images = new LinearLayout(app);
        LinearLayout points = new LinearLayout(app);
        for (int i = 0; i < 3; i++) {
            images.addView(new View(app), new LinearLayout.LayoutParams(400, 100));
            points.addView(new View(app));
        }
        scrollView.addView(images);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 500, 100);
        scrollView.setChildView(images, points);

        scrollView.scrollTo(700, 0); // the right end: 1200 wide content in a 500 wide view
        assertEquals(2, scrollView.selectedIndex);
        scrollView.scrollTo(350, 0);
        assertEquals(1, scrollView.selectedIndex);
        scrollView.scrollTo(0, 0);
        assertEquals(0, scrollView.selectedIndex);
    }

    @Test
    public void packageBroadcastRescansTheInstalledApps() throws Exception {
        APKInfo.installedUserApps = new ArrayList<>();
        StoreManagerTest.install("com.example.chess", 21);

        new StoreReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        assertEquals(21, APKInfo.findByPackageName("com.example.chess").versionCode);
    }
}
