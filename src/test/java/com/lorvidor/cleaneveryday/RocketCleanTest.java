package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home page's phone boost tile stops the running background apps, the rocket flies off and the
 * result page follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class RocketCleanTest {

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void boostStopsRunningAppsAndShowsResult() {
        CleanerTestSupport.runningApp("com.example.music", 4242, 2048);
        NewMainActivity main = start(NewMainActivity.class);
        NewHomeFragment home = (NewHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.functionGrid.performItemClick(null, 1, 1);
        Intent intent = nextStarted(main, RocketCleanActivity.class);
        assertNotNull(intent);

        ActivityController<RocketCleanActivity> controller = Robolectric.buildActivity(RocketCleanActivity.class, intent)
                .create().start().resume();
        RocketCleanActivity rocket = controller.get();
        // the user leaves the screen before the rocket has flown off
        controller.pause().stop();
        waitFor("result page", () -> rocket.getSupportFragmentManager().findFragmentById(com.lorvidor.main.R.id.fl_content) instanceof CleanOverFragment);
        assertEquals("com.example.music", CleanerTestSupport.activityManager().getBackgroundPackage());
    }
}
