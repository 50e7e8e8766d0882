package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.texts;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.model.Junk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The home page's clean button scans running apps, app caches and stale APKs, selects them all, and
 * cleaning deletes the APK and shows the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void scanSelectAndClean() throws Exception {
        CleanerTestSupport.runningApp("com.example.music", 4242, 2048);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(game.packageName);
        stats.cacheSize = 3 * 1024 * 1024;
        shadowOf(app.getPackageManager()).addPackage(game, stats);
        // a stale installer package (an APK the build made) in the downloads
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);

        NewMainActivity main = start(NewMainActivity.class);
        ((NewHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).ramPromptButton.performClick();
        Intent intent = nextStarted(main, SilverActivity.class);
        assertNotNull(intent);
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class, intent).setup();
        SilverActivity silver = controller.get();

        waitFor("scan finished", () -> "scanFinish".equals(silver.bottomButton.getTag()));
        assertEquals(3, silver.scanFragment.junkList.size());
        Junk ram = silver.scanFragment.junkList.get(0);
        assertEquals("com.example.music", ram.getAppInfos().get(0).packageName);
        assertEquals(2048 * 1024, ram.getSize());
        Junk cache = silver.scanFragment.junkList.get(1);
        Junk apks = silver.scanFragment.junkList.get(2);
        assertEquals(stats.cacheSize, cache.getSize());
        assertEquals(apk.getPath(), apks.getAppInfos().get(0).filePath);
        assertEquals(2048 * 1024 + stats.cacheSize + apk.length(), silver.cleanedSize);
        assertEquals(ram.getSize() + cache.getSize() + apks.getSize(), silver.scanFragment.totalSize);
        assertTrue(silver.bottomButton.getText().toString().startsWith("释放内存"));

        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        silver.bottomButton.performClick();
        // the user leaves the screen before the deletion ends
        controller.pause().stop();
        background.runAll();
        waitFor("result page", () -> silver.getSupportFragmentManager().getFragments().get(0) instanceof CleanOverFragment);
        controller.start().resume();
        assertFalse(apk.exists());
        assertEquals("com.example.music", CleanerTestSupport.activityManager().getBackgroundPackage());
        String shown = texts(silver.getWindow().getDecorView());
        assertTrue(shown, shown.contains("MB"));
    }
}
