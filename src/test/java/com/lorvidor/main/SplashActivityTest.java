package com.lorvidor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.main.util.APKStoreApplication;
import com.lorvidor.main.util.Constants;
import com.lorvidor.stub.StubServer;
import com.talvevik.adsdk.XCAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * D1/D2: the browser's link splash runs the ad chain against the stub ad server: the XC ad shows with its
 * countdown, its trackers reach the server, and every outcome hands the link back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String LINK = "http://www.example.org/news/1";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // the SDK keeps the first application it was given; each test has its own
        com.talvevik.adsdk.util.StaticVarUtil.appContext = null;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        // the device id UMeng hands the app on a phone
        APKStoreApplication.onOaidReceived("test-oaid");
    }

    @After
    public void tearDown() {
        XCAdSdk.setUserId(null);
        Constants.adSdkReady = false;
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(what, done.getAsBoolean());
    }

    static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JSONObject tracked(String event) {
        for (JSONObject entry : server.records("adtrack")) {
            if (event.equals(entry.optString("event"))) return entry;
        }
        return null;
    }

    private SplashActivity launch() {
        Intent intent = new Intent(app, SplashActivity.class).putExtra("url", LINK);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void assertHandsBackLink(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(LINK, shadowOf(activity).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void serverAdShowsWithCountdownAndSkipEndsTheSplash() throws Exception {
        SplashActivity activity = launch();
        waitUntil("ad shown", () -> findText(activity.splashContainer, "跳过") != null);
        TextView skip = findText(activity.splashContainer, "跳过");
        assertTrue(skip.getText().toString().matches("\\ds  \\|  跳过"));
        assertEquals(View.INVISIBLE, activity.splashHolder.getVisibility());

        waitUntil("impression tracked", () -> tracked("show") != null);
        JSONObject show = tracked("show");
        assertEquals("xc-splash-1", show.getString("ad"));
        assertNotEquals("__WIDTH__", show.getString("w"));

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHandsBackLink(activity);
    }

    @Test
    public void clickOpensTheTargetAndIsTracked() throws Exception {
        SplashActivity activity = launch();
        waitUntil("ad shown", () -> findText(activity.splashContainer, "跳过") != null);
        activity.splashContainer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertHandsBackLink(activity);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/promo/1", opened.getDataString());
        waitUntil("click tracked", () -> tracked("click") != null);
        assertEquals("-999", tracked("click").getString("x"));
    }

    @Test
    public void noFillFallsThroughTheChainAndStillEndsTheSplash() throws Exception {
        server.ads.slots.getJSONObject(0).put("ads", new JSONArray());
        SplashActivity activity = launch();
        waitUntil("splash ended", activity::isFinishing);
        assertHandsBackLink(activity);
        assertEquals(0, activity.splashContainer.getChildCount());
        assertEquals(View.INVISIBLE, activity.splashHolder.getVisibility());
        assertFalse(server.records("adtrack").stream().anyMatch(e -> "show".equals(e.optString("event"))));
    }
}
