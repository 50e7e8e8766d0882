/*
 * Holds the app's global state as static fields and moves part of it to and from storage.
 * loadPrefs fills pageConfigs from the JSON files in the assets pages folder and restores
 * suggested apps and categories. It also restores the user fields from UserPref and sets the
 * download directory. savePrefs writes the user fields back; saveUser and loadUserFromJson replace
 * those fields before calling it. Each of these loaders also switches the remote log type once a
 * positive phoneId is known.
 */
package com.lorvidor.main.util;

import com.lorvidor.huanji.install.InstallUtil;
import com.lorvidor.page.model.AppCategory;
import com.lorvidor.page.model.AppConfig;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.LogUtil;
import com.xuexiang.xutil.resource.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    public static boolean isSyncing;
    public static String placeholderId = "0000";
    // 1: apkstore.log, 2: huanji.log
    public static int logVariant = 1;
    /**
     * Assigned by APKStoreApplication.initApp only when logVariant is 2, by comparing the package
     * name.
     */
    public static boolean isNotHuanjiApp = true;
    public static boolean featureEnabled = true;
    // 1: 应用市场, 2: 换机助手
    public static int appType;
    public static int recordCount;
    public static boolean splashAdEnabled = true;
    public static boolean adsEnabled = true;
    public static boolean expressBannerEnabled;

    public static boolean isFirstRun;

    // user preferences
    public static int userId;
    public static int phoneId;
    public static String userName = "";
    public static String huaweiSecret = "";
    public static String huaweiKey = "";

    // 当前设备安装类型
    public static int installType = InstallUtil.modeNormal;

    public static int installMode = 0;

    public static boolean isPaused = false;
    public static boolean isRefreshing = false;
    public static boolean isCacheLoaded = false;
    /**
     * Becomes true once the OAID callback in APKStoreApplication has run.
     */
    public static boolean adSdkReady = false;

    // 页面配置 (assets/pages)
    public static Map<String, JSONObject> pageConfigs = new HashMap<>();
    public static Map<String, JSONArray> pageArrays = new HashMap<>();

    /**
     * Stays null unless UserPref holds a parsable suggestApps array.
     */
    public static List<String> suggestApps = null;

    // 安装包下载路径
    public static File downloadDir = null;

    public static boolean isConfigLoaded = false;

    public static boolean isReady = false;

    // 待更新提示
    public static JSONObject pendingUpdate = null;

    public static Map<Integer, List<String>> categoryApps = new HashMap<>();

    // 获取页面配置
    public static AppConfig getAppConfig(String configName) {
        // Keys are asset file names cut at the first dot, as stored by loadPrefs; an unknown name
        // or JSON that the AppConfig constructor rejects yields null.
        JSONObject json = pageConfigs.get(configName);
        if (json == null) return null;
        try {
            return new AppConfig(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadPrefs() {
        try {
            String[] files = ResourceUtils.a().list("pages");
            for (String file: files) {
                // Splits on a literal dot and keeps the first piece, so home.json and home.v2.json
                // both map to home, and whichever is listed later overwrites the other.
                String configName = file.split("\\.")[0];
                String json = ResourceUtils.d("pages/" + file);
                try {
                    // A malformed file is logged and skipped while the others still load; an
                    // IOException from listing ends the scan, but the steps below still run.
                    JSONObject jsonObject = new JSONObject(json);
                    pageConfigs.put(configName, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getJsonArray returns null for a missing or unparsable value, which leaves the field
        // unchanged.
        JSONArray jsonArray = UserPref.getJsonArray("suggestApps", null);
        if (jsonArray != null) suggestApps = util.jsonArrayToList(jsonArray);

        jsonArray = UserPref.getJsonArray("categories", null);
        if (jsonArray != null) {
            try {
                AppCategory.parseCategories(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        downloadDir = FileUtil.getExternalDir("download");

        // Defaults apply to keys never saved; a fresh install gives userId 0 and phoneId 0, so the
        // remote log type below is not set.
        userId = UserPref.getInt("uid", 0);
        phoneId = UserPref.getInt("phoneId", 0);
        userName = UserPref.getString("uname", "");
        installType = UserPref.getInt("installType", InstallUtil.modeNormal);
        huaweiSecret = UserPref.getString("hwSecret", "");
        huaweiKey = UserPref.getString("hwKey", "");

        if (phoneId > 0) LogUtil.setRemoteLogType(phoneId);
    }

    public static void savePrefs() {
        UserPref.putInt("uid", userId);
        UserPref.putInt("phoneId", phoneId);
        UserPref.putString("uname", userName);

        UserPref.putInt("installType", installType);

        UserPref.putString("hwSecret", huaweiSecret);
        UserPref.putString("hwKey", huaweiKey);
    }

    /**
     * Fields are updated first so savePrefs persists the new values; huaweiSecret and huaweiKey
     * keep their current values and are written back unchanged.
     */
    public static void saveUser(int uid, int pid, String name, int installType) {
        userId = uid;
        phoneId = pid;
        userName = name;

        // The class qualifier is needed because the parameter shadows the static field.
        Constants.installType = installType;

        savePrefs();

        if (phoneId > 0) LogUtil.setRemoteLogType(phoneId);
    }

    public static void loadUserFromJson(JSONObject jsonObject) {
        // The JSON keys differ from the stored ones: pid feeds phoneId and name feeds userName,
        // which savePrefs stores as phoneId and uname. A missing key resets its field to the
        // default instead of keeping the old value.
        userId = jsonObject.optInt("uid", 0);
        phoneId = jsonObject.optInt("pid", 0);
        userName = jsonObject.optString("name", "");
        installType = jsonObject.optInt("installType", InstallUtil.modeNormal);
        huaweiSecret = jsonObject.optString("hwSecret", "");
        huaweiKey = jsonObject.optString("hwKey", "");

        savePrefs();

        if (phoneId > 0) LogUtil.setRemoteLogType(phoneId);
    }

}
