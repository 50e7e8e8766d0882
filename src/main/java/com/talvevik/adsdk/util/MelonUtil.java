/*
 * Gathers app, screen, network-hardware and telephony identifiers into public static fields, and
 * caches them until a forced refresh. collectDeviceInfo fills the fields in a fixed order and
 * falls back through several sources for each identifier. It returns false when telephony is
 * unavailable or READ_PHONE_STATE is missing, by which point the non-telephony fields are already
 * set. It depends on StaticVarUtil having been initialised and on helpers in AndroidUtil,
 * NetworkUtil and StringUtil.
 */
package com.talvevik.adsdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MelonUtil {

    // ------ 按需调用 ------
    public static SharedPreferences getPrefs() {
        // Opens the private preference file "melonsp" on every call; it needs
        // StaticVarUtil.appContext.
        return StaticVarUtil.appContext.getSharedPreferences("melonsp", Context.MODE_PRIVATE);
    }

    // ------ 自动收集设备信息 ------
    public static String version = null;
    public static Integer versionCode = 0;
    public static String versionName = "";
    public static String androidId = null;
    public static String deviceId = "";
    public static String imei1 = "";
    public static String imei2 = "";
    public static String meid = "";
    public static String imsi = "";
    public static Boolean sim1Ready = false;
    public static Boolean sim2Ready = false;
    public static int sdkLevel = 0;
    public static int networkSubtype = 0;
    public static String networkSubtypeName = "";
    public static String packageName = "";
    public static String simOperator = "";
    public static String simSerialNumber = "";
    public static String macAddress = "";
    /**
     * Holds the result of AndroidUtil.isRooted, set in collectDeviceInfo.
     */
    public static Boolean isSupported = false;
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    // ------ 其他杂项 ------
    public static String logTag = "MelonUtil";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static boolean collectDeviceInfo(boolean force) {
        // A non-empty androidId marks an earlier run, so unforced calls return true without
        // reading anything again.
        if (!force && !StringUtil.isEmpty(androidId)) {
            return true;
        }

        packageName = StaticVarUtil.packageName;
        PackageManager pm = StaticVarUtil.appContext.getPackageManager();

        try {
            PackageInfo packinfo = pm.getPackageInfo(StaticVarUtil.packageName, 0);
            version = String.valueOf(packinfo.versionCode);
            versionCode = packinfo.versionCode;
            versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = StaticVarUtil.appContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        androidId = Settings.Secure.getString(StaticVarUtil.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        isSupported = AndroidUtil.isRooted();

        macAddress = NetworkUtil.getMacAddress();

        TelephonyManager tm = (TelephonyManager)StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }

        try {
            if (AndroidUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                // deviceId and imei1 share this first reading; later fallbacks change only imei1.
                deviceId = imei1 = tm.getDeviceId();
                imsi = tm.getSubscriberId();
                simOperator = tm.getSimOperator();
                simSerialNumber = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            // 系统拒绝读取时忽略
        }

        // Fallback chain for imei1: telephony, then the IMEI1 key of AndroidUtil.getDevInfo, then
        // "a10_" plus androidId; a missing key stops the reading of the remaining keys.
        if (StringUtil.isEmpty(imei1)) {
            JSONObject devinfo = AndroidUtil.getDevInfo();
            if (devinfo != null) {
                try {
                    imei1 = devinfo.getString("IMEI1");
                    imei2 = devinfo.getString("IMEI2");
                    meid = devinfo.getString("MEID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (StringUtil.isEmpty(imei1)) {
            imei1 = "a10_" + androidId;
        }

        // With no subscriber id, the SIM operator code is copied into imsi, simOperator and
        // simSerialNumber alike.
        if (StringUtil.isEmpty(imsi)) {
            imsi = tm.getSimOperator();
            simSerialNumber = simOperator = imsi;
        }

        if (!AndroidUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }

        // The plain SIM state is only a default: a successful per-slot query below overrides it,
        // and if either Gemini call throws, the other method name is tried for both slots.
        sim1Ready = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        sim2Ready = false;
        try {
            sim1Ready = AndroidUtil.isSimReady("getSimStateGemini", 0);
            sim2Ready = AndroidUtil.isSimReady("getSimStateGemini", 1);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sim1Ready = AndroidUtil.isSimReady("getSimState", 0);
                sim2Ready = AndroidUtil.isSimReady("getSimState", 1);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Runs only when no second identifier was found; the null guards make sure the list and
        // the length checks below work on strings.
        if (StringUtil.isEmpty(imei2)) {
            if (imsi == null) {
                imsi = "";
            }
            if (imei1 == null) {
                imei1 = "";
            }
            if (macAddress == null) {
                macAddress = "";
            }
            imei2 = "";
            meid = "";

            // Candidates are kept in discovery order without duplicates, so the current imei1
            // stays first unless it is dropped for length.
            ArrayList<String> iimeis = new ArrayList<>();
            iimeis.add(imei1);

            String imei00 = null;
            String imei01 = null;
            String imei02 = null;
            try {
                imei00 = AndroidUtil.getTelephonyString("getDeviceIdGemini", 0);
                imei01 = AndroidUtil.getTelephonyString("getDeviceIdGemini", 1);
                imei02 = AndroidUtil.getTelephonyString("getDeviceIdGemini", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imei00 != null && !iimeis.contains(imei00)) { iimeis.add(imei00); }
            if (imei01 != null && !iimeis.contains(imei01)) { iimeis.add(imei01); }
            if (imei02 != null && !iimeis.contains(imei02)) { iimeis.add(imei02); }
            String imei10 = null;
            String imei11 = null;
            String imei12 = null;
            try {
                imei10 = AndroidUtil.getTelephonyString("getDeviceId", 0);
                imei11 = AndroidUtil.getTelephonyString("getDeviceId", 1);
                imei12 = AndroidUtil.getTelephonyString("getDeviceId", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei10 != null && !iimeis.contains(imei10)) { iimeis.add(imei10); }
            if (imei11 != null && !iimeis.contains(imei11)) { iimeis.add(imei11); }
            if (imei12 != null && !iimeis.contains(imei12)) { iimeis.add(imei12); }

            String imei20 = null;
            String imei21 = null;
            String imei22 = null;
            try {
                imei20 = AndroidUtil.getTelephonyString("getImei", 0);
                imei21 = AndroidUtil.getTelephonyString("getImei", 1);
                imei22 = AndroidUtil.getTelephonyString("getImei", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the two earlier groups, this one also skips empty strings, though the length
            // filter below would drop them anyway.
            if (imei20 != null && imei20.length() > 0 && !iimeis.contains(imei20)) { iimeis.add(imei20); }
            if (imei21 != null && imei21.length() > 0 && !iimeis.contains(imei21)) { iimeis.add(imei21); }
            if (imei22 != null && imei22.length() > 0 && !iimeis.contains(imei22)) { iimeis.add(imei22); }

            // Drops entries shorter than 10 characters, stepping i back after each removal so the
            // next element is not skipped: "a10_null", 8 characters when androidId is null, is
            // removed here.
            for(int i = 0; i < iimeis.size(); ++i) {
                if (iimeis.get(i).length() < 10) {
                    iimeis.remove(i);
                    --i;
                }
            }

            // The first three survivors fill imei1, imei2 and meid in order; with none left, imei1
            // keeps its value, which may be one just rejected as too short.
            if (iimeis.size() > 0) {
                imei1 = iimeis.get(0);
            }
            if (iimeis.size() > 1) {
                imei2 = iimeis.get(1);
            }
            if (iimeis.size() > 2) {
                meid = iimeis.get(2);
            }
        }
        return true;
    }
}
