package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.idle;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lorvidor.browser.activity.AboutActivity;
import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.activity.Permissions;
import com.lorvidor.browser.activity.SettingActivity;
import com.lorvidor.browser.util.Util;
import com.lorvidor.huanji.fragment.ophone.CustomCaptureActivity;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.ui.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The settings choose the search engine, switch restoring the last page (which the browser then
 * honours), and open the about page; a scanned QR code opens its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class SettingsTest {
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

    private MainActivity recreateWithSavedPage() {
        Bundle saved = new Bundle();
        saved.putString("ExtraSavedUrl", PAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class));
        MainActivity activity = controller.setup(saved).get();
        idle();
        return activity;
    }

    @Test
    public void settingsChooseEngineRestoreAndAbout() {
        launch();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.searchSetLayout.performClick();
        ListView engines = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        engines.performItemClick(null, 1, 1);
        assertEquals("http://m.baidu.com/s?word=%E5%A4%A9%E6%B0%94", Util.getSearchUrl(app, "天气"));

        // restoring the last page is on until switched off
        assertTrue(settings.resumeSwitch.isChecked());
        MainActivity restored = recreateWithSavedPage();
        assertEquals(PAGE, shadowOf(restored.currentWebView.getWebView()).getLastLoadedUrl());

        settings.resumeLayout.performClick();
        MainActivity fresh = recreateWithSavedPage();
        assertEquals(1, fresh.webViews.size());
        assertNull(fresh.currentWebView.getWebView());

        settings.aboutLayout.performClick();
        Intent about = nextStarted(settings, AboutActivity.class);
        assertNotNull(about);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(BrowserTestSupport.findText(page.getWindow().getDecorView(), "版本 1.0") != null);
    }

    @Test
    public void scannedQrCodeOpensItsAddress() {
        MainActivity activity = launch();
        activity.codeButton.performClick();
        Intent camera = null;
        for (Intent started; (started = nextStarted(activity, Permissions.class)) != null; ) {
            if (Arrays.asList(started.getStringArrayExtra("APP_PERMISSIONS")).contains(Manifest.permission.CAMERA)) {
                camera = started;
            }
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent scan = nextStarted(activity, CustomCaptureActivity.class);
        // the code in front of the camera
        CaptureActivity.setCameraFrame(XQRCode.a(PAGE, 300, 300, null));
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        idle();
        assertTrue(capture.isFinishing());

        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(PAGE, shadowOf(activity.currentWebView.getWebView()).getLastLoadedUrl());
    }
}
