package com.lorvidor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorvidor.main.R;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.e.AppBanner;
import com.lorvidor.page.e.AppList;
import com.lorvidor.page.fragment.AppListFragment;
import com.lorvidor.page.fragment.AppPageFragment;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.view.DownButton;
import com.lorvidor.stub.StubServer;
import com.lorvidor.util.EncodeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Config pages, the app list page and the download button, fed by the store server.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {
    private StubServer server;
    private BaseActivity activity;

    @Before
    public void setUp() {
        SettingSPUtils.instance = null;
        // the apps interned by earlier tests hold the addresses of their stub servers
        AppInfo.appList.clear();
        AppInfo.retainIndexMap.clear();
        Constants.isCacheLoaded = false;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // room for the downloads
        ShadowStatFs.registerStats(Constants.downloadDir, 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private AppListFragment openList(int cid) {
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        args.putInt("tagId", -1);
        args.putString("keyword", "");
        args.putString("title", "应用");
        Fragment page = activity.openPage(AppListFragment.class, args, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (AppListFragment) page;
    }

    private static AppList listOf(MainAppPage page) {
        for (Object element : page.elements) {
            if (element instanceof AppList) return (AppList) element;
        }
        throw new AssertionError("no app list");
    }

    private static List<String> names(AppList list) {
        List<String> names = new ArrayList<>();
        for (Integer aid : list.adapter.g()) names.add(AppInfo.getAt(aid).appName);
        return names;
    }

    @Test
    public void categoryListShowsThatCategoriesApps() throws Exception {
        AppList list = listOf(openList(23).mainAppPage);
        waitUntil(() -> list.adapter.getItemCount() == 4);
        assertEquals(Arrays.asList("随手记事", "晴雨天气", "手电筒", "文件管家"), names(list));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        AppListFragment page = openList(-1);
        AppList list = listOf(page.mainAppPage);
        waitUntil(() -> list.adapter.getItemCount() == 10);
        page.mainAppPage.dispatchVisibility();
        waitUntil(() -> list.adapter.getItemCount() == 14);
    }

    @Test
    public void serverPageOpensWithItsTabs() throws Exception {
        AppListFragment host = openList(23);
        AppPageFragment.loadAndOpen(host, "games");
        waitUntil(() -> top() instanceof AppPageFragment);
        AppPageFragment page = (AppPageFragment) top();
        assertEquals(2, page.pages.length);
        waitUntil(() -> page.pages[0] != null && listOf(page.pages[0]).adapter.getItemCount() == 3);
        assertEquals(Arrays.asList("方块消除", "数独大师", "象棋"), names(listOf(page.pages[0])));
    }

    @Test
    public void bannerEntriesMatchTheImagesShown() throws Exception {
        JSONArray images = new JSONArray().put(new JSONObject().put("imgUrl", "").put("url", "http://a.example/"))
                .put(new JSONObject().put("imgUrl", "http://b.example/b.png").put("url", "http://b.example/"));
        AppBanner banner = new AppBanner(openList(23).mainAppPage, "banner", new JSONObject().put("es", images));
        banner.createView(null);
        assertEquals("http://b.example/", banner.items.get(0).getString("url"));
    }

    @Test
    public void buttonMadeInCodeTakesAStyle() {
        DownButton button = new DownButton(activity);
        button.setStyle(1);
        assertEquals(button.roundDrawable, button.getBackground());
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    @Test
    public void downloadButtonFetchesTheApkAndOffersInstall() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AppList list = listOf(openList(23).mainAppPage);
        waitUntil(() -> list.adapter.getItemCount() == 4);
        waitUntil(() -> list.listView.findViewHolderForAdapterPosition(0) != null);
        DownButton button = list.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_button);
        BaseAppInfo app = button.appInfo();
        assertEquals("下载", button.getText().toString());

        button.performClick();
        waitUntil(() -> app.resolveStatus() == BaseAppInfo.APKSTATUS.DOWNLOADED);
        assertEquals(app.apkMd5, EncodeUtil.toHex(java.security.MessageDigest.getInstance("MD5")
                .digest(Files.readAllBytes(app.getApkFile().toPath()))).toLowerCase());
        waitUntil(() -> "安装".contentEquals(button.getText()));
        // the download is reported to the server (status 2)
        waitUntil(() -> {
            for (JSONObject report : server.records("report")) {
                if (report.optInt("status") == 2 && app.apkName.equals(report.optString("apkName"))) return true;
            }
            return false;
        });
    }
}
