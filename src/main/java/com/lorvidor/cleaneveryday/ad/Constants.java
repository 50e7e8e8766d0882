/*
 * Stores the ad timing settings in the private "ad" SharedPreferences file and exposes typed
 * getters and setters for them. init must run before any getter or setter, because prefs stays
 * null until then.
 */
package com.lorvidor.cleaneveryday.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants
{
    private static final String DBKEY_A = "AdInitInterval";// 距离第一次启动app的时间间隔，单位天
    private static final String DBKEY_B = "AdShowInterval"; // 两次广告之间的时间，单位分钟
    private static final String DBKEY_C = "firstStartTime"; // 第一次启动app的日期，毫秒数

    public static SharedPreferences prefs;

    public static Context appContext;

    // 安装app超过多少天开始播放广告, 默认30天
    public static int getAdInitInterval() {
        return prefs.getInt(DBKEY_A, 30);
    }
    public static void setAdInitInterval(int value) {
        // Setters use commit, which writes synchronously, so the value is stored when the call
        // returns.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DBKEY_A, value);
        editor.commit();
    }

    // 广告显示时间间隔，单位分钟，默认5分钟
    public static int getAdShowInterval() {
        return prefs.getInt(DBKEY_B, 5);
    }
    public static void setAdShowInterval(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DBKEY_B, value);
        editor.commit();
    }

    // app第一次启动的时间，毫秒
    public static long getFirstStartTime() {
        return prefs.getLong(DBKEY_C, 0);
    }
    public static void setFirstStartTime(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DBKEY_C, value);
        editor.commit();
    }

    /**
     * Only the first call takes effect; later calls return early and keep the first context and
     * preferences.
     */
    public static void init(Context context) {
        if(prefs != null) {
            return;
        }
        appContext = context;
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    /**
     * Writes the flag into com.lorvidor.main.util.Constants, which loadBannerAd reads to choose
     * the express path.
     */
    public static void setExpressBannerEnabled(boolean enabled) {
        com.lorvidor.main.util.Constants.expressBannerEnabled = enabled;
    }
}
