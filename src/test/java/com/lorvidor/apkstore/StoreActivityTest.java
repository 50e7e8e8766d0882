package com.lorvidor.apkstore;

import static com.lorvidor.page.StorePageTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.apkstore.activity.StoreActivity;
import com.lorvidor.apkstore.fragment.ApkPermissionFragment;
import com.lorvidor.apkstore.fragment.AppDetailFragment;
import com.lorvidor.apkstore.fragment.AppSearchFragment;
import com.lorvidor.apkstore.fragment.AppStoreCateoryFragment;
import com.lorvidor.apkstore.fragment.AppStoreHomeFragment;
import com.lorvidor.apkstore.fragment.MainAppFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.R;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.e.AppList;
import com.lorvidor.page.model.AppConfig;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store shell and its categories, search, detail: through the store stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page now shown: the last added page of the page container that is not hidden. */
    static Fragment shown(BaseActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == activity.getContainerId() && fragment.isAdded() && !fragment.isHidden()) shown = fragment;
        }
        return shown;
    }

    static AppList listOf(MainAppPage page) {
        for (Object element : page.elements) {
            if (element instanceof AppList) return (AppList) element;
        }
        throw new AssertionError("no app list");
    }

    static List<String> names(AppList list) {
        List<String> names = new ArrayList<>();
        for (Integer aid : list.adapter.g()) names.add(AppInfo.getAt(aid).appName);
        return names;
    }

    private MainActivity startStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 0)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void tabsFollowTheMainConfigAndDoubleBackExits() {
        int logVariant = Constants.logVariant;
        Constants.logVariant = 1;
        try {
            MainActivity activity = startStore();
            StoreActivity store = (StoreActivity) activity.activityIntf;
            AppConfig main = Constants.getAppConfig("main");
            int configTabs = Math.min(main.pages.size(), 4);
            assertEquals(configTabs + 3, store.mTabLayout.getTabCount());
            assertEquals(main.getPage(0).name, store.mTabLayout.getTabAt(0).getText().toString());
            assertEquals(main.getPage(0).name, ((MainAppFragment) shown(activity)).pageConfig.name);

            store.mTabLayout.getTabAt(1).select();
            idle();
            assertEquals(main.getPage(1).name, ((MainAppFragment) shown(activity)).pageConfig.name);
            store.mTabLayout.getTabAt(configTabs + 2).select();
            idle();
            assertTrue(shown(activity) instanceof AppStoreHomeFragment);

            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            Constants.logVariant = logVariant;
        }
    }

    @Test
    public void aRebuiltPageViewKeepsItsPagesAndMovesTheCachedPage() {
        MainActivity activity = startStore();
        MainAppFragment page = (MainAppFragment) shown(activity);
        ViewPager oldPager = page.mContentViewPager;
        int count = page.pagerAdapter.getCount();
        // e.g. coming back from the back stack: the fragment's view is destroyed and made again
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        idle();
        assertEquals(count, page.pagerAdapter.getCount());
        // the cached page moved over: the new pager is its parent and the old one no longer holds it
        assertSame(page.mContentViewPager, page.pageCache.get(0).getParent());
        assertEquals(-1, oldPager.indexOfChild(page.pageCache.get(0)));
    }

    @Test
    public void categoryTabListsTheAppsOfEachCategory() throws Exception {
        assertTrue(StoreAPI.loadConfig());
        MainActivity activity = startStore();
        StoreActivity store = (StoreActivity) activity.activityIntf;
        store.mTabLayout.getTabAt(store.tabPages.indexOf(AppStoreCateoryFragment.class)).select();
        idle();
        AppStoreCateoryFragment page = (AppStoreCateoryFragment) shown(activity);
        waitUntil(() -> page.pageCache.get(0) != null);
        AppList list = listOf(page.pageCache.get(0));
        // 游戏 (cid 1) holds the apps of its sub-categories 11 and 12
        waitUntil(() -> list.adapter.getItemCount() == 5);
        assertTrue(names(list).containsAll(Arrays.asList("方块消除", "极速赛车")));
    }

    @Test
    public void searchListsByKeywordAndBlankShowsTheSearchPage() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppSearchFragment page = (AppSearchFragment) activity.openPage(AppSearchFragment.class, new Bundle(), true);
        idle();
        page.mSearchView.setQuery("天气", true);
        AppList list = listOf(page.mSearchAppPage);
        waitUntil(() -> list.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("晴雨天气"), names(list));
        assertEquals(View.GONE, page.mMainAppPage.getVisibility());

        page.mSearchView.clearText(null);
        assertEquals(View.VISIBLE, page.mMainAppPage.getVisibility());
        assertEquals(View.GONE, page.mSearchAppPage.getVisibility());
    }

    @Test
    public void detailShowsScreenshotsAndPermissions() throws Exception {
        // the app is listed under two tags at different places; its page opens from the first list
        assertTrue(StoreAPI.loadConfig());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bundle args = new Bundle();
        int aid = 0;
        while (!"com.example.music".equals(AppInfo.getAt(aid).apkName)) aid++;
        args.putInt("aid", aid);
        AppDetailFragment page = (AppDetailFragment) activity.openPage(AppDetailFragment.class, args, true);
        idle();
        waitUntil(() -> "悦听音乐".contentEquals(page.mAppName.getText()) && page.mAppImages.getChildCount() == 2);
        assertEquals("示例开发者", page.mAppAuthorName.getText().toString());

        page.mAppImages.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        ImagePreview previewActivity = Robolectric.buildActivity(ImagePreview.class, preview).setup().get();
        assertEquals(1, ((ViewPager) previewActivity.findViewById(R.id.activity_viewpager_p)).getCurrentItem());

        page.mAppPermissions.performClick();
        idle();
        ApkPermissionFragment permissions = (ApkPermissionFragment) shown(activity);
        assertTrue(permissions.mTvContent.getText().toString().contains("访问网络"));
    }
}
