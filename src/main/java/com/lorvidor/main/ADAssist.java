package com.lorvidor.main;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.main.util.Constants;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;

/**
 * 广告 SDK 入口：初始化自家 XC SDK 和穿山甲，展示各家开屏广告。广告位按 Constants.logVariant 取
 * （3 浏览器，4 清理，其余换机）。
 */
public class ADAssist {
    public static final String XC_APP_ID = "YOUR_APP_ID";
    public static final String XC_APP_KEY = "YOUR_APP_KEY";

    private static ADAssist instance;

    // 已初始化过的应用上下文，每个应用只初始化一次
    private Context appContext;
    // 穿山甲初始化成功
    private boolean ttAvailable;

    public static synchronized ADAssist getInstance() {
        if (instance == null) {
            instance = new ADAssist();
        }
        return instance;
    }

    public void init(Activity activity) {
        initSdk(activity);
    }

    private synchronized void initSdk(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return;
        }
        appContext = app;
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(variantString(app, R.string.ttadappId_browser, R.string.ttadappId_huanji, R.string.ttadappId_clean))
                .appName(variantString(app, R.string.ttadappName_browser, R.string.ttadappName_huanji, R.string.ttadappName_clean))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .useTextureView(true)
                .debug(false)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                ttAvailable = true;
            }

            @Override
            public void fail(int code, String msg) {
                ttAvailable = false;
            }
        });
        // 请求广告还需要 XCAdSdk.setUserId 给出的设备标识（APKStoreApplication.onOaidReceived）
        XCAdSdk.init(app, new XCAdConfig.Builder()
                .setAppId(XC_APP_ID)
                .setAppName(app.getString(R.string.app_name))
                .setAppKey(XC_APP_KEY)
                .build());
    }

    public void attachActivity(Activity activity) {
        init(activity);
    }

    public void preloadAd(Context context) {
        initSdk(context);
    }

    /**
     * 设备标识已交给广告 SDK
     */
    public boolean isAdSdkReady() {
        return Constants.adSdkReady;
    }

    /**
     * 穿山甲可用
     */
    public boolean isAvailable() {
        return ttAvailable;
    }

    /**
     * 在 container 里走一遍开屏广告链，结束时清空 container；不阻塞调用方。
     */
    public void showSplashAd(Activity activity, ViewGroup container) {
        if (activity == null) {
            return;
        }
        AdManager.getInstance().loadSplashAd(activity, container, it -> container.removeAllViews(), null);
    }

    public void showGdtSplashAd(Activity activity, ViewGroup container, SplashADListener listener) {
        String posId = variantString(activity, R.string.gdtadSplashAd_browser, R.string.gdtadSplashAd_huanji, R.string.gdtadSplashAd_clean);
        new SplashAD(activity, posId, listener, 3000).fetchAndShowIn(container);
    }

    // 广告由监听器在渲染成功后自行展示到容器
    public void showTtSplashAd(Activity activity, ViewGroup container, TTAdNative.CSJSplashAdListener listener) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(variantString(activity, R.string.ttadSplashAd_browser, R.string.ttadSplashAd_huanji, R.string.ttadSplashAd_clean))
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, listener, 3500);
    }

    public static String variantString(Context context, int browserId, int huanjiId, int cleanId) {
        int variant = Constants.logVariant;
        return context.getString(variant == 3 ? browserId : variant == 4 ? cleanId : huanjiId);
    }
}
