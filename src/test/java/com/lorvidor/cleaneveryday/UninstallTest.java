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
import android.content.pm.PackageInfo;

import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.fragment.UninstallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The software manager lists the user apps, newest first, and sorts them by name on request.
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

    private static String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < UninstallFragment.appList.size(); i++) {
            sb.append(i == 0 ? "" : " ").append(UninstallFragment.appList.get(i).appName);
        }
        return sb.toString();
    }
}
