/*
 * Runs a persisted promotion task over a list of target apps: each TopAppInfo moves through
 * numeric statuses (needs download, downloading, ready to install, installed, opened, finished at
 * 10), while the outer TopApp tracks the overall phase in runStatus (0 new, 1 permissions checked,
 * 2 installing, 9 all done). Status changes flow in through onUpdate, refresh and updateStatuses,
 * which start downloads and batch-install ready APKs. A polling thread and usage events measure
 * foreground time through UsageStatsManager until each app reaches its openTime. The whole state
 * is stored as one JSON string under the "topappList" setting and reloaded by getInstance.
 */
package com.lorvidor.page.model;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.huanji.BackgroundWorker;
import com.lorvidor.huanji.install.InstallUtil;
import com.lorvidor.huanji.install.backupInstall.BackupInstall;
import com.lorvidor.huanji.install.folderInstall.FolderInstall;
import com.lorvidor.huanji.install.normalInstall.NormalInstall;
import com.lorvidor.huanji.util.TopAppCheckStart;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.FloatTipsWindow;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.NetworkUtil;
import com.lorvidor.util.StaticVarUtil;
import com.xuexiang.xrouter.utils.TextUtils;
import com.xuexiang.xutil.data.BaseSPUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopApp implements BaseAppInfo.AppInfoListener {
    public static class TOPAPPSTATUS{
    }

    /**
     * Per-app task state layered on BaseAppInfo. Only status is written by toJson and read back by
     * fromJson2, so installRequested, active and activeSince start from their defaults after every
     * reload.
     */
    public static class TopAppInfo extends BaseAppInfo {
        /**
         * Task status: 0 or 3 lead to a download, 1 to an uninstall, 2 to a prompt for a missing
         * prerequisite app, 4 downloading, 5 downloaded, 6 installing, 7 and 8 installed and
         * waiting to be opened, 10 finished.
         */
        public int status = 0;
        public boolean installRequested = false;
        /**
         * True from openApp until the next onUpdate clears it; updateUsage and handleUsageEvent
         * use it to count time while the app is in front.
         */
        public boolean active = false;
        /**
         * Epoch seconds, not milliseconds, because handleUsageEvent subtracts it from
         * currentTimeMillis() / 1000.
         */
        public long activeSince = 0L;

        /**
         * Fills the shared fields through BaseAppInfo.fillFromJson, then adds status, falling back
         * to 0 when the key is absent.
         */
        public static TopAppInfo fromJson2(JSONObject obj) {
            TopAppInfo inst = new TopAppInfo();
            BaseAppInfo.fillFromJson(obj, inst);
            inst.status = obj.optInt("status", 0);
            return inst;
        }
        /**
         * Reads the installed package, hashes its APK at applicationInfo.sourceDir, and records
         * that hash with the installed version code and name; it returns early when the package is
         * not installed.
         */
        public void refreshAppMd5(){
            PackageInfo packageInfo = null;
            try {
                packageInfo = StaticVarUtil.appContext.getPackageManager().getPackageInfo(  apkName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null)return;
            String md5 = FileUtil.fileMd5(new File(packageInfo.applicationInfo.sourceDir));
            if (TextUtils.b(md5))return;
            appMd5 = md5;
            appVersionCode = packageInfo.getLongVersionCode();
            versionName = packageInfo.versionName;
            LogUtil.logMessage(apkName + ":Md5>>>>>>>>>>appMd5:" + appMd5 + "<<<");
            // When the installed hash no longer matches the downloaded file's hash, the download
            // hash is recomputed on the calling thread, because bForce is true and bThread is
            // false.
            if (!downMd5.equalsIgnoreCase(appMd5))updateDownMd5(true,false);
        }

        public void refreshDownMd5(){
            updateDownMd5(false,false);
        }

        /**
         * Recomputes downMd5 only when bForce is set or when TextUtils.b(downMd5) holds; bThread
         * moves the file hashing onto a new, unjoined thread, so downMd5 may still be stale when
         * the call returns.
         */
        public void updateDownMd5(boolean bForce,boolean bThread) {
            if (bForce || TextUtils.b(downMd5)) {
                if (bThread) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            computeDownMd5();
                        }
                    }).start();
                } else {
                    computeDownMd5();
                }
            }
        }

        /**
         * Handles a tap on the task: refreshes the status first, then acts on it. 0 and 3 re-run
         * the batch flow, 1 uninstalls, 4 pauses the download, 5 installs the downloaded APK, 7
         * and 8 open the app, and 10 just launches it through openApp. Polling is started before
         * any install or open so that usage time is measured.
         */
        public void performAction() {
            refreshStatus();
            if (status == 0)
                TopApp.getInstance().refresh();
            else if (status == 3)
                TopApp.getInstance().refresh();
            else if (status == 2) {
                ToastUtils.f("请先安装抖音!");
                return;
            } else if (status == 1) {
                APKUtil.uninstallPackage(apkName);
            } else if (status == 7 || status == 8) {
                TopApp.getInstance().startPolling();
                openApp();
            } else if (status == 4) {
                pauseDownload();
            } else if (status == 5) {
                TopApp.getInstance().startPolling();
                InstallUtil.installFile(getApkFile(), apkName);
            } else if (status == 10) {
                openApp();
            }
        }

        /**
         * Maps the package state onto the task status and saves it when it changes.
         *
         * @return the current status
         */
        public int refreshStatus() {
            int oldStatus = status;
            // A finished task is final; checkStatus is never consulted again once status reaches
            // 10.
            if (oldStatus == 10) {
                return oldStatus;
            }
            BaseAppInfo.APKSTATUS apkstatus = checkStatus(status);
            LogUtil.logMessage(apkName + ">apkstatus:" + apkstatus);
            int newStatus;
            if (apkstatus == BaseAppInfo.APKSTATUS.UPGRADE ||
                    apkstatus == BaseAppInfo.APKSTATUS.DOWNGRADE ||
                    apkstatus == BaseAppInfo.APKSTATUS.INSTALLED) {

                // Installed while in 4..6 means an install just completed. With wantOpen it waits
                // to be opened (7); without it the task ends at once, reporting 6 and moving to
                // 10. For example, status 5 with wantOpen false gives 10.
                if (status >= 4 && status < 7) {
                    if (wantOpen)
                        newStatus = 7;
                    else {
                        reportStatus(6);
                        newStatus = 10;
                    }
                } else if (status < 7) {
                    newStatus = 0;
                } else {
                    newStatus = status;
                }
            } else if (apkstatus == BaseAppInfo.APKSTATUS.UNINSTALLED) {
                // Not installed: without a click requirement it goes back to download (3).
                // Otherwise it needs a fixed prerequisite package, giving 2 when that package's
                // versionCode is 0 or less and 5 when it is present.
                if (byClick == 0)
                    newStatus = 3;
                else {
                    if (APKInfo.findByPackageName("com.ss.android.ugc.aweme").versionCode <= 0)
                        newStatus = 2;
                    else
                        newStatus = 5;
                }
            } else if (apkstatus == BaseAppInfo.APKSTATUS.DOWNLOADED) {
                newStatus = 5;
            } else if (apkstatus == BaseAppInfo.APKSTATUS.DOWNLOADBREAK) {
                newStatus = 3;
            } else if (apkstatus == BaseAppInfo.APKSTATUS.DOWNLOADING) {
                newStatus = 4;
            } else if (apkstatus == BaseAppInfo.APKSTATUS.INSTALLING) {
                newStatus = 6;
            } else
                newStatus = 0;

            // Persists through the singleton only on a real change, so repeated calls with the
            // same result cause no writes.
            if (newStatus != status) {
                status = newStatus;
                TopApp.peekInstance().saveToStorage();
            }
            return status;
        }

        /**
         * On the first counted open (wantOpen set and not yet opened) the device must be on a
         * non-WiFi network: WiFi or no connection shows a toast and returns without launching.
         * Apps without wantOpen are only launched.
         */
        public void openApp() {
            if (wantOpen && !isOpened) {
                if (NetworkUtil.isWifiConnected()) {
                    ToastUtils.f("请关闭 WIFI，使用流量打开应用!");
                    return;
                } else if (!NetworkUtil.isConnected()) {
                    ToastUtils.f("请连接网络!");
                    return;
                }
            }

            if (!wantOpen) {
                APKUtil.startActivity(apkName);
                return;
            }

            // The first open reports 5 and sets isOpened. If the required time was already reached
            // earlier (openedTime >= openTime) while at 7 or above, the task finishes here with
            // status 10 and a report of 6.
            if (!isOpened) {
                reportStatus(5);
                isOpened = true;
                if (status >= 7) {
                    if (openedTime >= openTime) {
                        status = 10;
                        reportStatus(6);
                    }
                }
            }

            // Marks the session start that handleUsageEvent uses to estimate elapsed time between
            // usage snapshots.
            active = true;
            activeSince = System.currentTimeMillis() / 1000;

            // While time remains, a background job with id 1 is queued one second later to
            // announce that use has started.
            if (openedTime < openTime) {
                enqueueBackgroundTask(1, 1000L, appName + " 开始使用", apkName);
            }

            TopApp app = getInstance();
            if (app != null) {
                app.saveToStorage();
            }

            APKUtil.startActivity(apkName);
        }


        /**
         * Hashes the downloaded APK from getApkFile into downMd5 and leaves the old value in place
         * when fileMd5's result satisfies TextUtils.b.
         */
        public void computeDownMd5() {
           String md5 = FileUtil.fileMd5(getApkFile());
            if (TextUtils.b(md5)) return;
            downMd5 = md5;
            LogUtil.logMessage(apkName + ":Md5>>>>>>>>>>downMd5:" + downMd5 + "<<<");
        }

        public TopAppInfo() {
        }

        public TopAppInfo(BaseAppInfo ai) {
           super(ai);
        }

        /**
         * Adds status to the base JSON; any JSONException, or a null base object, makes the whole
         * entry null.
         */
        @Override
        public JSONObject toJson() {
            JSONObject obj = super.toJson();
            if (obj == null) return null;
            try {
                obj.put("status", status);
            } catch (JSONException e) {
                return null;
            }
            return obj;
        }
    }

    /**
     * Seconds after endTime during which the finished task still counts as current; see
     * isWithinKeepTime.
     */
    public int keepTime = 0;
    public String secret = null;
    public String dispMsg = null;
    /**
     * Epoch milliseconds; also the lower bound of every usage query in updateUsage.
     */
    public long startTime = 0L;
    public long endTime = 0L;
    /**
     * Overall phase: 0 new, 1 after checkAppListPermission, 2 once a batch install was triggered
     * (which also enables polling work), 9 when every app is finished. It is volatile because the
     * polling thread reads it.
     */
    public volatile int runStatus = 0;
    public List<TopAppInfo> apps = new ArrayList<>();
    /**
     * Set once by startPolling and never cleared, so a second call never starts another thread.
     */
    public Thread monitorThread = null;
    public String placeholder = "";
    /**
     * Highest openedTime seen by handleUsageEvent across apps; when an app passes it, that app's
     * activeSince is reset.
     */
    public long maxOpenedTime = 0;
    /**
     * openedTime remembered at the last paused event; an unchanged value on the next paused event
     * counts as a stall.
     */
    public long specialOpenedTime = 0;

    /**
     * Returns the current singleton without loading it, so it can be null before getInstance has
     * succeeded.
     */
    public static TopApp peekInstance() {
        return instance;
    }

    /**
     * Listener callback from BaseAppInfo. It refreshes each app and clears its active flag, then
     * folds in usage stats. If every app is at 10 (which is also true for an empty list), the run
     * ends: runStatus 9, endTime stamped, state saved and install files cleared. Otherwise it
     * re-runs updateStatuses in forwarding mode, which does not uninstall packages.
     */
    @Override
    public void onUpdate() {
        if (runStatus == 9)
            return;

        for (TopAppInfo ai : apps) {
            ai.refreshStatus();
            ai.active = false;
            ai.activeSince = 0L;
        }

        updateUsage();
        boolean allFinish = true;
        for (TopAppInfo ai : apps) {
            if (ai.status != 10) {
                allFinish = false;
            }
        }
        if (allFinish) {
            runStatus = 9;
            endTime = System.currentTimeMillis();
            saveToStorage();
            startInstalls();
        }
        else
            updateStatuses(true);
    }

    /**
     * Before the run finishes it always returns true. Afterwards it compares endTime in
     * milliseconds with keepTime in seconds; for example endTime 1,000,000 and keepTime 60 stay
     * valid while now is below 1,060,000. A missing endTime is first taken from the settings and
     * saved.
     */
    public boolean isWithinKeepTime() {
        if (runStatus < 9)
            return true;

        long nt = System.currentTimeMillis();
        if (endTime <= 0) {
            endTime = SettingSPUtils.getSettings().getFinishTime(nt);
            saveToStorage();
        }

        return (endTime + keepTime * 1000L) > nt;
    }

    /**
     * Returns false when TopAppCheckStart.checkAll fails. On the two listed brands, a package list
     * holding only this app means listing apps is blocked, so a toast names the setting to allow
     * and app settings are opened. Success moves runStatus from 0 to 1.
     */
    public boolean checkAppListPermission() {
        TopAppCheckStart cs = new TopAppCheckStart();
        if (!cs.checkAll())
            return false;

        if (AndroidUtil.isHuaweiBrand() || AndroidUtil.isXiaomiBrand()) {
            List<PackageInfo> pis = StaticVarUtil.appContext.getPackageManager().getInstalledPackages(0);
            // getInstalledPackages returning just this package is taken as the sign that the
            // permission is missing.
            if (pis.size() == 1 && pis.get(0).packageName.equals(StaticVarUtil.appContext.getPackageName())) {
                if (AndroidUtil.isHuaweiBrand()) {
                    ToastUtils.g("点“权限”，找到“读取已安装应用列表”，点“允许”", 1);
                } else if (AndroidUtil.isXiaomiBrand()) {
                    ToastUtils.g("点“权限管理”，找到“读取应用列表”，点“允许”", 1);
                }
                Intent intent1 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent1.setData(Uri.parse("package:" + StaticVarUtil.appContext.getPackageName()));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                APKUtil.startActivity(intent1);
                return false;
            }
        }

        if (runStatus == 0)
            runStatus = 1;
        return true;
    }

    /**
     * Runs when all tasks are finished; it clears the install files held by the three install
     * helpers and does nothing for an empty app list.
     */
    public void startInstalls() {
        if (apps == null || apps.isEmpty())
            return;

        NormalInstall.getInstance().clearTopAppFiles();
        FolderInstall.getInstance().clearInstallDir();
        BackupInstall.getInstance().clearBackup();
    }

    public void refresh() {
        updateStatuses(false);
    }

    /**
     * Drives downloads and the batch install. Apps needing a reinstall (1) are uninstalled only
     * when forwarding is false. Apps at 0 or 3 without a click requirement start downloading. Any
     * 1, 0, 3 or 4 keeps the batch waiting. Status 2 neither blocks nor counts.
     */
    public void updateStatuses(boolean forwarding) {
        if (runStatus == 0)
            return;

        boolean allReported = true;
        boolean allNeedReinstall = false;
        int readyCnt = 0;
        for (TopAppInfo ai : apps) {
            ai.refreshStatus();
            LogUtil.logMessage("！！！！！！" + ai.apkName + "," + ai.status);
            if (ai.status == 1) {
                allNeedReinstall = true;
                if (!forwarding) {
                    APKUtil.uninstallPackage(ai.apkName);
                    ai.installRequested = true;
                }
                allReported = false;
            } else if (ai.status == 0 || ai.status == 3) {
                if (ai.byClick != 0) {
                    continue;
                }
                ai.startDownload(false);
                allReported = false;
            } else if (ai.status >= 5) {
                readyCnt++;
            } else if (ai.status == 4) {
                allReported = false;
            }
        }

        // Reloads the installed package list after uninstalls so that later checkStatus calls see
        // the removal.
        if (allNeedReinstall) {
            APKInfo.loadInstalledPackages(null);
        }

        // Calls from onUpdate stop here once the install phase has begun, so forwarding never
        // re-triggers a batch install.
        if (forwarding && runStatus >= 2)
            return;

        // install only once nothing is still pending and something is ready
        if (allReported && (readyCnt != 0)) {
            if (runStatus < 2)
                runStatus = 2;

            // Install modes above modeNormal only get runStatus 2 here and skip installAllReady.
            if (Constants.installType > InstallUtil.modeNormal)
                return;
            installAllReady();
        }
    }

    public TopAppInfo findAppInfo(String pn) {
        for (TopAppInfo ai : apps) {
            if (ai.apkName.equals(pn)) {
                return ai;
            }
        }
        return null;
    }

    /**
     * Starts polling, then rebuilds the InstallUtil queue from scratch with the APKs of apps at 5
     * or 6 and installs them all in one batch.
     */
    public void installAllReady() {
        startPolling();
        InstallUtil ins = InstallUtil.getInstance();
        ins.clearApks();
        for (TopAppInfo ai : apps) {
            // Only apps ready to install or installing (5 and 6) are queued.
            if (ai.status >= 5 && ai.status < 7) {
                ins.addApk(ai.getApkFile(), ai.apkName);
            }
        }
        ins.installAll();
    }

    /**
     * Lazily loaded singleton; it stays null while nothing is stored, so getInstance keeps
     * retrying the load.
     */
    public static volatile TopApp instance;

    /**
     * Double-checked locking on the volatile field. The listener is added only when a stored task
     * loads, so it is registered once per loaded instance. A null return means no task is saved.
     */
    public static TopApp getInstance() {
        if (instance == null) {
            synchronized (TopApp.class) {
               if (instance == null) {
                   instance = new TopApp().loadFromStorage();
                   if (instance == null)
                       return null;
                   BaseAppInfo.addListener(instance);
                   return instance;
               }
           }
        }
        return instance;
    }

    /**
     * Rebuilds state from the "topappList" setting and returns null when nothing is stored.
     * Unparsable JSON returns null after passing the key to sp.l.
     */
    public TopApp loadFromStorage() {
        BaseSPUtil sp = SettingSPUtils.getSettings();
        String s = (String) sp.b("topappList");
        if (s == null)
            return null;

        try {
            parseJson(new JSONObject(s));
        } catch (JSONException e) {
            sp.l("topappList");
            return null;
        }

        // A reloaded run already in the install phase resumes usage polling at once.
        if (runStatus >= 2)
            startPolling();
        return this;
    }

    /**
     * Replaces the app list with the stored one and fills the scalar fields with defaults. A
     * missing startTime becomes the current time, which moves the usage query window. Entries that
     * fail to parse are skipped, not fatal.
     */
    public TopApp parseJson(JSONObject rt) {
        if (rt == null) return this;
        apps.clear();
        keepTime = rt.optInt("keepTime", 0);
        secret = rt.optString("secret");
        dispMsg = rt.optString("dispMsg");
        startTime = rt.optLong("startTime", System.currentTimeMillis());
        endTime = rt.optLong("endTime", 0);
        runStatus = rt.optInt("runStatus", 0);

        JSONArray ja = rt.optJSONArray("apps");
        if (ja == null) return this;
        for (int i = 0; i < ja.length(); i++) {
            try {
                TopAppInfo ai = TopAppInfo.fromJson2(ja.getJSONObject(i));
                ai.storedFlag = 150994944;
                apps.add(ai);
            } catch (JSONException ex) {
               continue;
            }
        }

        return this;
    }


    /**
     * Builds a fresh task from a server result, copying each listed AppInfo with reportType 1, and
     * only saves it. The in-memory singleton is not replaced, so getInstance shows the new task
     * only after loading it from storage.
     */
    public static void fromAppInfoResult(StoreAPI.AppInfoResult ar) {
        TopApp inst = new TopApp();
        inst.keepTime = ar.keepTime;
        inst.secret = ar.secret;
        inst.dispMsg = ar.dispMsg;
        inst.startTime = System.currentTimeMillis();
        inst.runStatus = 0;
        StringBuilder appListStr = new StringBuilder();
        for (Integer aid : ar.appIds) {
            BaseAppInfo ai = AppInfo.getAt(aid);
            appListStr.append("apkName:" + ai.apkName + ",\napkUrl:" + ai.apkUrl + ",\napkUrl64:" + ai.apkUrl64 + "\n");
            ai.reportType = 1;
            inst.apps.add(new TopAppInfo(ai));
        }
       LogUtil.logMessage("!!!!!!!"+appListStr);
       LogUtil.logRemoteWithCaller("!!!!!!!"+appListStr.toString());
        inst.saveToStorage();
    }

    /**
     * Compares the installed APK hash of each target app with the recorded appMd5. Every hashed
     * app goes into a type 1 report and every mismatch into a type 2 report. Apps not installed or
     * not hashable are left out.
     */
    public void reportChanges() {
        boolean statusChange = false;
        JSONObject changedReport = new JSONObject();
        JSONArray changedApps = new JSONArray();
        JSONObject fullReport = new JSONObject();
        JSONArray allApps = new JSONArray();
        String md5;
        for (TopAppInfo ai : apps) {
            PackageInfo pi = null;
            try {
                pi = StaticVarUtil.appContext.getPackageManager().getPackageInfo(ai.apkName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pi == null)continue;
            md5 = FileUtil.fileMd5(new File(pi.applicationInfo.sourceDir));
            if (TextUtils.b(md5))continue;
            long versionCode = pi.getLongVersionCode();
            String versionName = pi.versionName;
            LogUtil.logMessage(">>>>>>>>>>apkName:" + ai.apkName + "<<<");
            LogUtil.logMessage(">>>>>>>>>>md5:" + md5 + "<<<appmd5:" + ai.appMd5 + "<<<");
            LogUtil.logMessage(">>>>>>>>>>versionCode:" + versionCode + "<<<appversionCode:" + ai.appVersionCode + "<<<");
            LogUtil.logMessage(">>>>>>>>>>versionName:" + versionName + "<<<appversionName:" + ai.versionName + "<<<");
            JSONObject appJson = new JSONObject();
            try {
                appJson.put("apkName", ai.apkName);
                appJson.put("appMd5", ai.appMd5);
                appJson.put("downMd5", ai.downMd5);
                appJson.put("nowMd5", md5);
                appJson.put("appversionCode", ai.appVersionCode);
                appJson.put("nowversionCode", versionCode);
                appJson.put("appversionName", ai.versionName);
                appJson.put("nowversionName", versionName);
                allApps.put(appJson);
                // "apps" and "type" are set inside the loop, so an empty app list leaves
                // fullReport as an empty object, and it is still posted.
                fullReport.put("apps", allApps);
                fullReport.put("type", 1);
                if (!md5.equals(ai.appMd5)) {  // installed file differs from the recorded one
                    statusChange = true;
                    changedApps.put(appJson);
                    changedReport.put("apps", changedApps);
                    changedReport.put("type", 2);
                }
            } catch (JSONException e) {
                LogUtil.logMessage(">>>>>>>>>>JSONException0<<<" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Both posts run on one new thread, full report first; the changed report is sent only
        // when at least one hash differed.
        final boolean tempStatusChange = statusChange;
        new Thread(new Runnable() {
            @Override
            public void run() {
                postAllChangeReport(fullReport);
                if (tempStatusChange){
                    postChangeReport(changedReport);
                }
            }
        }).start();
    }

    /**
     * Sends the full report once per install: after a response with is_succ true the
     * "reportAllChange" flag is stored and later calls return early. A null response, or one
     * without is_succ, leaves the flag unset so the next call retries.
     */
    public void postAllChangeReport(JSONObject json){
        LogUtil.logMessage(">>>>>>>>>>reportAllChange<<<" );
        boolean alreadyReported = SettingSPUtils.getSettings().d("reportAllChange", false);
        if (alreadyReported){
            LogUtil.logMessage(">>>>>>>>>>finish<<<" );
            return;
        }
        JSONObject result = StoreAPI.reportChange(json);
        LogUtil.logMessage("reportChange result:" + result);
        if (result == null) return;
        try {
            boolean is_succ = result.getBoolean("is_succ");
            if (is_succ){
                SettingSPUtils.getSettings().h("reportAllChange", true);
            }
        } catch (JSONException e) {
            LogUtil.logMessage(">>>>>>>>>>JSONException<<<" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Same once-only pattern under the "reportChange" flag; on success it also cancels every
     * queued WorkManager job of the app, not just those queued by this class.
     */
    public void postChangeReport(JSONObject json){
        LogUtil.logMessage(">>>>>>>>>>reportChange<<<" );
        boolean alreadyReported = SettingSPUtils.getSettings().d("reportChange", false);
        if (alreadyReported){
            LogUtil.logMessage(">>>>>>>>>>finish<<<" );
            return;
        }
        JSONObject result = StoreAPI.reportChange(json);
        LogUtil.logMessage("reportChange result:" + result);
        if (result == null) return;
        try {
            boolean is_succ = result.getBoolean("is_succ");
            if (is_succ){
                LogUtil.logMessage(">>>>>>>>>>cancelAllWork<<<" );
                SettingSPUtils.getSettings().h("reportChange", true);
                WorkManager.getInstance(StaticVarUtil.appContext).cancelAllWork();
            }
        } catch (JSONException e) {
            LogUtil.logMessage(">>>>>>>>>>JSONException<<<" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts one background loop that calls updateUsage every second once runStatus is above 1,
     * and ends when runStatus reaches 9.
     */
    public void startPolling() {
       if (monitorThread != null) return;
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (runStatus == 9)
                        break;
                    refreshUsage();
                    AndroidUtil.sleepQuietly(1000L);
                }
            }

            public void refreshUsage() {
                if (runStatus <= 1) {
                    return;
                }
                updateUsage();
            }
        });
        monitorThread.start();
    }

    /**
     * Serializes the whole task into the "topappList" setting; a JSONException leaves the previous
     * stored value as it was. Synchronized with updateUsage, so saves and usage updates from the
     * polling thread do not interleave.
     */
    public synchronized void saveToStorage() {
        JSONObject rt = new JSONObject();
        try {
            rt.put("keepTime", keepTime);
            rt.put("secret", secret);
            rt.put("dispMsg", dispMsg);
            rt.put("startTime", startTime);
            rt.put("endTime", endTime);
            rt.put("runStatus", runStatus);
            JSONArray appli = new JSONArray();
            for (TopAppInfo ai : apps)
                appli.put(ai.toJson());
            rt.put("apps", appli);
            SettingSPUtils.getSettings().h("topappList", rt.toString());
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Only tasks at 5..8 are checked. A downloaded APK (5) gets its hash computed if missing. Apps
     * flagged success trigger a full onUpdate at once, and the others refresh their installed
     * hash. A final onUpdate runs even when nothing matched.
     */
    public void checkMd5(){
        for (TopAppInfo ai :apps) {
            if (ai.status == 10 )continue;
            if (ai.status < 5)continue;
            LogUtil.logMessage(":!!!Md5>>>>>>>>>>apkName:" + ai.apkName + "<<<");
            LogUtil.logMessage(":!!!Md5>>>>>>>>>>appStatus:" + ai.status + "<<<");
            if (ai.status == 5){
                ai.refreshDownMd5();
                LogUtil.logMessage(ai.apkName + "!!!:Md5>>>>>>>>>>downMd5:" + ai.downMd5 + "<<<");
            }
            if (ai.success){
                LogUtil.logMessage("not getAppMd5");
                onUpdate();
                LogUtil.logMessage(ai.apkName + "!!!:Md5>>>>>>>>>>appMd5:" + ai.appMd5 + "<<<" + "!!!:Md5>>>>>>>>>>downMd5:" + ai.downMd5 + "<<<");
            }else {
                ai.refreshAppMd5();
                LogUtil.logMessage(ai.apkName + "!!!:Md5>>>>>>>>>>appMd5:" + ai.appMd5 + "<<<" + "!!!:Md5>>>>>>>>>>downMd5:" + ai.downMd5 + "<<<");
            }
        }
        onUpdate();
    }
    public String lastLogText = "";
    /**
     * Builds a status dump of every app and sends it remotely only when it differs from the
     * previous dump, so repeated calls with unchanged state send nothing.
     */
    public void logStatus() {
        StringBuilder logText = new StringBuilder();
        logText.append(">>>TopAppInfos begain").append("\n");
        for (TopAppInfo ai : apps) {
            logText.append(">>>" + ai.apkName + "," + ai.status).append("\n");
            logText.append(">>>" + "wantOpen:" + ai.wantOpen + "," + ai.apkUrl).append("\n");
            if (ai.status >= 5) {
                logText.append(">>>" + "appMd5:" + ai.appMd5 + "," + "downMd5:" + ai.downMd5).append("\n");
            }
        }
        logText.append(">>>TopAppInfos end").append("\n");
        String ls = logText.toString();

        if (TextUtils.b(ls))
            return;
        if (ls.equals(lastLogText))
            return;
        LogUtil.logRemoteWithCaller(ls);
        lastLogText = ls;
    }

    /**
     * Credits foreground time to apps that must be opened. Each daily UsageStats bucket since
     * startTime is matched to its task by package name, skipping apps below 7 or already at 10.
     * The bucket's foreground seconds then become openedTime, and the task finishes once openTime
     * is reached and the app was opened through openApp. State is saved at the end.
     */
    public synchronized void updateUsage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) StaticVarUtil.appContext.getSystemService("usagestats");
        // Daily buckets can split one app's use across several entries; each entry is handled on
        // its own, in list order.
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, System.currentTimeMillis());
        if (usageStatsList == null) {
            LogUtil.logMessage("updateUsage!!!!!!!!!!!!!!!!!!nulllll");
            LogUtil.logRemoteWithCaller("updateUsage==null");
            return;
        }
        for (UsageStats us : usageStatsList) {
            String pkg = us.getPackageName();
            long usedSecond = us.getTotalTimeInForeground() / 1000L;
            TopAppInfo ai = findAppInfo(pkg);
            // Apps that need no opening and packages outside the task are skipped.
            if (ai == null || !ai.wantOpen) {
                continue;
            }

            new StringBuilder().append(">_" + pkg + ",tm:" + usedSecond + ",appStatus:" + ai.status + "\n");
            LogUtil.logMessage(">_" + pkg + ",tm:" + usedSecond + ",appStatus:" + ai.status + "\n");
            if (ai.status == 10) {
                continue;
            }
            if (ai.status < 7) {
                continue;
            }

            new StringBuilder().append(">>_" + pkg + ",tm:" + usedSecond + ",openedTime:" + ai.openedTime + ",openTime:" + ai.openTime + "\n");
            LogUtil.logMessage(">>_" + pkg + ",tm:" + usedSecond + ",openedTime:" + ai.openedTime + ",openTime:" + ai.openTime + "\n");


            // The target was reached earlier; it only finishes once isOpened is set, so time
            // gathered before an openApp call does not finish it.
            if (ai.openedTime >= ai.openTime) {
                if (ai.isOpened) {
                    ai.status = 10;
                    ai.reportStatus(6);
                }
                continue;
            }
            // No foreground time in a bucket leaves earlier progress as it is.
            if (usedSecond <= 0) {
                continue;
            }

            LogUtil.logMessage(">>>>***" + ai.apkName + "," + usedSecond);
            new StringBuilder()
                    .append(">>>>***_")
                    .append(ai.apkName)
                    .append(",")
                    .append(usedSecond)
                    .append("\n");

            // A bucket with no more time than already credited is still applied while the app is
            // active; otherwise it is skipped.
            if (ai.openedTime >= usedSecond) {
                // no new foreground time: only go on while the app is active
                if (!ai.active)continue;
            }

            if (ai.openedTime < usedSecond) {
                LogUtil.logMessage(">>>>" + ai.apkName + "," + usedSecond);
              new StringBuilder()
                      .append(">>>>_")
                      .append(ai.apkName)
                      .append(",")
                      .append(usedSecond)
                      .append("\n")
                      .toString();
            }
            // For example openTime 60: usedSecond 65 sets openedTime 65 and finishes an opened
            // task; usedSecond 35 with openedTime 20 crosses the halfway mark of 30 and logs;
            // usedSecond 25 just updates openedTime.
            if (usedSecond >= ai.openTime) {
                //任务完成
                ai.openedTime = usedSecond;
                if (ai.isOpened) {
                    ai.status = 10;
                    ai.reportStatus(6);
                }
                LogUtil.logMessage(ai.appName + " 使用完成!" + "updateUsage");
              new StringBuilder()
                      .append(">>>>_")
                      .append(ai.apkName)
                      .append(" finish!updateUsage")
                      .append("\n")
                      .toString();
                continue;
            } else if ((ai.openedTime < (ai.openTime / 2)) && (usedSecond >= (ai.openTime / 2))) {
                //任务进展
                ai.openedTime = usedSecond;
                LogUtil.logMessage(ai.appName + " 已使用" + usedSecond + "秒!" + "updateUsage" );
            } else {
                //任务进展
                ai.openedTime = usedSecond;
            }
        }
        saveToStorage();
    }

    /**
     * Handles a usage event for one package. A finished task cancels all queued work. Type 3
     * completes the task on its second occurrence. An active app gets a time estimate that
     * schedules progress or completion jobs. An inactive one counts stalls while
     * Constants.isPaused is set.
     */
    public void handleUsageEvent(String pkg, int type) {
        if (TextUtils.b(pkg))return;
        LogUtil.logMessage("====>updateUsage ====>apkname ====>" + pkg);
        TopAppInfo appInfo = findAppInfo(pkg);
        if (appInfo == null) return;
        LogUtil.logMessage(type + "====>updateUsage ====>appStatus ====>" + appInfo.status);
        if (appInfo.status == 10) {
            WorkManager.getInstance(StaticVarUtil.appContext).cancelAllWork();
            return;
        }

        // The flag is stored through the settings, so the second type 3 event can come from a
        // later session and still complete the task by setting openedTime to openTime and status
        // to 10.
        if (type == 3) {
            // the first such event only sets the flag, a later one completes the task
            if (!SettingSPUtils.getSettings().d("isForceSetOpenedTime", false)){
                SettingSPUtils.getSettings().i("isForceSetOpenedTime",true);
            }else {
                appInfo.openedTime = appInfo.openTime;
                appInfo.status = 10;
                appInfo.reportStatus(6);

            }
            return;
        }

       LogUtil.logMessage("====>updateUsage ====>appInfo.isActive ====>" + appInfo.active);
        if (appInfo.active) {
            // Elapsed seconds since openApp set activeSince, e.g. activeSince 1000 and now 1015
            // gives t = 15.
            long t = System.currentTimeMillis() / 1000 - appInfo.activeSince;
            long mv = appInfo.openTime;
            long open14time = mv / 2;
            long countopentime;
            // Once an app's stored openedTime passes the highest seen so far, the session clock
            // restarts and the stored value is used as is. Otherwise 5 seconds are taken off the
            // estimate: openedTime 20 with t 15 gives 30.
            if (appInfo.openedTime > maxOpenedTime) {
                appInfo.activeSince = System.currentTimeMillis() / 1000;
                countopentime = appInfo.openedTime;
                maxOpenedTime = countopentime;
            } else {
                countopentime = appInfo.openedTime + t - 5;
            }
            LogUtil.logMessage("====>updateUsage ====>time ====>" + t);
            LogUtil.logMessage("====>updateUsage ====>openedTime ====>" + appInfo.openedTime);
            LogUtil.logMessage("====>updateUsage ====>countopentime ====>" + countopentime);
            LogUtil.logMessage("====>updateUsage ====>midTime ====>" + open14time);
            LogUtil.logMessage("====>updateUsage ====>opentime ====>" + appInfo.openTime);
            // The halfway job (id 2) is queued only when the estimate hits openTime / 2 exactly;
            // with openTime 60 an estimate of 30 qualifies, 29 or 31 do not.
            if (countopentime == open14time) {
                enqueueBackgroundTask(2, 1000L, appInfo.appName + " 已使用" + open14time + "秒!", appInfo.apkName);
            }
            // Going past openTime cancels all pending jobs and queues the completion job (id 3)
            // one second later.
            if (countopentime > appInfo.openTime) {
                WorkManager.getInstance(StaticVarUtil.appContext).cancelAllWork();
                enqueueBackgroundTask(3, 1000L, appInfo.appName + " 使用完成!", appInfo.apkName);
            }
        } else {
            // While paused, two events in a row with the same openedTime count as one stall. After
            // 3 stored stalls the task is marked finished; before that, the count is raised and a
            // floating hint is shown after 3 seconds.
            if (Constants.isPaused){
                LogUtil.logMessage("====>updateUsage ====>openedTime ====>" + appInfo.openedTime);
                LogUtil.logMessage("====>updateUsage ====>specialoldopenedTime ====>" + specialOpenedTime);
                if (appInfo.openedTime == specialOpenedTime ){
                    int alertTime =  SettingSPUtils.getSettings().e("alertTime",0);
                    LogUtil.logMessage("====>updateUsage ====>alertTime ====>" + alertTime);
                    if (alertTime >= 3){
                        appInfo.openedTime = appInfo.openTime;
                        appInfo.status = 10;
                        appInfo.reportStatus(6);

                    }else {
                        SettingSPUtils.getSettings().j("alertTime", alertTime + 1);
                        FloatTipsWindow.getInstance().showTextDelayed("如果打不开请在桌面打开!",3000L);
                    }
                }else {
                    specialOpenedTime = appInfo.openedTime;
                }
            }

            LogUtil.logMessage("====>updateUsage ====>cancelAllWork ====>" + pkg);
            WorkManager.getInstance(StaticVarUtil.appContext).cancelAllWork();
        }
    }
    /**
     * Queues one BackgroundWorker run after the given delay in milliseconds, passing the task id,
     * tip text and package name as input data; ids 1, 2 and 3 are used here for start, halfway and
     * completion.
     */
    public static void enqueueBackgroundTask(int status, long millseconds,String tips, String apkname){
        LogUtil.logMessage("====>backgroundTask millseconds ====>" + millseconds + "tips ====>" + tips + ",id = " + status + ",apkname = " + apkname);
        Data data =new Data.Builder().putInt("id",status).putString("tips",tips).putString("apkname",apkname).build();
        WorkRequest worker =new OneTimeWorkRequest.Builder(BackgroundWorker.class) .setInitialDelay(millseconds, TimeUnit.MILLISECONDS).setInputData(data).build();
        WorkManager.getInstance(StaticVarUtil.appContext).enqueue(worker);
    }

    /**
     * The listener hooks below are stubs: no app info, no reaction to download task status, and
     * the listener is never reported expired.
     */
    @Override
    public BaseAppInfo appInfo() {
        return null;
    }

    @Override
    public void onTaskStatus(int taskID, DownloadTask task) {

    }

    @Override
    public boolean isExpired() {
        return false;
    }

}
