package com.lorvidor.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lorvidor.util.StaticVarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The shared rules the store lists, the splash and every background job rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StaticVarUtil.appContext = app;
    }

    @After
    public void tearDown() {
        StaticVarUtil.appContext = null;
    }

    @Test
    public void sizesAndCountsShowInTheListsUnits() {
        assertEquals("1.50KB", util.formatFileSize(1536));
        assertEquals("5.00MB", util.formatFileSize(5 * 1048576L));
        assertEquals("1.95GB", util.formatFileSize(2097152000L));
        assertEquals("999", util.formatCount(999));
        assertEquals("1.2万", util.formatCount(12345));
        assertEquals("9.8亿", util.formatCount(980000000L));
    }

    @Test
    public void onlyPermissionsNotYetGrantedAreAskedFor() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                util.getDeniedPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}));
    }

    @Test
    public void workRunsOffTheMainThreadAndItsResultOnIt() throws Exception {
        Thread main = Thread.currentThread();
        Thread[] seen = new Thread[2];
        util.runAsync(null, new util.APICallIntf() {
            @Override
            public void doWork() {
                seen[0] = Thread.currentThread();
            }

            @Override
            public void onComplete() {
                seen[1] = Thread.currentThread();
            }
        });
        for (int i = 0; i < 500 && seen[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(main, seen[0]);
        assertSame(main, seen[1]);
    }
}
