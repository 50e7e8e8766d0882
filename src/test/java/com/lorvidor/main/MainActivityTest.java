package com.lorvidor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.page.StorePageTest;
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

/**
 * A16: what the startup config offers shows on the main screen's resume: the interstitial panel and the
 * self-update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        SettingSPUtils.instance = null;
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
}
