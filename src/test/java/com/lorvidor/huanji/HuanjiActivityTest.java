package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.idle;
import static com.lorvidor.huanji.Screens.page;
import static com.lorvidor.huanji.Screens.waitForPage;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.huanji.fragment.HuanjiHomeFragment;
import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.huanji.fragment.nphone.RecoveryFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.e.AppList;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The transfer shell (MainActivity type 2) and its 待恢复应用 tab, which lists the received apps from the
 * store.
 */
@RunWith(RobolectricTestRunner.class)
public class HuanjiActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        SettingSPUtils.instance = null;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    private MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitForPage(activity, HuanjiMainFragment.class);
        return activity;
    }

    private static List<String> tabs(MainActivity activity) {
        TabLayout tabs = ((MainActivityIntf) activity.activityIntf).mTabLayout;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return texts;
    }

    @Test
    public void tabsAndDoubleBackExits() throws Exception {
        MainActivity activity = open();
        assertEquals(Arrays.asList("换机", "我的"), tabs(activity));
        ((MainActivityIntf) activity.activityIntf).mTabLayout.getTabAt(1).select();
        assertNotNull(waitForPage(activity, HuanjiHomeFragment.class));

        activity.onBackPressed();
        idle();
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunOffersTheStoreOnceTheTaskIsOver() throws Exception {
        TopApp.instance = new TopApp();
        TopApp.instance.runStatus = 9;
        TopApp.instance.endTime = 1;
        Constants.isFirstRun = true;
        MainActivity activity = open();
        Screens.tap(page(activity, HuanjiMainFragment.class).titleBar, "精选");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(0, store.getIntExtra("type", -1));
    }

    @Test
    public void restoreTabListsTheReceivedApps() throws Exception {
        SettingSPUtils.getSettings().put("rApkNames", "[\"com.example.notes\",\"com.example.music\"]");
        MainActivity activity = open();
        assertEquals(Arrays.asList("换机", "待恢复应用", "我的"), tabs(activity));
        ((MainActivityIntf) activity.activityIntf).mTabLayout.getTabAt(1).select();
        RecoveryFragment recovery = waitForPage(activity, RecoveryFragment.class);
        AppList list = appList(recovery.mMainPage);
        waitUntil(() -> list.adapter.getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (Integer aid : list.adapter.g()) {
            names.add(AppInfo.getAt(aid).appName);
        }
        assertEquals(Arrays.asList("随手记事", "悦听音乐"), names);
    }

    static AppList appList(MainAppPage page) throws InterruptedException {
        waitUntil(() -> page.elements != null && !page.elements.isEmpty());
        for (Object element : page.elements) {
            if (element instanceof AppList) {
                return (AppList) element;
            }
        }
        throw new AssertionError("no app list");
    }
}
