// Stand-in for XUI com.xuexiang.xui.utils.StatusBarUtils (not served): status bar colour and icon mode.
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * initStatusBarStyle with a transparent status bar
     */
    public static void h(Activity activity, boolean darkIcons) {
        i(activity, darkIcons, Color.TRANSPARENT);
    }

    /**
     * initStatusBarStyle: colours the status bar and picks dark or light icons
     */
    public static void i(Activity activity, boolean darkIcons, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, darkIcons);
    }

    /**
     * setStatusBarLightMode: dark icons for a light page
     */
    public static void o(Activity activity) {
        setLightStatusBar(activity.getWindow(), true);
    }

    private static void setLightStatusBar(Window window, boolean darkIcons) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
