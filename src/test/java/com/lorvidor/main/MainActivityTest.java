package com.lorvidor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.StorePageTest;
import com.lorvidor.page.e.AppIcons;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the startup config offers shows on the main screen's resume: the interstitial panel and the
 * self-update dialog, and the recommend panel whose download button fetches the selected apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        SettingSPUtils.instance = null;
        AppInfo.appList.clear();
        AppInfo.retainIndexMap.clear();
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    @Test
    public void configOffersInterstitialAndUpdate() throws Exception {
        server.store.config.put("interstitial", true);
        server.store.config.getJSONObject("update").put("versionCode", 2);
        assertTrue(StoreAPI.loadConfig());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(SplashADActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本"));
        MainActivityIntf intf = (MainActivityIntf) activity.activityIntf;
        assertEquals(View.VISIBLE, intf.mInterstitialView.getVisibility());
        StorePageTest.waitUntil(() -> intf.interstitialFragment != null && intf.interstitialFragment.pages != null);
    }

    @Test
    public void recommendPanelDownloadsTheSelectedApps() throws Exception {
        assertTrue(StoreAPI.loadConfig());
        ShadowStatFs.registerStats(Constants.downloadDir, 1 << 20, 1 << 19, 1 << 19);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 0)).setup().get();
        MainActivityIntf intf = (MainActivityIntf) activity.activityIntf;
        assertEquals(View.VISIBLE, intf.mRecommendView.getVisibility());
        StorePageTest.waitUntil(() -> intf.recommendFragment != null && intf.recommendFragment.pages != null
                && !intf.recommendFragment.pages[0].elements.isEmpty()
                && ((AppIcons) intf.recommendFragment.pages[0].elements.get(0)).adapter.getItemCount() > 0);
        assertEquals("一键下载 (2)", intf.mDownloadBtn.getText().toString());

        intf.mDownloadBtn.performClick();
        assertEquals(View.GONE, intf.mRecommendView.getVisibility());
        for (String pkg : new String[]{"com.example.notes", "com.example.music"}) {
            StorePageTest.waitUntil(() -> AppInfo.findByPkgName(pkg) != null && AppInfo.findByPkgName(pkg).resolveStatus() == BaseAppInfo.APKSTATUS.DOWNLOADED);
        }
    }

    @Test
    public void recommendPanelTapsBeforeItsPageLoadsAreIgnored() throws Exception {
        assertTrue(StoreAPI.loadConfig());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 0)).setup().get();
        MainActivityIntf intf = (MainActivityIntf) activity.activityIntf;
        intf.recommendFragment = null; // the recommend page has not loaded yet
        intf.mSelectAllBtn.performClick();
        intf.mDownloadBtn.performClick();
        assertEquals(View.VISIBLE, intf.mRecommendView.getVisibility());
    }
}
