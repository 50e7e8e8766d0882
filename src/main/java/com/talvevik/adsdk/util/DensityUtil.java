package com.talvevik.adsdk.util;

import android.util.DisplayMetrics;

public class DensityUtil {

    public static DisplayMetrics metrics() {
        return StaticVarUtil.appContext.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
