package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.file;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.open;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The tools page's short-video entry scans the six apps' cache folders and cleaning deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void scanAndCleanShortVideoCaches() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.ss.android.ugc.aweme"));
        File douyin = file("Android/data/com.ss.android.ugc.aweme/cache/awemeCache/v1.mp4", 4000);
        File xigua = file("Android/data/com.ss.android.article.video/cache/mediattmp/t1", 1000);

        NewMainActivity main = start(NewMainActivity.class);
        ((NewToolsFragment) main.getSupportFragmentManager().getFragments().get(1)).listView.performItemClick(null, 2, 2);
        Intent intent = nextStarted(main, ShortVideoActivity.class);
        assertNotNull(intent);
        ShortVideoActivity video = open(intent, ShortVideoActivity.class);

        waitFor("six apps scanned", () -> video.loadedCount == 6);
        assertEquals(5000, video.sizeTotal);
        video.deleteButton.performClick();
        waitFor("result page", () -> video.getSupportFragmentManager().findFragmentByTag("shortvideo") instanceof CleanOverFragment);
        assertFalse(douyin.exists() || xigua.exists());
        assertEquals(5000, video.cleanedSize);
    }
}
