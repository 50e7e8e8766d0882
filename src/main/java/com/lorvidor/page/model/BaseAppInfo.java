/*
 * Models one downloadable app package and ties it to an OkDownload task, an APK file in
 * Constants.downloadDir and the install state looked up through APKInfo. Instances are built from
 * and written to JSON, and the list persisted by SettingSPUtils is where findByApkName,
 * findDownloadTask and the download listener in DownloadUtil look entries up. The status methods
 * combine the installed version, OkDownload's StatusUtil status and whether the APK file exists
 * into one APKSTATUS value. Download events flow from DownloadUtil's listener into dispatchEvent,
 * which forwards them to the static listener set and can start installation when a finished task
 * was marked for auto-open.
 */
package com.lorvidor.page.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.DownloadUtil;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xrouter.utils.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppInfo {
    /**
     * Marks where the object came from. loadAppInfoList sets -100 on entries read from storage,
     * and findDownloadTask treats any other value as a non-stored copy. startDownload persists the
     * entry only when this is zero or more, so the default -1 is never saved there.
     */
    public int storedFlag = -1;
    public String appName;
    public String apkName;
    public String apkMd5;
    public String appMd5 = "";
    public String downMd5 = "";
    public String apkUrl;
    public String apkUrl64;
    public long fileSize;
    public long versionCode;
    public long appVersionCode = 0;
    public boolean success = false; //是否已经验证成功
    public String versionName;
    public String categoryName;
    public String iconUrl;
    public String logoUrl;
    public String shortDesc;
    public long appDownCount;
    public boolean forDetail = false;
    public String retain = "";
    /**
     * Defaults to -1 here, but fillFromJson reads it with optInt and no fallback, so an object
     * missing the key ends up with 0.
     */
    public int posId = -1;
    /**
     * Highest status already reported. reportStatus skips any status not above it, and it is the
     * only field saveAppInfo updates on an existing stored entry.
     */
    public int reportType = 0;
    public boolean wantOpen = false; //是否要打开
    public boolean isOpened = false; //是否已打开
    public long openTime = 0; //尝试打开时间
    public long openedTime = 0; //已经打开的所有时间
    public int byClick = 0;

    public static BaseAppInfo fromJson(JSONObject obj) {
        return fillFromJson(obj, null);
    }

    /**
     * Overwrites every serialized field of info, or of a new object when info is null, and returns
     * it; a null obj yields null. storedFlag is not in the JSON, so a passed-in object keeps its
     * own value. Missing string keys come back as empty strings from optString. The key names,
     * including appversionCode and isSuccess, must match those written by toJson.
     */
    public static BaseAppInfo fillFromJson(JSONObject obj, BaseAppInfo info) {
        if (obj == null) return null;
        if (info == null) info = new BaseAppInfo();
        info.apkName = obj.optString("apkName");
        info.appName = obj.optString("appName");
        info.apkMd5 = obj.optString("apkMd5");
        info.appMd5 = obj.optString("appMd5", "");
        info.appVersionCode = obj.optLong("appversionCode");
        info.success = obj.optBoolean("isSuccess", false);
        info.downMd5 = obj.optString("downMd5", "");
        info.apkUrl = obj.optString("apkUrl");
        info.apkUrl64 = obj.optString("apkUrl64");
        info.fileSize = obj.optLong("fileSize");
        info.versionCode = obj.optLong("versionCode");
        info.versionName = obj.optString("versionName");
        info.categoryName = obj.optString("categoryName");
        info.iconUrl = obj.optString("iconUrl");
        info.logoUrl = obj.optString("logoUrl");
        info.shortDesc = obj.optString("shortDesc");
        info.appDownCount = obj.optLong("appDownCount", 0);
        info.retain = obj.optString("retain");
        info.posId = obj.optInt("posId");
        info.reportType = obj.optInt("reportType", 0);
        info.forDetail = obj.optBoolean("forDetail", false);
        info.wantOpen = obj.optBoolean("wantOpen", false);
        info.isOpened = obj.optBoolean("isOpened", false);
        info.openTime = obj.optLong("openTime", 0);
        info.openedTime = obj.optLong("openedTime", 0);
        info.byClick = obj.optInt("byClick", 0);
        return info;
    }

    /**
     * Reloads and parses the whole persisted list on each call and returns the first entry with an
     * equal apkName, or null. The result is a fresh copy marked storedFlag -100, so changing it
     * has no effect on storage until it is saved again.
     */
    public static BaseAppInfo findByApkName(String apkName) {
        List<BaseAppInfo> list = SettingSPUtils.getSettings().loadAppInfoList();
        for (BaseAppInfo info : list) {
            if (info.apkName.equals(apkName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Callback contract for code that follows one app. appInfo selects which events dispatchEvent
     * forwards, isExpired lets notifyListeners drop the listener, onUpdate is the general refresh,
     * and onTaskStatus receives raw download events with their why code.
     */
    public interface AppInfoListener {
        BaseAppInfo appInfo();

        boolean isExpired();

        void onUpdate();

        void onTaskStatus(int why, DownloadTask task);
    }

    /**
     * One static set shared by every BaseAppInfo; adding the same listener object twice keeps a
     * single entry.
     */
    public static final Set<AppInfoListener> listeners = new HashSet();

    /**
     * Calls onUpdate on every live listener and removes expired ones through the iterator.
     * Removing from the set directly inside this loop would throw ConcurrentModificationException.
     */
    public static void notifyListeners() {
        for (Iterator<AppInfoListener> it = listeners.iterator(); it.hasNext(); ) {
            AppInfoListener lst = it.next();
            if (!lst.isExpired()) {
                lst.onUpdate();
            } else {
                it.remove();
            }
        }
    }

    public static void addListener(AppInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(AppInfoListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public enum APKSTATUS {UNKNOWN, UNINSTALLED, UPGRADE, DOWNLOADBREAK, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, DOWNGRADE}

    /**
     * Same as computeStatus except that DOWNGRADE is reported as INSTALLED. For example, with
     * versionCode 10 and an installed build 12, computeStatus gives DOWNGRADE and this returns
     * INSTALLED.
     */
    public APKSTATUS resolveStatus() {
        APKSTATUS status = computeStatus();
        switch (status) {
            case DOWNGRADE:
                status = APKSTATUS.INSTALLED;
                break;
        }
        return status;
    }

    /**
     * Checks installation first, then the download, then the file. With versionCode 10, installed
     * 10 deletes the APK file and gives INSTALLED, and installed 12 gives DOWNGRADE. Otherwise a
     * COMPLETED download gives DOWNLOADED, and an IDLE, RUNNING or PENDING one gives DOWNLOADING
     * if a task is found and DOWNLOADBREAK if not.
     */
    public APKSTATUS computeStatus() {
        APKInfo installed;
        installed = APKInfo.findByPackageName(apkName);
        if (installed.versionCode >= 0 && installed.versionCode >= versionCode) {
            if (installed.versionCode == versionCode) {
                File file = getApkFile();
                if (file.exists()) file.delete();
                return APKSTATUS.INSTALLED;
            } else {
                return APKSTATUS.DOWNGRADE;
            }
        }
        StatusUtil.Status status = getDownloadStatus();
        switch (status) {
            case COMPLETED:
                return APKSTATUS.DOWNLOADED;
            case IDLE:
            case RUNNING:
            case PENDING:
                DownloadTask task = getDownloadTask();
                if (task == null) {
                    return APKSTATUS.DOWNLOADBREAK;
                } else {
                    return APKSTATUS.DOWNLOADING;
                }
        }
        // Reached for any other download status. A leftover file means an interrupted download;
        // otherwise a negative installed versionCode gives UNINSTALLED and a lower one, say 8,
        // gives UPGRADE.
        File file = getApkFile();
        if (file.exists()) return APKSTATUS.DOWNLOADBREAK;
        if (installed.versionCode < 0) return APKSTATUS.UNINSTALLED;
        else if (installed.versionCode < versionCode) return APKSTATUS.UPGRADE;
        else {
            if (file.exists()) file.delete();
            return APKSTATUS.INSTALLED;
        }
    }

    /**
     * Cancels any running task before deleting the file. It then rewrites the stored list, which
     * drops entries no longer in a download state, and tells all listeners to refresh.
     */
    public void removeApk() {
        pauseDownload();
        File file = getApkFile();
        if (file.exists()) file.delete();
        SettingSPUtils.getSettings().saveDownloadList();
        notifyListeners();
    }

    public File getApkFile() {
        File file = new File(Constants.downloadDir, getApkFileName());
        return file;
    }

    /**
     * Version and apkMd5 are part of the name, so each build gets its own file: apkName
     * com.example.app, versionCode 5 and apkMd5 abc give com.example.app_5_abc.apk. Slashes and
     * backslashes become underscores so the name cannot point outside the download directory.
     */
    public String getApkFileName() {
        String name = apkName + "_" + versionCode + "_" + apkMd5 + ".apk";
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Asks StatusUtil using apkUrl, the download directory and the file name, the same triple that
     * identifies tasks in findDownloadTask and pauseDownload.
     */
    public StatusUtil.Status getDownloadStatus() {
        return StatusUtil.getStatus(apkUrl, Constants.downloadDir.getAbsolutePath(), getApkFileName());
    }

    /**
     * Forwards a download event only to live listeners whose appInfo has the same apkName; expired
     * ones are skipped here but not removed.
     */
    public void dispatchEvent(DownloadTask task, int why) {
        for (AppInfoListener listener : listeners) {
            BaseAppInfo info = listener.appInfo();
            if (info != null && info.apkName.equals(this.apkName)) {
                if (!listener.isExpired()) {
                    listener.onTaskStatus(why, task);
                }
            }
        }
        boolean autoOpen = false;
        // DownloadUtil sends why 9 when a task ends without an exception. Tag 99 carries the
        // autoOpen flag set by startDownload. Installation starts only if StatusUtil also reports
        // COMPLETED, and in that case the method returns without a further broadcast.
        if (why == 9) {
            Object obj = task.getTag(99);
            if (obj != null) autoOpen = (Boolean) obj;
            if (autoOpen && getDownloadStatus() == StatusUtil.Status.COMPLETED) {
                installApk();
                return;
            }
        }
        // DownloadUtil sends why -9 when a task ends with an exception, so every listener, not
        // only the matching ones, gets onUpdate.
        if (why == -9) {
            notifyListeners();
        }
    }

    public DownloadTask getDownloadTask() {
        return findDownloadTask(false);
    }

    /**
     * For objects not loaded from storage, the stored entry with the same apkName is asked
     * instead; the recursion stops there because stored copies carry -100. A task with the same
     * URL, directory and file name is searched in OkDownload's dispatcher. When none is found and
     * forNew is true, DownloadUtil creates and enqueues one.
     */
    public DownloadTask findDownloadTask(boolean forNew) {
        if (storedFlag != -100) {
            BaseAppInfo info = BaseAppInfo.findByApkName(apkName);
            if (info != null) {
                return info.findDownloadTask(forNew);
            }
        }
        DownloadTask task = new DownloadTask.Builder(apkUrl, Constants.downloadDir)
                .setFilename(getApkFileName()).build();
        task = OkDownload.with().downloadDispatcher().findSameTask(task);
        if (task == null && forNew) {
            return DownloadUtil.getInstance().createTask(this);
        }
        return task;
    }

    /**
     * Queues report status 3 before handing the file to APKUtil; reportStatus may drop it under
     * its own rules.
     */
    public void installApk() {
        reportStatus(3);
        APKUtil.installApk(getApkFile());
    }

    /**
     * Counts the file as valid when PackageManager can read package info from it. A null result
     * gives false, and so does any exception, after it is logged.
     */
    public final boolean isValidApk(File file) {
        try {
            PackageInfo pkg = StaticVarUtil.appContext.getPackageManager()
                    .getPackageArchiveInfo(file.getAbsolutePath(),
                            PackageManager.GET_ACTIVITIES);
            return pkg != null;
        } catch (Exception e) {
            LogUtil.logMessage(apkName + ">" + "topApkStatus:>>>>>>>>>>>>" + e.getMessage());
            return false;
        }
    }

    /**
     * Nothing is queued without a retain value, or when reportType is already at or above the
     * status. With reportType 2, a call with 2 is dropped and a call with 3 is queued. This method
     * does not raise reportType itself.
     */
    public void reportStatus(int status) {
        if (StringUtil.isBlank(retain)) return;
        if (this.reportType >= status) return;
        StoreAPI.queueVersionReports(status, this);
    }

    /**
     * Gets the existing task or creates one, then sets tag 99 so dispatchEvent can auto-install on
     * completion. A null task, for example when both URLs are blank, stops everything. Only
     * objects with storedFlag 0 or more are saved to the stored list and reported with status 2.
     */
    public void startDownload(boolean autoOpen) {
        DownloadTask task = findDownloadTask(true);
        if (task == null) return;
        task.addTag(99, autoOpen);
        if (storedFlag >= 0) {
            SettingSPUtils.getSettings().saveAppInfo(this);
            reportStatus(2);
        }
    }

    /**
     * Does nothing when the download is already COMPLETED or its status is UNKNOWN. Otherwise it
     * finds the matching task the same way as findDownloadTask and cancels it, without ever
     * creating one.
     */
    public void pauseDownload() {
        StatusUtil.Status status = getDownloadStatus();
        if (status == StatusUtil.Status.COMPLETED) return;
        if (status == StatusUtil.Status.UNKNOWN) return;
        DownloadTask task = new DownloadTask.Builder(apkUrl, Constants.downloadDir)
                .setFilename(getApkFileName()).build();
        task = OkDownload.with().downloadDispatcher().findSameTask(task);
        if (task == null) return;
        task.cancel();
    }

    /**
     * Writes the same keys fillFromJson reads, leaving out storedFlag. Returns null if a put
     * throws JSONException.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("apkName", apkName);
            obj.put("appName", appName);
            obj.put("apkMd5", apkMd5);
            obj.put("appversionCode", appVersionCode);
            obj.put("appMd5", appMd5);
            obj.put("downMd5", downMd5);
            obj.put("isSuccess", success);
            obj.put("apkUrl", apkUrl);
            obj.put("apkUrl64", apkUrl64);
            obj.put("fileSize", fileSize);
            obj.put("versionCode", versionCode);
            obj.put("versionName", versionName);
            obj.put("categoryName", categoryName);
            obj.put("iconUrl", iconUrl);
            obj.put("logoUrl", logoUrl);
            obj.put("shortDesc", shortDesc);
            obj.put("appDownCount", appDownCount);
            obj.put("retain", retain);
            obj.put("posId", posId);
            obj.put("reportType", reportType);
            obj.put("forDetail", forDetail);
            obj.put("wantOpen", wantOpen);
            obj.put("isOpened", isOpened);
            obj.put("openTime", openTime);
            obj.put("openedTime", openedTime);
            obj.put("byClick", byClick);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * 不考虑安装情况，仅根据下载状态和安装包文件判断状态
     */
    public APKSTATUS getOfflineStatus() {
        StatusUtil.Status status = getDownloadStatus();
        switch (status) {
            case COMPLETED:
                return APKSTATUS.DOWNLOADED;
            case IDLE:
            case RUNNING:
            case PENDING:
                if (getDownloadTask() == null) {
                    return APKSTATUS.DOWNLOADBREAK;
                } else {
                    return APKSTATUS.DOWNLOADING;
                }
        }
        // After the download status checks, a file that PackageManager can parse counts as
        // downloaded even without a COMPLETED status. An unreadable file counts as interrupted,
        // and no file gives UNINSTALLED.
        File file = getApkFile();
        if (file.exists() && isValidApk(file)) return APKSTATUS.DOWNLOADED;
        if (file.exists()) return APKSTATUS.DOWNLOADBREAK;
        return APKSTATUS.UNINSTALLED;
    }

    //tryTimes : 尝试次数，小于5次时只按离线状态判断
    public APKSTATUS checkStatus(int tryTimes) {
        APKInfo installed;
        installed = APKInfo.findByPackageName(apkName);
        if (installed.versionCode >= 0) {//已安装，需要校验下文件
            if (tryTimes < 5) return getOfflineStatus();
            LogUtil.logMessage(apkName + ">>>>>>>>>>" + "appMd5=" + appMd5 + "<>>>>>>>>>>downMd5=" + downMd5 + "<");
            LogUtil.logMessage(success + ">>>>>>>>>>isSuccess<");
            // Installed case. The APK counts as verified if success was already set, or if downMd5
            // and appMd5 both pass the TextUtils.b checks and are equal ignoring case. A hash
            // match also sets success, so later calls pass this test even if the hashes change.
            if (success || (!TextUtils.b(downMd5)
                    && !TextUtils.b(appMd5)
                    && downMd5.equalsIgnoreCase(appMd5))) {
                if (!TextUtils.b(downMd5)
                        && !TextUtils.b(appMd5)
                        && downMd5.equalsIgnoreCase(appMd5)) {
                    success = true;
                }
                LogUtil.logMessage(success + ">>>>>>>>>>isSuccess<");
                //已安装且校验成功，删除安装包
                File file = getApkFile();
                if (file.exists()) file.delete();
                // Verified and installed, with versionCode 10: installed 10 gives INSTALLED, 12
                // gives DOWNGRADE and 8 gives UPGRADE. The APK file is removed in all three cases.
                if (installed.versionCode == versionCode) {
                    return APKSTATUS.INSTALLED;
                } else if (installed.versionCode > versionCode) {
                    return APKSTATUS.DOWNGRADE;
                } else {
                    return APKSTATUS.UPGRADE;
                }//判断能否升级吧，versionCode不一致
            } else {
                return getOfflineStatus();//校验失败，按离线状态返回
            }
        }
        // Not installed: the same download and file checks as in computeStatus.
        StatusUtil.Status status = getDownloadStatus();
        switch (status) {
            case COMPLETED:
                return APKSTATUS.DOWNLOADED;
            case IDLE:
            case RUNNING:
            case PENDING:
                if (getDownloadTask() == null) {
                    return APKSTATUS.DOWNLOADBREAK;
                } else {
                    return APKSTATUS.DOWNLOADING;
                }

        }
        File file = getApkFile();
        if (file.exists()) return APKSTATUS.DOWNLOADBREAK;
        if (installed.versionCode < 0) return APKSTATUS.UNINSTALLED;
        else {
            if (file.exists()) file.delete();
            return APKSTATUS.INSTALLED;
        }

    }

    /**
     * Copies each field, including storedFlag; the string fields share the same immutable String
     * objects.
     */
    public BaseAppInfo(BaseAppInfo info) {
        this.storedFlag = info.storedFlag;
        this.appName = info.appName;
        this.apkName = info.apkName;
        this.apkMd5 = info.apkMd5;
        this.appMd5 = info.appMd5;
        this.downMd5 = info.downMd5;
        this.apkUrl = info.apkUrl;
        this.apkUrl64 = info.apkUrl64;
        this.fileSize = info.fileSize;
        this.versionCode = info.versionCode;
        this.appVersionCode = info.appVersionCode;
        this.success = info.success;
        this.versionName = info.versionName;
        this.categoryName = info.categoryName;
        this.iconUrl = info.iconUrl;
        this.logoUrl = info.logoUrl;
        this.shortDesc = info.shortDesc;
        this.appDownCount = info.appDownCount;
        this.forDetail = info.forDetail;
        this.retain = info.retain;
        this.posId = info.posId;
        this.reportType = info.reportType;
        this.wantOpen = info.wantOpen;
        this.isOpened = info.isOpened;
        this.openTime = info.openTime;
        this.openedTime = info.openedTime;
        this.byClick = info.byClick;
    }

    /**
     * Used by fillFromJson; leaves every field at its declared default.
     */
    public BaseAppInfo() {
    }
}
