package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.file;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.open;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat and QQ tiles scan the chat apps' folders by category; cleaning deletes the cache
 * categories and keeps the chats' pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanTest {
    private static final String ACCOUNT = "tencent/MicroMsg/0123456789abcdef0123456789abcdef";

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    private <T extends android.app.Activity> T openTile(int position, Class<T> cls) {
        return open(tileIntent(position, cls), cls);
    }

    private Intent tileIntent(int position, Class<?> cls) {
        NewMainActivity main = start(NewMainActivity.class);
        ((NewHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).functionGrid.performItemClick(null, position, position);
        Intent intent = nextStarted(main, cls);
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void weChatScanAndClean() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.tencent.mm"));
        File cache = file("tencent/MicroMsg/diskcache/c1.dat", 3000);
        File moments = file(ACCOUNT + "/sns/s1", 2000);
        File picture = file(ACCOUNT + "/image2/ab/p1.jpg", 5000);
        File voice = file(ACCOUNT + "/voice2/v1.amr", 700);
        File video = file(ACCOUNT + "/video/m1.mp4", 9000);

        WeChatActivity weChat = openTile(0, WeChatActivity.class);
        waitFor("all five categories", () -> weChat.finishedCategoryCount == 5);
        assertEquals(3000, weChat.functionItems.get(0).getSize());
        assertEquals(2000, weChat.functionItems.get(1).getSize());
        assertEquals(5000, weChat.functionItems.get(2).getSize());
        assertEquals(700, weChat.functionItems.get(3).getSize());
        assertEquals(9000, weChat.functionItems.get(4).getSize());
        assertEquals(19700, weChat.scannedSize);

        weChat.deleteButton.performClick();
        waitFor("result page", () -> weChat.getSupportFragmentManager().findFragmentByTag("wechat") instanceof CleanOverFragment);
        assertFalse(cache.exists() || moments.exists());
        assertTrue(picture.exists() && voice.exists() && video.exists());
        assertEquals(5000, UserPreference.getLong("wechatclean_size_total", 0));
        assertEquals(Util.getTodayDate(), UserPreference.getString("wechatclean_last_time", null));
    }

    @Test
    public void weChatCleanFinishingAfterHomeKeepsTheTotals() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.tencent.mm"));
        File cache = file("tencent/MicroMsg/diskcache/c1.dat", 3000);
        ActivityController<WeChatActivity> controller = Robolectric.buildActivity(WeChatActivity.class, tileIntent(0, WeChatActivity.class)).setup();
        waitFor("all five categories", () -> controller.get().finishedCategoryCount == 5);

        deleteAfterHome(controller, controller.get().deleteButton);
        assertFalse(cache.exists());
        assertEquals(3000, UserPreference.getLong("wechatclean_size_total", 0));
        assertEquals(3000, UserPreference.getLong("wechatclean_size_today", 0));
    }

    @Test
    public void qqScanAndClean() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.tencent.mobileqq"));
        File log = file("tencent/MobileQQ/log/l1.log", 1500);
        File photo = file("tencent/MobileQQ/photo/p1.jpg", 4000);
        File received = file("tencent/QQfile_recv/report.pdf", 6000);

        QQActivity qq = openTile(2, QQActivity.class);
        waitFor("all five categories", () -> qq.loadedCategoryCount == 5);
        assertEquals(1500, qq.items.get(0).getSize());
        assertEquals(4000, qq.items.get(1).getSize());
        assertEquals(6000, qq.items.get(4).getSize());

        qq.deleteButton.performClick();
        waitFor("cache deleted", () -> !log.exists());
        CleanerTestSupport.idle();
        assertTrue(photo.exists() && received.exists());
        assertEquals(1500, qq.cleanedSize);
        assertEquals(Util.getTodayDate(), UserPreference.getString("qqclean_last_time", null));
    }

    @Test
    public void qqCleanFinishingAfterHomeKeepsTheTotals() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.tencent.mobileqq"));
        File log = file("tencent/MobileQQ/log/l1.log", 1500);
        ActivityController<QQActivity> controller = Robolectric.buildActivity(QQActivity.class, tileIntent(2, QQActivity.class)).setup();
        waitFor("all five categories", () -> controller.get().loadedCategoryCount == 5);

        deleteAfterHome(controller, controller.get().deleteButton);
        assertFalse(log.exists());
        assertEquals(1500, UserPreference.getLong("qqclean_size_total", 0));
    }

    /** Taps delete and leaves with Home (paused, state saved, stopped) before the delete task runs; then it runs. */
    private static void deleteAfterHome(ActivityController<?> controller, View deleteButton) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        deleteButton.performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        held.forEach(Runnable::run);
        CleanerTestSupport.idle();
    }
}
