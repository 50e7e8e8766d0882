package com.lorvidor.util;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 应用全局变量：appContext、packageName、deviceInfo 与 adsdk 共用同一份。
 */
public class StaticVarUtil extends com.talvevik.adsdk.util.StaticVarUtil {
    public static Application application;
    public static Context context;
    public static String oaid;
    // 取 oaid 的回调已返回（不论是否取到）
    public static boolean oaidReady = false;
    // 用户同意隐私政策之前为 true
    public static boolean privacyRestricted = true;

    public static void init(Context ctx) {
        initWithOptions(ctx, false);
    }

    /**
     * @param restricted 是否还未同意隐私政策；未同意时不初始化友盟
     */
    public static void initWithOptions(Context ctx, boolean restricted) {
        context = ctx.getApplicationContext();
        application = (Application) context;
        privacyRestricted = restricted;
        initAll(ctx, false);
        if (!restricted) {
            initAfterAgree(context);
        }
    }

    // 同意隐私政策后：初始化友盟（appkey 取自 manifest 的 UMENG_APPKEY）
    public static void initAfterAgree(Context ctx) {
        privacyRestricted = false;
        UMConfigure.submitPolicyGrantResult(ctx, true);
        UMConfigure.init(ctx, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
