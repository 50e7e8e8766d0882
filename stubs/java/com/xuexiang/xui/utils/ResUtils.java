// Stand-in for XUI com.xuexiang.xui.utils.ResUtils (not served): resource look-ups through the running application.
package com.xuexiang.xui.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public final class ResUtils {

    private ResUtils() {
    }

    /**
     * The app never calls XUI.init, so the context is the process's application.
     */
    static Context context() {
        return ActivityThread.currentApplication();
    }

    /**
     * getColor
     */
    public static int c(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    /**
     * getDimensionPixelSize
     */
    public static int f(int dimenRes) {
        return context().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * getDrawable
     */
    public static Drawable g(int drawableRes) {
        return AppCompatResources.getDrawable(context(), drawableRes);
    }

    /**
     * isRtl
     */
    public static boolean n() {
        return context().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
