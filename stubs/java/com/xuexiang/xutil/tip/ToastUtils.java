// Stand-in for XUtil's tip.ToastUtils (com.xuexiang.xutil, not served): shows Android Toasts from any thread.
package com.xuexiang.xutil.tip;

import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toast(String msg, int duration) {
        XUtil.f(() -> Toast.makeText(XUtil.getContext(), msg, duration).show());
    }

    /**
     * toast
     */
    public static void f(String msg) {
        toast(msg);
    }

    /**
     * toast with duration
     */
    public static void g(String msg, int duration) {
        toast(msg, duration);
    }
}
