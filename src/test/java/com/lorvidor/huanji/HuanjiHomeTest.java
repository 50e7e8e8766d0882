package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.idle;
import static com.lorvidor.huanji.Screens.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lorvidor.huanji.fragment.AppAboutFragment;
import com.lorvidor.huanji.fragment.AppRCodeFragment;
import com.lorvidor.huanji.fragment.HuanjiHomeFragment;
import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.SettingSPUtils;
import com.xuexiang.xqrcode.XQRCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The 我的 tab: the user's state, logout (back to the login screen), check update, the about page and the
 * download QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class HuanjiHomeTest {
    private MainActivity activity;
    private HuanjiHomeFragment home;

    @Before
    public void setUp() throws Exception {
        SettingSPUtils.instance = null;
        Constants.pendingUpdate = null;
        Constants.saveUser(101, 1001, "张三", 0);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitForPage(activity, HuanjiMainFragment.class);
        ((MainActivityIntf) activity.activityIntf).mTabLayout.getTabAt(1).select();
        home = waitForPage(activity, HuanjiHomeFragment.class);
    }

    @Test
    public void showsTheUserAndLogsOut() {
        assertEquals("我的工号", home.tv_title.getText().toString());
        assertEquals("101", home.tv_id.getText().toString());
        assertEquals(View.VISIBLE, home.tvNeed.getVisibility());

        home.btn_exchange.performClick();
        idle();
        assertEquals(0, Constants.userId);
        assertEquals("点击登录", home.tv_title.getText().toString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void checkUpdateAboutAndDownloadCode() throws Exception {
        home.viewUpdate.performClick();
        idle();
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());

        home.tvAbout.performClick();
        AppAboutFragment about = waitForPage(activity, AppAboutFragment.class);
        assertNotNull(Screens.findText(about.getView().getRootView(), "关于软件"));
        about.popToBack();
        idle();

        home.tvDownload.performClick();
        AppRCodeFragment code = waitForPage(activity, AppRCodeFragment.class);
        String link = XQRCode.decode(((BitmapDrawable) code.ivQRCode.getDrawable()).getBitmap());
        assertEquals("http://files.example/home/downLoadFile/?fileName=huanji", link);
    }
}
