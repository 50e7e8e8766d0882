/*
 * Static entry point of the SDK: init prepares shared context state, registers one download
 * broadcast receiver and, when appId and appName are both present, collects device info and stores
 * the config in NativeAdLoader.config. That stored config is the only initialization flag, read by
 * isInitialized, isReady and checkInit; getManager creates one AdManagerImpl on its first call and
 * returns it afterwards.
 */
package com.talvevik.adsdk;

import android.content.Context;
import android.content.IntentFilter;

import com.talvevik.adsdk.util.DownloadReceiver;
import com.talvevik.adsdk.util.MelonUtil;
import com.talvevik.adsdk.util.StaticVarUtil;
import com.talvevik.adsdk.util.StringUtil;

import selvidor.AdManagerImpl;
import selvidor.NativeAdLoader;

public class XCAdSdk {
    public static XCAdManager manager;
    private static DownloadReceiver receiver;
    public static XCAdManager getManager(){
        if(manager == null){
            manager = new AdManagerImpl();
        }
        return manager;
    }

    /**
     *
     * @param context //Context上下文引用
     * @param config
     */
    public static boolean init(Context context, XCAdConfig config){
        // Runs before the receiver registration, which goes through StaticVarUtil.appContext.
        StaticVarUtil.init(context);
        //监听下载完成广播
        IntentFilter itf = new IntentFilter();
        itf.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        itf.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        // The receiver is registered once, on the first call, even when init then returns false.
        if (receiver == null) {
            receiver = new DownloadReceiver();
            StaticVarUtil.appContext.registerReceiver(receiver, itf);
        }

        // An empty appId or appName returns false without storing the config, leaving
        // isInitialized false; appKey is not checked.
        if (StringUtil.isEmpty(config.info.appId)
                || StringUtil.isEmpty(config.info.appName)) {
            return false;
        }else {
            MelonUtil.collectDeviceInfo(true);
            NativeAdLoader.config = config;
        }

        return true;
    }

    public static boolean isInitialized() {
        return NativeAdLoader.config != null;
    }

    public static boolean isReady() {
        // Also needs a non-empty StaticVarUtil.deviceInfo, which setUserId writes, and a non-empty
        // MelonUtil.imei1.
        return isInitialized()
                && !StringUtil.isEmpty(StaticVarUtil.deviceInfo)
                && !StringUtil.isEmpty(MelonUtil.imei1);
    }

    public static void setUserId(String userId) {
        StaticVarUtil.deviceInfo = userId;
    }

    public interface Callback {
        void fail(int code, String msg);

        void success();
    }
    /**
     * Calls back synchronously on the caller's thread, failing with code -1 when init has not
     * stored a config.
     */
    public static void checkInit(final Callback callback) {
        if (!isInitialized()) {

            callback.fail(-1, "sdk init error!");
        }else {

            callback.success();
        }
    }
}
