/*
 * Keeps browser settings in a private SharedPreferences file named "ad" and exposes them through
 * static getters and setters. init must run before any other call, because every accessor
 * dereferences the static prefs field, which stays null until then. Getters return a built-in
 * default when a key is absent. Each setter writes one key and commits it synchronously.
 * setMainFlag is the one member that touches no preference; it writes a static flag in another
 * class.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for the browser's settings
 */
public class Constants {

    /**
     * Only the first call opens the file; later calls return at once, so a different Context
     * passed afterwards is ignored.
     */
    public static void init(Context context) {
        if (prefs != null) return;
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public static boolean isShowNav() {
        return prefs.getBoolean("showNav", false);
    }

    public static String get360SearchUrl() {
        return prefs.getString("360Url", "http://m.haosou.com/s?q=%s");
    }

    public static String getBaiduSearchUrl() {
        return prefs.getString("BaiduUrl", "http://m.baidu.com/s?word=%s");
    }

    public static String getBingSearchUrl() {
        return prefs.getString("BingUrl", "http://cn.bing.com/search?q=%s");
    }

    /**
     * Each URL default carries one %s where the search term goes; getDefaultSearchUrl and
     * getTTSearchUrl share the same default string but read different keys.
     */
    public static String getDefaultSearchUrl() {
        return prefs.getString("defaultUrl", "https://so.toutiao.com/search?keyword=%s");
    }

    /**
     * Unlike the URL getters, this default is a query-string fragment starting with &, with no %s
     * placeholder.
     */
    public static String getTTSearchParam() {
        return prefs.getString("searchTTparm", "&pd=synthesis&traffic_source=BM1128&original_source=2&source=client");
    }

    public static String getSogouSearchUrl() {
        return prefs.getString("SogouUrl", "http://wap.sogou.com/web/searchList.jsp?&keyword=%s");
    }

    public static String getTTSearchUrl() {
        return prefs.getString("TTUrl", "https://so.toutiao.com/search?keyword=%s");
    }

    /**
     * commit blocks the calling thread until the write finishes; its boolean result is discarded
     * here and in the other setters.
     */
    public static void set360SearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("360Url", value);
        edit.commit();
    }

    public static void setBaiduSearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("BaiduUrl", value);
        edit.commit();
    }

    public static void setBingSearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("BingUrl", value);
        edit.commit();
    }

    public static void setDefaultSearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("defaultUrl", value);
        edit.commit();
    }

    public static void setTTSearchParam(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("searchTTparm", value);
        edit.commit();
    }

    public static void setShowNav(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("showNav", value);
        edit.commit();
    }

    public static void setSogouSearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("SogouUrl", value);
        edit.commit();
    }

    public static void setTTSearchUrl(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("TTUrl", value);
        edit.commit();
    }

    /**
     * Changes only the in-memory featureEnabled field of the main package's Constants class;
     * nothing is stored, so the value does not outlive the process.
     */
    public static void setMainFlag(boolean enabled) {
        com.lorvidor.main.util.Constants.featureEnabled = enabled;
    }


    /**
     * Shared by every accessor; being public, it can also be read or replaced directly from
     * outside the class.
     */
    public static SharedPreferences prefs;
}
