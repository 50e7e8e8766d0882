package com.lorvidor.main.utils;

import android.app.Activity;
import android.content.Context;

import com.lorvidor.cleaneveryday.util.Util;

/**
 * 屏幕尺寸和 dp/px 换算
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return Util.dpToPx(context, dp);
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        return Util.getScreenWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return Util.getScreenHeight(activity);
    }

    public static float getScreenWidthDp(Activity activity) {
        return px2dp(activity, getScreenWidth(activity));
    }
}
