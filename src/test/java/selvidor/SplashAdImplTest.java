package selvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorvidor.stub.StubServer;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdError;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCSplashAd;
import com.talvevik.adsdk.util.LogUtil;
import com.talvevik.adsdk.util.StaticVarUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The XC SDK's own joins: media is read back under the name it was cached under, the video fields the parser
 * fills are the ones its readers use, and showing the splash reports render success rather than a second load.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private int loads;
    private int renders;

    private final XCAdNative.XCSplashAdListener listener = new XCAdNative.XCSplashAdListener() {
        @Override
        public void onSplashLoadError(XCAdError error) {
        }

        @Override
        public void onSplashRenderError(XCSplashAd ad, XCAdError error) {
        }

        @Override
        public void onSplashAdLoad(XCSplashAd ad) {
            loads++;
        }

        @Override
        public void onSplashAdShow(XCSplashAd ad) {
            renders++;
        }
    };

    @Before
    public void setUp() {
        StaticVarUtil.appContext = null;
        StaticVarUtil.init(app);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NativeAdData ad(boolean withVideo) throws Exception {
        String media = server.url() + "/ads/m/";
        JSONObject json = new JSONObject().put("adId", "t1").put("adType", 3).put("creativeType", 1)
                .put("image", new JSONObject().put("url", media + "splash_1.png").put("width", 270).put("height", 480));
        if (withVideo) {
            json.put("video", new JSONObject().put("videoUrl", media + "splash_2.png").put("videoDuration", 15)
                    .put("coverUrl", media + "adlogo.png"));
        }
        return NativeAdData.fromJson(json);
    }

    private SplashAdImpl splash(NativeAdData ad) {
        SplashAdImpl imp = new SplashAdImpl(new AdSlot.Builder().setSlotId("splash").setAdType(3).build(), ad, listener);
        imp.shakeEnabled = false;
        imp.twistEnabled = false;
        return imp;
    }

    @Test
    public void logWithoutItsFolderStaysInTheApp() {
        // the app turns file logs off; the SDK has them on
        LogUtil.fileLogEnabled = true;
        LogUtil.logFile = null;
        LogUtil.log("before the log folder is known");
        LogUtil.fileLogEnabled = false;
        assertTrue(new File(app.getFilesDir(), ".installLog").isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".installLog").exists());
    }

    @Test
    public void cachedMediaIsFoundByItsReaders() throws Exception {
        NativeAdData ad = ad(true);
        assertTrue(splash(ad).isResourceReady());
        assertTrue(ad.getImageFile(ad.logoImage).isFile());
        assertTrue(ad.getVideoFile(ad.video).isFile());
        assertTrue(ad.getVideoCacheFile(ad.video).isFile());
        assertEquals(15, ad.video.duration);
    }

    @Test
    public void videoDurationFillsTheTrackerMacro() throws Exception {
        NativeAdData ad = ad(true);
        AdEnvironment.init();
        ad.trackUrls(Collections.singletonList(server.url() + "/ads/t/video?d=__VIDEO_PLAYTIME__&ms=__VIDEO_PLAYTIMEMS__"));
        for (int i = 0; i < 200 && server.records("adtrack").isEmpty(); i++) {
            Thread.sleep(25);
        }
        JSONObject tracked = server.records("adtrack").get(0);
        assertEquals("15", tracked.getString("d"));
        assertEquals("15000", tracked.getString("ms"));
    }

    @Test
    public void showingReportsRenderSuccessNotAnotherLoad() throws Exception {
        SplashAdImpl imp = splash(ad(false));
        assertTrue(imp.isResourceReady());
        imp.setAdListener(new XCSplashAd.SplashAdListener() {
            @Override
            public void onAdShow(XCSplashAd ad) {
            }

            @Override
            public void onAdClicked(XCSplashAd ad) {
            }

            @Override
            public void onAdDismissed(XCSplashAd ad, int type) {
            }
        });
        imp.showSplashView(new FrameLayout(app));
        imp.countdownTimer.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loads);
        assertEquals(1, renders);
    }

    @Test
    public void skipDismissesOnceAndNoClickFollows() throws Exception {
        SplashAdImpl imp = splash(ad(false));
        List<String> events = new ArrayList<>();
        imp.setAdListener(new XCSplashAd.SplashAdListener() {
            @Override
            public void onAdShow(XCSplashAd ad) {
            }

            @Override
            public void onAdClicked(XCSplashAd ad) {
                events.add("click");
            }

            @Override
            public void onAdDismissed(XCSplashAd ad, int type) {
                events.add("dismiss " + type);
            }
        });
        FrameLayout parent = new FrameLayout(app);
        imp.showSplashView(parent);
        imp.skipButton.performClick();
        imp.skipButton.performClick();
        parent.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("dismiss 1"), events);
    }
}
