package com.lorvidor.apkstore;

import static com.lorvidor.apkstore.StoreActivityTest.idle;
import static com.lorvidor.apkstore.StoreActivityTest.listOf;
import static com.lorvidor.apkstore.StoreActivityTest.names;
import static com.lorvidor.page.StorePageTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.apkstore.fragment.AppDownloadFragment;
import com.lorvidor.apkstore.fragment.AppStoreHomeFragment;
import com.lorvidor.apkstore.fragment.AppUninstallFragment;
import com.lorvidor.apkstore.fragment.AppUpdateFragment;
import com.lorvidor.main.R;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.e.AppList;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

/**
 * The download, update and uninstall managers of the store's 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {
    private StubServer server;
    private BaseActivity activity;

    @Before
    public void setUp() {
        SettingSPUtils.instance = null;
        // the apps interned by earlier tests hold the addresses of their stub servers
        AppInfo.appList.clear();
        AppInfo.retainIndexMap.clear();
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

    /** Installs a user app at that version on the Robolectric device. */
    static void install(String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "0." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = File.createTempFile("base", ".apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }

    @Test
    public void downloadManagerListsATaskAndDeletesItAfterTheConfirm() throws Exception {
        StoreAPI.fetchRecommendAd("com.example.notes");
        AppInfo app = AppInfo.findByPkgName("com.example.notes");
        app.startDownload(false);
        waitUntil(() -> app.resolveStatus() == BaseAppInfo.APKSTATUS.DOWNLOADED);
        AppStoreHomeFragment home = (AppStoreHomeFragment) activity.openPage(AppStoreHomeFragment.class, null, true);
        idle();
        assertEquals(1, home.downloadCount);

        AppDownloadFragment page = (AppDownloadFragment) activity.openPage(AppDownloadFragment.class, null, true);
        idle();
        RecyclerView list = page.mDownAppPage;
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("准备安装 (1)", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals(View.GONE, page.mNoTaskView.getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delText).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(app.getApkFile().exists());
        assertEquals(View.VISIBLE, page.mNoTaskView.getVisibility());
        // back on 我的, the count follows the deletion
        page.popToBack();
        idle();
        assertEquals(0, home.downloadCount);
    }

    @Test
    public void updateManagerListsInstalledAppsWithANewerStoreVersion() throws Exception {
        install("com.example.notes", 5);   // the store has version 10
        install("com.example.weather", 11); // the store has version 11
        assertTrue(StoreAPI.loadConfig());
        StoreAPI.fetchRecommendAds(Arrays.asList("com.example.notes", "com.example.weather"));

        AppUpdateFragment page = (AppUpdateFragment) activity.openPage(AppUpdateFragment.class, null, true);
        idle();
        assertEquals(View.VISIBLE, page.mMainPage.getVisibility());
        AppList list = listOf(page.mMainPage);
        waitUntil(() -> list.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("随手记事"), names(list));
    }

    @Test
    public void uninstallManagerListsUserAppsAndStartsTheUninstall() throws Exception {
        install("com.example.chess", 21);
        AppUninstallFragment page = (AppUninstallFragment) activity.openPage(AppUninstallFragment.class, null, true);
        idle();
        waitUntil(() -> page.appListAdapter.getGroupCount() == 1);
        assertEquals(View.GONE, page.mLoadingView.getVisibility());
        int row = -1;
        for (int i = 0; i < page.appListAdapter.getChildrenCount(0); i++) {
            if ("com.example.chess".equals(page.appListAdapter.getChild(0, i).appName)) row = i;
        }
        assertTrue(row >= 0);

        View rowView = page.appListAdapter.getChildView(0, row, false, null, page.mListView);
        rowView.findViewById(R.id.btn_manager).performClick();
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("package:com.example.chess"), uninstall.getData());
    }
}
