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

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;
import com.lorvidor.huanji.HostProviders;
import com.lorvidor.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each manager on the tools page lists its files (MediaStore or a storage walk), selects all and deletes them;
 * the all-files browser copies a file into another folder and deletes the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
        HostProviders.register();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void apkManagerDeletesFoundApks() throws Exception {
        File apk = file("Download/old.apk", 3000);
        clean(fromTools(false, 0, ApkManagerActivity.class), apk);
    }

    @Test
    public void picManagerDeletesMediaImages() throws Exception {
        File pic = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/a.jpg");
        clean(fromTools(false, 1, PicManagerActivity.class), pic);
    }

    @Test
    public void musicManagerDeletesMediaAudio() throws Exception {
        File song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/a.mp3");
        clean(fromTools(false, 2, MusicManagerActivity.class), song);
    }

    @Test
    public void videoManagerDeletesMediaVideos() throws Exception {
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/kept.jpg");
        File video = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/a.mp4");
        clean(fromTools(false, 3, VideoManagerActivity.class), video);
    }

    @Test
    public void packageManagerDeletesFoundArchives() throws Exception {
        File zip = file("Download/old.zip", 3000);
        clean(fromTools(false, 5, PackageManagerActivity.class), zip);
    }

    @Test
    public void packageManagerScanGoesOnWhileTheScreenIsStopped() {
        Intent intent = toolsIntent(false, 5, PackageManagerActivity.class);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<PackageManagerActivity> controller = Robolectric.buildActivity(PackageManagerActivity.class, intent).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        held.forEach(Runnable::run);
        CleanerTestSupport.idle();
        controller.restart().resume();
        CleanerTestSupport.idle();
        assertNotNull("result page", controller.get().getSupportFragmentManager().findFragmentByTag("cleanover"));
    }

    @Test
    public void largeFileManagerDeletesFilesOver10Mb() throws Exception {
        File big = file("Download/big.bin", 11 * 1024 * 1024);
        File small = file("Download/small.bin", 1024);
        clean(fromTools(true, 1, FileManagerActivity.class), big);
        assertTrue(small.exists());
    }

    @Test
    public void fileBrowserCopiesPastesAndDeletes() throws Exception {
        File source = file("Download/a.txt", 100);
        File backup = new File(source.getParentFile().getParentFile(), "Backup");
        backup.mkdir();
        FileBrowser browser = fromTools(true, 0, FileBrowser.class);

        row(browser, "Download").performClick();
        row(browser, "a.txt").performLongClick();
        browser.findViewById(R.id.menu_copy).performClick();
        browser.findViewById(R.id.action_up_btn).performClick();
        row(browser, "Backup").performClick();
        browser.toolbar.getMenu().performIdentifierAction(R.id.action_paste, 0);
        File copy = new File(backup, "a.txt");
        waitFor("pasted", () -> copy.length() == 100 && browser.fileList.size() == 1);

        row(browser, "a.txt").performLongClick();
        browser.findViewById(R.id.menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn0).performClick();
        waitFor("deleted", () -> !copy.exists() && browser.fileList.isEmpty());
        assertTrue(source.exists());
    }

    private static View row(FileBrowser browser, String name) {
        CleanerTestSupport.idle();
        for (int i = 0; i < browser.fileList.size(); i++) {
            if (browser.fileList.get(i).fileName.equals(name)) {
                browser.fileListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                browser.fileListView.layout(0, 0, 480, 800);
                return browser.fileListView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static File media(Uri uri, String path) throws Exception {
        File file = file(path, 2000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        return file;
    }

    /** Taps the tools page's list row or grid tile and opens the screen it starts. */
    static <T extends FragmentActivity> T fromTools(boolean list, int position, Class<T> cls) {
        return open(toolsIntent(list, position, cls), cls);
    }

    /** Taps the tools page's list row or grid tile and returns the intent of the screen it starts. */
    static Intent toolsIntent(boolean list, int position, Class<?> cls) {
        NewMainActivity main = start(NewMainActivity.class);
        NewToolsFragment tools = (NewToolsFragment) main.getSupportFragmentManager().getFragments().get(1);
        AdapterView<?> view = list ? tools.listView : tools.gridView;
        view.performItemClick(null, position, position);
        Intent intent = nextStarted(main, cls);
        assertNotNull(intent);
        return intent;
    }

    /** Waits for the list, taps select all, delete and 确定, and waits for the result page. */
    private static void clean(FragmentActivity manager, File expected) {
        waitFor("scan finished", () -> manager.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        AdapterView<?> list = manager.findViewById(R.id.ducuments_recyclerview);
        assertEquals(1, list.getAdapter().getCount());
        manager.findViewById(R.id.cb_top_select_all).performClick();
        manager.findViewById(R.id.btn_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn0).performClick();
        waitFor("result page", () -> manager.getSupportFragmentManager().findFragmentByTag("cleanover") != null);
        assertFalse(expected.exists());
    }
}
