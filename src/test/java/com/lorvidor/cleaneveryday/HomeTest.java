package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.texts;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.lorvidor.cleaneveryday.ad.Constants;
import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page shows the storage gauge, the remote ad config is read at start from the server, and the
 * tools page opens the privacy text.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void homeShowsStorageAndReadsRemoteConfig() {
        NewMainActivity activity = start(NewMainActivity.class);
        NewHomeFragment home = (NewHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);

        assertEquals("总共64.00GB，剩余16.00GB", home.memorySizeDesc.getText().toString());
        assertEquals("75%", home.memoryWheel.text);

        waitFor("remote config applied", () -> Constants.getFirstStartTime() != 0);
        assertEquals(7, Constants.getAdInitInterval());
        assertEquals(3, Constants.getAdShowInterval());
    }

    @Test
    public void toolsPageShowsPrivacyText() {
        NewMainActivity activity = start(NewMainActivity.class);
        activity.tabLayoutView.getChildAt(1).performClick();
        CleanerTestSupport.idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        NewToolsFragment tools = (NewToolsFragment) activity.getSupportFragmentManager().getFragments().get(1);

        tools.privacyView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户协议和隐私政策") && shown.contains("《隐私政策》"));
        dialog.findViewById(com.lorvidor.main.R.id.tv_cancle).performClick();
        assertTrue(!dialog.isShowing());
    }
}
