/*
 * Holds store app records parsed from JSON in a static list that acts as a registry. obtain
 * deduplicates entries by EncodeUtil.md5Hex of their retain string and stores each new record's
 * list index in storedFlag; getAt and findByPkgName look records up again. setCachedPkgList keeps
 * per-category package-name lists in Constants.categoryApps. buildAppIdResult turns such a list
 * back into record indices, and for key 2040109465 it keeps only installed packages whose store
 * versionCode is higher. parseDetail fills the extra detail fields from a second response and sets
 * detailLoaded.
 */
package com.lorvidor.page.model;

import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.EncodeUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends BaseAppInfo {
    /**
     * The methods in this class only append to this list, so an index stored in storedFlag and
     * retainIndexMap stays valid for getAt.
     */
    public static List<AppInfo> appList = new ArrayList<AppInfo>();

    public int parentId;
    public long categoryId;

    public long apkId;
    public long appId;
    public long apkPublishTime;
    public long authorId;
    public String authorName;
    public String tag;
    public long flag;
    public int pkgBitType;
    public String englishName;
    public String editorIntro;
    public String newFeature;
    public boolean detailLoaded = false;
    public String signatureMd5;

    public int score;

    public int minSdkVersion;

    /**
     * Maps EncodeUtil.md5Hex of a record's retain string to its position in appList.
     */
    public static Map<String,Integer> retainIndexMap = new HashMap<String, Integer>();

    public String description;

    @Override
    public String toString() {
        return "";
    }

    public String privacyAgreement;

    public List<String> permissions;
    public Rating apkRating,appRating;
    public List<ScreenShot> screenShots;
    public boolean selected=false;
    /**
     * Searches from the end of appList, so when two records share a package name the most recently
     * added one wins. A blank name or an empty list returns null at once.
     */
    public static AppInfo findByPkgName(String pkgName){
        if(StringUtil.isBlank(pkgName)){
            return null;
        }

        if(appList.isEmpty()){
            return null;
        }

        for(int i = appList.size() - 1;i>=0;i--){
            AppInfo appInfo = appList.get(i);
            if(appInfo.apkName.equals(pkgName)){
                return appInfo;
            }
        }

        return null;
    }

    public static class Rating {
        public long score;
        public long num;

        public Rating(JSONObject jsonObj) {
            if(jsonObj == null) {
                this.score = 0l;
                this.num = 0l;
                return;
            }

            this.score = jsonObj.optInt("score", 0);
            this.num = jsonObj.optLong("num", 0l);
        }
    }

    public static class ScreenShot {
        public String url550; //缩略图
        public String url; //原图
    }

    /**
     * A category of 0 is treated as 1. A missing package list gives null only for key 2040109465
     * and an empty result for any other category.
     */
    public static StoreAPI.AppInfoResult buildAppIdResult(int category){
        category = (category == 0)?1:category;

        StoreAPI.AppInfoResult appInfoResult = new StoreAPI.AppInfoResult();
        List<String> apps = Constants.categoryApps.get(category);

        if(apps == null){
            if(category == 2040109465){
                return null;
            }else {
                return appInfoResult;
            }
        }

        AppInfo appInfo = null;
        APKInfo apkInfo = null;

        for(String pkgName:apps){

            // Packages with no record in appList are skipped, so the result holds storedFlag
            // indices only for records already obtained.
            appInfo = AppInfo.findByPkgName(pkgName);
            if(appInfo == null){
                continue;
            }

            // For key 2040109465 a package counts only when its installed versionCode is known and
            // lower than the store's. E.g. installed 10 against store 12 is added, while 12
            // against 12, or the -1 placeholder from findByPackageName, is skipped.
            if(category == 2040109465){
                apkInfo = APKInfo.findByPackageName(pkgName);

                if(apkInfo == null){
                    continue;
                }else if(apkInfo.versionCode < 0 || apkInfo.versionCode >= appInfo.versionCode){
                    continue;
                }
            }

            appInfoResult.appIds.add(appInfo.storedFlag);
        }

        return  appInfoResult;
    }

    /**
     * The first record with a given retain value is appended and mapped to its index. Later calls
     * with the same retain return the stored object unchanged and ignore the other fields in
     * itemApp. E.g. on an empty list the first record gets storedFlag 0 and the next distinct one
     * gets 1. A missing retain key, or a constructor failure, throws before anything is stored.
     */
    public static AppInfo obtain(JSONObject itemApp) throws JSONException {
        final String retain = EncodeUtil.md5Hex(itemApp.getString("retain"));

        Integer index = null;
        if(retainIndexMap.containsKey(retain)){
            index = retainIndexMap.get(retain);
        }

        if(index != null){
            return appList.get(index);
        }

        AppInfo appInfo = new AppInfo(itemApp);
        appList.add(appInfo);
        // storedFlag equals the new index, and buildAppIdResult later returns it as the app id.
        index = appInfo.storedFlag = appList.size()-1;
        retainIndexMap.put(retain,index);

        return appInfo;
    }

    public static AppInfo getAt(int index){
        if(index >= 0 && index < appList.size()){
            return appList.get(index);
        }

        return null;
    }

    /**
     * A null list removes the category key. Otherwise a copy is stored, so later changes to the
     * caller's list, such as the clear at the start of APKInfo.loadInstalledPackages, do not alter
     * the cache.
     */
    public static void setCachedPkgList(int category, List<String> itemList){
        if(itemList == null){
            if(Constants.categoryApps.containsKey(category)){
                Constants.categoryApps.remove(Integer.valueOf(category));
            }
        }else {
            ArrayList<String> cachedPkgList = new ArrayList<String>(itemList);
            Constants.categoryApps.put(category,cachedPkgList);
        }
    }

    public AppInfo(){

    }

    /**
     * Reads its fields from a detail object in the response. The getLong, getInt and getJSONArray
     * fields are required. If one is missing, the catch swallows the exception, the fields read
     * before it stay set, and detailLoaded stays false.
     */
    public void parseDetail(JSONObject response){
        try {
            JSONObject itemDetail = response.getJSONObject("detail");

            apkRating = new Rating(itemDetail.optJSONObject("apkRating"));
            appRating = new Rating(itemDetail.optJSONObject("appRating"));

            editorIntro = itemDetail.optString("editorIntro","");
            englishName = itemDetail.optString("englishName");
            newFeature = itemDetail.optString("newFeature");
            authorName = itemDetail.optString("authorName");
            tag = itemDetail.optString("tag");
            flag = itemDetail.getLong("flag");
            apkPublishTime = itemDetail.getLong("apkPublishTime");
            pkgBitType = itemDetail.getInt("pkgBitType");
            authorId = itemDetail.getLong("authorId");
            apkId = itemDetail.getLong("apkId");
            appId = itemDetail.getLong("appId");
            permissions = util.jsonArrayToList(itemDetail.getJSONArray("permissions"));
            privacyAgreement = itemDetail.optString("privacyAgreement");
            iconUrl = itemDetail.optString("iconUrl");
            description = itemDetail.optString("description");

            // Screenshots whose size550Url value is blank are dropped. A missing size550Url or url
            // key throws instead and ends the whole parse.
            JSONArray snapshotUrl = itemDetail.getJSONArray("snapshotsUrl");
            ScreenShot screenShot = null;
            JSONObject screenShotJson = null;
            screenShots = new ArrayList<ScreenShot>();
            for(int i = 0 ; i < snapshotUrl.length();i++){
                screenShotJson = snapshotUrl.getJSONObject(i);
                screenShot = new ScreenShot();
                screenShot.url550 = screenShotJson.getString("size550Url");
                screenShot.url = screenShotJson.getString("url");
                if(!StringUtil.isBlank(screenShot.url550)){
                    screenShots.add(screenShot);
                }
            }

            detailLoaded = true;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Keys read with get* are required and throw JSONException when absent, which makes obtain
     * fail before anything is added. posId, wantOpen, openTime, apkUrl64 and byClick are optional.
     * reportType starts at 0, below the 4 that APKInfo.loadInstalledPackages checks.
     */
    public AppInfo(JSONObject itemApp) throws JSONException {
        this.posId = itemApp.optInt("posId", 0);
        this.wantOpen = itemApp.optBoolean("wantOpen", false);
        this.openTime = itemApp.optInt("openTime", 0);

        this.appName = itemApp.getString("appName");
        this.categoryName = itemApp.getString("categoryName");
        this.iconUrl = itemApp.getString("iconUrl");
        this.logoUrl = itemApp.getString("logoUrl");
        this.apkUrl = itemApp.getString("apkUrl");

        this.apkUrl64 = itemApp.optString("apkUrl64");
        this.apkName = itemApp.getString("pkgName");
        this.fileSize = itemApp.getLong("fileSize");
        this.shortDesc = itemApp.getString("shortDesc");
        this.versionCode = itemApp.getLong("versionCode");
        this.versionName = itemApp.getString("versionName");
        this.apkMd5 = itemApp.getString("apkMd5");
        this.signatureMd5 = itemApp.getString("signatureMd5");
        this.retain = itemApp.getString("retain");
        this.score = itemApp.getInt("score");
        this.categoryId = itemApp.getInt("categoryId");
        this.parentId = itemApp.getInt("parentId");
        this.minSdkVersion = itemApp.getInt("minSdkVersion");
        this.appDownCount = itemApp.getLong("appDownCount");
        this.byClick = itemApp.optInt("byClick",0);
        this.reportType = 0;
    }
}
