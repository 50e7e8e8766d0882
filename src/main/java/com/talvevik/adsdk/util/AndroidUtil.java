package com.talvevik.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {

    public static boolean hasPermission(String permission) {
        return StaticVarUtil.appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // 被中断时提前返回
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 取不到应用名时返回包名
    public static String getAppName(String pkg) {
        try {
            PackageManager pm = StaticVarUtil.appContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    // 常见位置有 su 文件即视为已 root
    public static boolean isRooted() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/", "/data/local/xbin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    // 各卡槽的 IMEI 和 MEID；没有电话权限或读取失败时返回 null
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static JSONObject getDevInfo() {
        if (!hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject json = new JSONObject();
            json.put("IMEI1", Objects.toString(tm.getImei(0), ""));
            json.put("IMEI2", Objects.toString(tm.getImei(1), ""));
            json.put("MEID", Objects.toString(tm.getMeid(), ""));
            return json;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    // 用反射调用 TelephonyManager 按卡槽取值的方法（如 getSimStateGemini(int)），方法不存在时抛出异常
    public static Object invokeTelephony(String telephonyMethod, int slot) throws Exception {
        TelephonyManager tm = (TelephonyManager) StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        Method method = TelephonyManager.class.getMethod(telephonyMethod, int.class);
        return method.invoke(tm, slot);
    }

    public static boolean isSimReady(String telephonyMethod, int slot) throws Exception {
        Object state = invokeTelephony(telephonyMethod, slot);
        return state != null && Integer.parseInt(state.toString()) == TelephonyManager.SIM_STATE_READY;
    }

    public static String getTelephonyString(String telephonyMethod, int slot) throws Exception {
        Object value = invokeTelephony(telephonyMethod, slot);
        return value == null ? null : value.toString();
    }
}
