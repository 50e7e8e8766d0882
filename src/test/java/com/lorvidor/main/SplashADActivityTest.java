package com.lorvidor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's privacy dialog, one-time permission prompt and routing to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashADActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // static singletons outlive a test's application
        SettingSPUtils.instance = null;
        Constants.isSyncing = false;
        Constants.isCacheLoaded = false;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", dialog != null && dialog.isShowing());
        View button = findText(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedMain() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    private ActivityController<SplashADActivity> launch() {
        ActivityController<SplashADActivity> controller = Robolectric.buildActivity(SplashADActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void firstRunAgreeIsRememberedAndLeadsToLogin() throws Exception {
        launch();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "欢迎使用换机助手"));
        click(app.getString(R.string.lab_yes));
        assertTrue(SettingSPUtils.getSettings().isPrivacyAgreed());
        assertTrue(Constants.isFirstRun);
        // UMeng's OAID add-on is there: no SDK error toast
        assertEquals(0, ShadowToast.shownToastCount());
        click("不授权");

        Intent next = startedMain();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertTrue(Constants.isSyncing);
    }

    @Test
    public void disagreeClosesWithoutConsent() {
        ActivityController<SplashADActivity> controller = launch();
        click(app.getString(R.string.lab_no));
        assertTrue(controller.get().isFinishing());
        assertFalse(SettingSPUtils.getSettings().isPrivacyAgreed());
    }

    @Test
    public void returningUserGoesStraightToTransfer() throws Exception {
        SettingSPUtils.getSettings().setPrivacyAgreed(true);
        SettingSPUtils.getSettings().put("showalert", false);
        SettingSPUtils.getSettings().setLoginPageShown(true);
        launch();
        assertEquals(2, startedMain().getIntExtra("type", -1));
    }

    @Test
    public void recordsGoStraightToTransfer() throws Exception {
        server.store.config.put("recordCount", 1);
        SettingSPUtils.getSettings().setPrivacyAgreed(true);
        SettingSPUtils.getSettings().put("showalert", false);
        launch();
        assertEquals(2, startedMain().getIntExtra("type", -1));
        assertFalse(Constants.isSyncing);
    }

    @Test
    public void storeAppOpensTheStore() throws Exception {
        Constants.appType = 1;
        try {
            SettingSPUtils.getSettings().setPrivacyAgreed(true);
            SettingSPUtils.getSettings().put("showalert", false);
            launch();
            assertEquals(0, startedMain().getIntExtra("type", -1));
        } finally {
            Constants.appType = 2;
        }
    }

    @Test
    public void leavingDuringThePrivacyDialogDoesNotSkipIt() throws Exception {
        ActivityController<SplashADActivity> controller = launch();
        controller.pause().stop().restart().start().resume();
        assertNull(startedMain());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SettingSPUtils.getSettings().isPrivacyAgreed());
    }

    @Test
    public void alreadyGrantedPermissionsDoNotStallTheSplash() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        launch();
        click(app.getString(R.string.lab_yes));
        click("去授权");
        assertNotNull(startedMain());
    }
}
