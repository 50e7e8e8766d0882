package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.idle;
import static com.lorvidor.huanji.Screens.waitForPage;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorvidor.huanji.fragment.LoginFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen (MainActivity type 1): an employee number is checked by the store server; 654321 is the
 * test account and needs no server; an empty number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private MainActivity activity;
    private LoginFragment login;

    @Before
    public void setUp() throws Exception {
        SettingSPUtils.instance = null;
        LoginFragment.lastClickTime = 0L;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        Constants.saveUser(0, 0, "", 0);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 1)).setup().get();
        login = waitForPage(activity, LoginFragment.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    private void loginWith(String number) {
        login.phoneNumber.setText(number);
        login.btnLogin.performClick();
        idle();
    }

    @Test
    public void employeeNumberLogsInAtTheServer() throws Exception {
        loginWith("10001");
        waitUntil(activity::isFinishing);
        assertEquals(101, Constants.userId);
        assertEquals(1001, Constants.phoneId);
        assertEquals("张三", Constants.userName);
    }

    @Test
    public void unknownNumberIsRefusedByTheServer() throws Exception {
        loginWith("99999");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败: 工号不存在![2]", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, Constants.userId);
    }

    @Test
    public void testNumberSkipsTheServer() {
        loginWith("654321");
        assertTrue(activity.isFinishing());
        assertTrue(SettingSPUtils.getSettings().isTestLogined());
        assertEquals(0, Constants.userId);
    }

    @Test
    public void emptyNumberIsRefused() {
        loginWith("");
        assertEquals("请输入工号!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
