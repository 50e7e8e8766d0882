package com.lorvidor.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备工具：权限、线程、应用名等见 adsdk 的 AndroidUtil。
 */
public class AndroidUtil extends com.talvevik.adsdk.util.AndroidUtil {

    // 没有电话权限或读取失败时返回 null
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        if (isPrivacyRestricted() || !hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(StaticVarUtil.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 用户同意隐私政策之前
    public static boolean isPrivacyRestricted() {
        return StaticVarUtil.privacyRestricted;
    }

    public static boolean isHuaweiBrand() {
        return isBrand("huawei", "honor");
    }

    public static boolean isXiaomiBrand() {
        return isBrand("xiaomi", "redmi");
    }

    // 华为（纯净模式）拦截应用内安装，不显示“一键安装”，只留长按的文件夹/备份安装
    public static boolean shouldHideInstallAction() {
        return isHuaweiBrand();
    }

    private static boolean isBrand(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }
}
