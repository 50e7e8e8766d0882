package com.lorvidor.main.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.NumberUtil;
import com.lorvidor.util.StaticVarUtil;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通用工具：后台任务、权限、格式化、内存和存储、传输的长度头
 */
public class util {

    /**
     * 后台任务回调，只需重写用到的方法：
     * runAsync 调 doWork（后台）和 onComplete（主线程）；
     * callApi 调 doInBackground（后台）和 onPostExecute（主线程）；
     * requestApi 在主线程调 onSuccess 或 onFailure。
     */
    public interface APICallIntf {
        default void doWork() {
        }

        default void onComplete() {
        }

        default void doInBackground() {
        }

        default void onPostExecute() {
        }

        default void onSuccess() {
        }

        default void onFailure() {
        }
    }

    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 后台执行 work，完成后在主线程执行 done
    public static void runInBackground(Runnable work, Runnable done) {
        executor.execute(() -> {
            try {
                work.run();
            } finally {
                mainHandler.post(done);
            }
        });
    }

    // activity 可能已为 null（页面已关闭），回调自行判断
    public static void runAsync(Activity activity, APICallIntf callback) {
        runInBackground(callback::doWork, callback::onComplete);
    }

    public static void callApi(Activity activity, APICallIntf callback) {
        runInBackground(callback::doInBackground, callback::onPostExecute);
    }

    // 启动时请求服务器配置，成功回调 onSuccess，失败回调 onFailure
    public static void requestApi(Activity activity, APICallIntf callback) {
        final boolean[] ok = new boolean[1];
        runInBackground(() -> ok[0] = Constants.isCacheLoaded || StoreAPI.loadConfig(), () -> {
            if (ok[0]) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }

    // 还未授予的权限
    public static List<String> getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (StaticVarUtil.appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> jsonArrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    // 如 1536 为 "1.50KB"，5242880 为 "5.00MB"
    public static String formatFileSize(long size) {
        return Util.formatFileSize(size);
    }

    // 下载次数，如 12345 为 "1.2万"
    public static String formatCount(long count) {
        return NumberUtil.formatString("" + count);
    }

    /**
     * 是否允许安装未知应用；不允许时打开本应用的“安装未知应用”设置页并返回 false
     */
    public static boolean checkInstallPermission(Context context) {
        if (context.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static String getAppVersionName() {
        return StaticVarUtil.versionName;
    }

    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) StaticVarUtil.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getAvailMemory() {
        return Util.getAvailableMemory(StaticVarUtil.appContext);
    }

    public static long getTotalStorage() {
        return Util.getTotalStorageSize();
    }

    public static long getAvailableStorage() {
        return Util.getAvailableStorageSize();
    }

    // 传输的长度头：4 字节，高位在前
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    // 取前 4 字节，高位在前
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    // 非系统应用；未安装时返回 false
    public static boolean isUserApp(String pkg) {
        try {
            ApplicationInfo info = StaticVarUtil.appContext.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return Util.deleteFile(file.getPath());
    }
}
