package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.open;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;

import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.fragment.UninstallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The software manager lists the user apps, newest first, sorts them by name or size on request, and loads
 * them again when a pause cut the load short.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
        UninstallFragment.appList.clear();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    private void install(String packageName, String label, long updated) {
        PackageInfo info = CleanerTestSupport.packageInfo(packageName);
        info.applicationInfo.nonLocalizedLabel = label;
        info.lastUpdateTime = updated;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void listsAppsByDateThenByName() {
        install("com.example.zeta", "Zeta", 1_700_000_000_000L);
        install("com.example.apple", "Apple", 1_600_000_000_000L);
        install("com.example.mango", "Mango", 1_650_000_000_000L);

        NewMainActivity main = start(NewMainActivity.class);
        ((NewHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).functionGrid.performItemClick(null, 3, 3);
        Intent intent = nextStarted(main, UninstallActivity.class);
        assertNotNull(intent);
        UninstallActivity activity = open(intent, UninstallActivity.class);

        waitFor("apps listed", () -> UninstallFragment.appList.size() == 3);
        assertEquals("Zeta Mango Apple", names());
        activity.findViewById(com.lorvidor.main.R.id.rb_name).performClick();
        assertEquals("Apple Mango Zeta", names());
    }

    @Test
    public void loadCutShortByAPauseRunsAgainOnResume() {
        install("com.example.zeta", "Zeta", 1_700_000_000_000L);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<UninstallActivity> controller = Robolectric.buildActivity(UninstallActivity.class).setup();
        controller.pause();
        background.runAll();
        controller.resume();
        background.runAll();
        waitFor("apps listed", () -> UninstallFragment.appList.size() == 1);
    }

    @Test
    public void sortsBySizeAboveTwoGigabytes() {
        long[] sizes = {1, 3L << 30, 1 << 20};
        String[] labels = {"Small", "Big", "Mid"};
        for (int i = 0; i < sizes.length; i++) {
            PackageInfo info = CleanerTestSupport.packageInfo("com.example." + labels[i].toLowerCase());
            info.applicationInfo.nonLocalizedLabel = labels[i];
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            PackageStats stats = new PackageStats(info.packageName);
            stats.codeSize = sizes[i];
            shadowOf(app.getPackageManager()).addPackage(info, stats);
        }
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        waitFor("apps listed", () -> UninstallFragment.appList.size() == 3);
        CleanerTestSupport.idle();
        activity.findViewById(com.lorvidor.main.R.id.rb_size).performClick();
        assertEquals("Big Mid Small", names());
    }

    private static String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < UninstallFragment.appList.size(); i++) {
            sb.append(i == 0 ? "" : " ").append(UninstallFragment.appList.get(i).appName);
        }
        return sb.toString();
    }
}
