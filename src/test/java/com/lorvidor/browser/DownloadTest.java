package com.lorvidor.browser;

import static com.lorvidor.browser.BrowserTestSupport.findText;
import static com.lorvidor.browser.BrowserTestSupport.launch;
import static com.lorvidor.browser.BrowserTestSupport.open;
import static com.lorvidor.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lorvidor.browser.activity.DownloadActivity;
import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.browser.util.DownloadReceiver;
import com.lorvidor.browser.util.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A download the page starts is confirmed, handed to the DownloadManager under the name from its address
 * and remembered for the download list; a finished .apk opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BrowserTestSupport.setUp();
        // a phone with its storage mounted and space left
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        BrowserTestSupport.tearDown();
    }

    @Test
    public void confirmedDownloadGoesToDownloadManager() {
        MainActivity activity = launch();
        CustomWebView webView = open(activity, "http://news.example/a.html");
        String url = BrowserTestSupport.server.url() + "/static/img/news_1.png";
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", null, "image/png", 1024);

        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "请确认是否下载此文件\nnews_1.png"));
        findText(dialog.getWindow().getDecorView(), "确认").performClick();
        // the dialog closes and the tab keeps showing the page it was on
        assertSame(webView, activity.webViewFlipper.getCurrentView());

        long id = Long.parseLong(UserPreference.getString("downloadids", ""));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/news_1.png"));
        assertEquals("news_1.png", shadowOf(request).getTitle());

        // the download list shows sizes beyond 2 GB as they are
        shadowOf(request).setTotalSize(3L << 30);
        shadowOf(request).setBytesSoFar(1L << 30);
        DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor("download listed", () -> findText(list.getWindow().getDecorView(), "1.00GB / 3.00GB") != null);
    }

    @Test
    public void finishedApkOpensInstaller() {
        // as on a device, the public Download folder lies inside external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://apps.example/game.apk"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game.apk");
        long id = manager.enqueue(request);

        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }
}
