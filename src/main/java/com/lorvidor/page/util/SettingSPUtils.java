/*
 * Wraps the BaseSPUtil store for app flags and for the list of BaseAppInfo entries, held as a JSON
 * array string under downListKey. loadAppInfoList parses that string into fresh objects marked
 * storedFlag -100. saveAppInfo and saveDownloadList rebuild the whole array and pass it back, so
 * every change reloads and rewrites the full list. BaseAppInfo and DownloadUtil reach the list
 * through the instance returned by getSettings.
 */
package com.lorvidor.page.util;

import android.content.Context;

import com.lorvidor.page.model.BaseAppInfo;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.data.BaseSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 缓存工具类
 */

public class SettingSPUtils extends BaseSPUtil {

    /**
     * Volatile so that the double-checked locking in getSettings publishes a fully built instance;
     * reload clears it.
     */
    public static volatile SettingSPUtils instance;

    public final String firstOpenKey = "is_first_open_key";
    public final String agreePrivacyKey = "is_agree_privacy_key";
    public final String loginedKey = "is_logined_key";
    public final String customFontKey = "is_use_custom_font_key";
    public final String downListKey = "downList";
    public final String guideFinishedKey = "is_guide_finished_key";


    /**
     * Creates the instance lazily from XUtil's context. The second null check inside the lock
     * stops two threads from each creating one.
     */
    public static SettingSPUtils getSettings() {
        if (instance == null) {
            synchronized (SettingSPUtils.class) {
                if (instance == null) {
                    instance = new SettingSPUtils(XUtil.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法
     */
    public SettingSPUtils(Context context) {
        super(context);
    }

    public long getFinishTime(long defaultValue) {
        return f("finishtime", defaultValue);
    }

    /**
     * Re-evaluates each stored entry with resolveStatus. Entries that are DOWNLOADED,
     * DOWNLOADBREAK or DOWNLOADING are kept; any other status deletes the APK file and drops the
     * entry. An empty list returns early, so nothing is rewritten then.
     */
    public void saveDownloadList() {
        List<BaseAppInfo> list = loadAppInfoList();
        if (list.isEmpty()) return;
        JSONArray array = new JSONArray();
        for (BaseAppInfo info : list) {
            File file = info.getApkFile();
            BaseAppInfo.APKSTATUS status = info.resolveStatus();
            if (status != BaseAppInfo.APKSTATUS.DOWNLOADED
                    && status != BaseAppInfo.APKSTATUS.DOWNLOADBREAK
                    && status != BaseAppInfo.APKSTATUS.DOWNLOADING) {
                file.delete();
            } else {
                array.put(info.toJson());
            }
        }
        h(downListKey, array.toString());
    }

    /**
     * Finds a stored entry with the same retain value and copies its reportType and forDetail into
     * info, so a newly built object carries the stored report progress. Without a match, info is
     * left unchanged.
     */
    public void syncFromStored(BaseAppInfo info) {
        List<BaseAppInfo> list = loadAppInfoList();
        BaseAppInfo finded = null;
        for (BaseAppInfo item : list) {
            if (info.retain.equals(item.retain)) {
                finded = item;
                break;
            }
        }
        if (finded == null) return;
        info.reportType = finded.reportType;
        info.forDetail = finded.forDetail;
    }

    /**
     * A null string gives an empty list. Each parsed entry gets storedFlag -100, so
     * findDownloadTask uses it directly. On a JSON parse error, the key is passed to l and an
     * empty list is returned.
     */
    public List<BaseAppInfo> loadAppInfoList() {
        String list = (String) b(downListKey);
        if (list == null) {
            return new ArrayList<>();
        }
        try {
            List<BaseAppInfo> listTmp = new ArrayList<>();
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                BaseAppInfo info = BaseAppInfo.fromJson(array.getJSONObject(i));
                if (info != null) {
                    info.storedFlag = -100;
                    listTmp.add(info);
                }
            }
            return listTmp;
        } catch (JSONException ex) {
            ex.printStackTrace();
            l(downListKey);
        }
        return new ArrayList<>();
    }

    public void recordFinishTime() {
        if (a("finishtime")) return;

        k("finishtime", System.currentTimeMillis());
    }

    public boolean isPrivacyAgreed() {
        return d(agreePrivacyKey, false);
    }

    public boolean isFirstOpen() {
        return d(firstOpenKey, true);
    }


    //首次进入的登录引导页是否已经显示过
    public boolean isGuideFinished() {
        return d(guideFinishedKey, false);
    }

    public boolean isLogined() {
        return d(loginedKey, false);
    }

    public boolean isTestLogined() {
        return d("is_test_logined_key", false);
    }

    //是否使用自定义字体
    public boolean isCustomFont() {
        return d(customFontKey, false);
    }

    /**
     * Entries are matched by APK file path, which means by apkName, versionCode and apkMd5. A
     * match with the same reportType returns without writing. A match with a different reportType
     * takes over only that field and keeps its other stored fields. No match appends info.
     * Example: a stored reportType 0 and an info reportType 2 leave one entry with 2.
     */
    public void saveAppInfo(BaseAppInfo info) {
        List<BaseAppInfo> list = loadAppInfoList();
        JSONArray array = new JSONArray();
        boolean canAdd = true;
        for (BaseAppInfo item : list) {
            if (item.getApkFile().equals(info.getApkFile())) {
                if (info.reportType == item.reportType) return;
                item.reportType = info.reportType;
                canAdd = false;
            }
            array.put(item.toJson());
        }
        if (canAdd) {
            array.put(info.toJson());
        }
        h(downListKey, array.toString());
    }

    public void setPrivacyAgreed(boolean agreed) {
        i(agreePrivacyKey, agreed);
    }

    public void setFirstOpen(boolean isFirst) {
        i(firstOpenKey, isFirst);
    }

    public void setLoginPageShown(boolean shown) {
        i(guideFinishedKey, shown);
    }

    /**
     * 重新读取：丢弃当前实例，下次 getSettings() 重新创建
     */
    public void reload() {
        instance = null;
    }

    public boolean setLogined(boolean isLogin) {
        return i(loginedKey, isLogin);
    }

    public boolean setTestLogined(boolean isLogin) {
        return i("is_test_logined_key", isLogin);
    }

}
