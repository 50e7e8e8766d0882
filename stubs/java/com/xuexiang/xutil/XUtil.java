// Stand-in for XUtil's XUtil (com.xuexiang.xutil, not served): keeps the application context and gives the main Handler and runOnUiThread.
package com.xuexiang.xutil;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class XUtil {

    private static Application sContext;
    private static Handler sMainHandler;

    private XUtil() {
    }

    /**
     * Called once by the app's Application.onCreate.
     */
    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUtil.init(Application) must be called first");
        }
        return sContext;
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * getContentResolver
     */
    public static ContentResolver a() {
        return getContentResolver();
    }

    /**
     * The main thread Handler.
     */
    public static synchronized Handler b() {
        Looper main = Looper.getMainLooper();
        if (sMainHandler == null || sMainHandler.getLooper() != main) {
            sMainHandler = new Handler(main);
        }
        return sMainHandler;
    }

    /**
     * runOnUiThread: runs at once on the main thread, else posts to it.
     */
    public static void f(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            b().post(runnable);
        }
    }
}
