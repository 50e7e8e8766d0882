/*
 * Scans the device's installed packages through the PackageManager and splits them into user and
 * system lists, held in two static fields that are replaced as a whole on each scan.
 * findByPackageName looks only in the user list, and when nothing matches it builds a bare entry
 * with versionCode -1, so callers never get null. loadInstalledPackages also fills the caller's
 * list with user package names and caches a copy under category key 2040109465 through
 * AppInfo.setCachedPkgList. It then queues reports for stored app records whose package is now
 * installed.
 */
package com.lorvidor.page.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.StaticVarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class APKInfo {
    // 已安装的非系统应用
    public static List<APKInfo> installedUserApps = new ArrayList<APKInfo>();
    // 已安装的系统应用
    public static List<APKInfo> installedSystemApps = new ArrayList<APKInfo>();

    public String packageName = null;
    public String appLabel = null;

    public int versionCode = -1;
    public String versionName = null;

    public long lastUpdateTime = 0l;

    public APKInfo(){
    }

    /**
     * Linear search of installedUserApps only, so system apps are never matched. On a miss the
     * returned object has a null label and versionCode -1, which AppInfo.buildAppIdResult treats
     * as not installed and skips.
     */
    public static APKInfo findByPackageName(String packageName) {
        APKInfo apk = null;

        for(APKInfo _APKInfo : installedUserApps){
            if(_APKInfo.packageName.equals(packageName)){
                apk = _APKInfo;
                break;
            }
        }

        if(apk == null){
            apk = new APKInfo();
            apk.packageName = packageName;
        }

        return apk;
    }

    /**
     * 扫描已安装的应用
     *
     * @param appsResult 已安装的非系统应用的安装包名
     */
    public static void loadInstalledPackages(List<String> appsResult) {
        // A null argument is replaced by a local list, so the caller sees nothing while the cache
        // still gets filled. A non-null list is cleared so names from an earlier scan do not
        // remain.
        if (appsResult == null) {
            appsResult = new ArrayList<String>();
        } else {
            appsResult.clear();
        }


        // When privacy restrictions apply and the stored getInstalledPackages setting is false, it
        // returns with the list already emptied and leaves the static lists and the cache as they
        // were.
        if(AndroidUtil.isPrivacyRestricted() && !SettingSPUtils.getSettings().getBoolean("getInstalledPackages",true)){
            return ;
        }

        final PackageManager pm = StaticVarUtil.appContext.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        List<APKInfo> userApps = new ArrayList<APKInfo>();
        List<APKInfo> systemApps = new ArrayList<APKInfo>();

        for (PackageInfo pack : packageInfos) {
            // The app's own package is left out of both lists.
            if (pack.packageName.equals(StaticVarUtil.packageName)) {
                continue;
            }

            APKInfo apk = new APKInfo();

            apk.packageName = pack.packageName;
            apk.appLabel = pack.applicationInfo.loadLabel(pm).toString();
            apk.versionCode = pack.versionCode;
            apk.versionName = pack.versionName;
            apk.lastUpdateTime = pack.lastUpdateTime;

            // FLAG_SYSTEM picks the list, and only user apps go into appsResult, so the cache and
            // the report check below see user packages only.
            if((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                systemApps.add(apk);
            }else{
                userApps.add(apk);
                appsResult.add(apk.packageName);
            }
        }

        // New lists are built first and assigned at the end, so the old lists stay intact while
        // the loop runs.
        installedUserApps = userApps;
        installedSystemApps = systemApps;

        AppInfo.setCachedPkgList(2040109465, appsResult);
        //记录已安装的应用
        for(BaseAppInfo appInfo : SettingSPUtils.getSettings().loadAppInfoList()){
            // Stored records with reportType below 4 whose package appears in this scan get a
            // type-4 report queued.
            if(appInfo.reportType < 4 && appsResult.contains(appInfo.apkName)){
                StoreAPI.queueVersionReports(4,appInfo);
            }
        }
    }
}
