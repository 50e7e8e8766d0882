package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.findText;
import static com.lorvidor.huanji.Screens.idle;
import static com.lorvidor.huanji.Screens.waitForPage;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.huanji.fragment.TopAppFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.e.TopAppList;
import com.lorvidor.page.e.TopAppListItem;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;
import com.xuexiang.xqrcode.XQRCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * The task apps (精品) of a logged-in user: downloaded from the store server, installed, checked by MD5, opened,
 * their use timed through the usage stats, reported, and the status QR shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TopAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        SettingSPUtils.instance = null;
        TopApp.instance = null;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        Constants.saveUser(101, 1001, "张三", 0);
        // the phone: usage access and installs allowed, room for the downloads, on mobile data
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowStatFs.registerStats(Constants.downloadDir, 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    @Test
    public void taskAppsRunToTheirQrCode() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup();
        MainActivity activity = controller.get();
        HuanjiMainFragment main = waitForPage(activity, HuanjiMainFragment.class);
        findText(main.getView().getRootView(), "精品").performClick();
        TopAppFragment page = waitForPage(activity, TopAppFragment.class);
        waitUntil(() -> TopApp.peekInstance() != null && findText(page.titleBar, "一键更新") != null);
        TopApp task = TopApp.peekInstance();
        assertEquals(2, task.apps.size());

        // 一键更新: the apps download from the store server; once all are there, their installs are asked for
        findText(page.titleBar, "一键更新").performClick();
        waitUntil(() -> task.runStatus == 2);
        Set<String> installing = new HashSet<>();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction()) && started.getData() != null) {
                installing.add(new File(started.getData().getPath()).getName());
            }
        }
        for (TopApp.TopAppInfo info : task.apps) {
            assertTrue(installing.contains(info.getApkFile().getName()));
            install(info);
        }
        // back from the installer: the installed files are checked against the downloads
        controller.pause().resume();
        waitUntil(() -> task.apps.get(0).status == 7 && task.apps.get(1).status == 7);

        // each app is opened from its row and used for its time
        TopAppList list = null;
        for (Object element : page.mMainAppPage.elements) {
            if (element instanceof TopAppList) {
                list = (TopAppList) element;
            }
        }
        assertNotNull(list);
        for (int i = 0; i < task.apps.size(); i++) {
            ((TopAppListItem) Screens.row(list.recyclerView, i).getTag()).downloadButton.performClick();
            idle();
        }
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // the shadow's stats may not change while the polling pass (synchronized on the task) iterates over them
        synchronized (task) {
            for (TopApp.TopAppInfo info : task.apps) {
                assertTrue(info.isOpened);
                usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(info.apkName).setFirstTimeStamp(task.startTime).setLastTimeStamp(task.startTime)
                        .setTotalTimeInForeground(info.openTime * 1000L).build());
            }
        }
        waitUntil(() -> task.apps.get(0).status == 10 && task.apps.get(1).status == 10);

        // back in the app: the task is done and its QR code shows who did it
        controller.pause().resume();
        waitUntil(() -> task.runStatus == 9 && findText(page.titleBar, "二维码") != null);
        String qr = XQRCode.decode(((BitmapDrawable) page.mCodeImage.getDrawable()).getBitmap());
        assertEquals("[" + Base64.encodeToString("s=task-secret-1&u=101&p=1001".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "]", qr);
        waitUntil(() -> reported(6) == 2 && !server.records("reportChange").isEmpty());
        assertEquals(2, reported(5));
    }

    private int reported(int status) {
        int count = 0;
        for (JSONObject report : server.records("report")) {
            if (report.optInt("status") == status) {
                count++;
            }
        }
        return count;
    }

    /**
     * What the system installer does with the downloaded file.
     */
    private void install(TopApp.TopAppInfo info) throws Exception {
        File installed = File.createTempFile(info.apkName, ".apk");
        installed.deleteOnExit();
        Files.copy(info.getApkFile().toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = info.apkName;
        packageInfo.setLongVersionCode(info.versionCode);
        packageInfo.versionName = info.versionName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = info.apkName;
        packageInfo.applicationInfo.sourceDir = installed.getPath();
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.apkName)));
        idle();
    }
}
