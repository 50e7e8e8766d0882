/*
 * Holds the process-wide app context and app metadata that the other utilities read, filled once
 * by init.
 */
package com.talvevik.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class StaticVarUtil {
    public static Context appContext;
    public static String packageName;
    public static String appName;
    public static int versionCode;
    public static String versionName;
    public static boolean isDebug;
    public static String deviceInfo;
    public static String userAgent;

    @SuppressLint("SuspiciousIndentation")
    public static void initAll(Context context, boolean forTest) {
        // Only the first call has effect; later calls return at once, even with another context.
        if (appContext != null) {
            return;
        }
        // The application context is stored, so a passed Activity is not held; it must be set
        // before setLogFileName, which reads it through FileUtil.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        appName = AndroidUtil.getAppName(packageName);
        isDebug = false;
        LogUtil.setLogFileName("ad.log");
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A user agent set before init is kept; otherwise a temporary WebView supplies it, and any
        // failure leaves it empty.
        if (TextUtils.isEmpty(userAgent)) {
            try {
                WebView webView = new WebView(appContext);
                WebSettings webSettings = webView.getSettings();
                userAgent = webSettings.getUserAgentString();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = "";
            }
        }
    }
    public static void init(Context context) {
        initAll(context, false);
    }
}
