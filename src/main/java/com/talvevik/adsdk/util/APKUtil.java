package com.talvevik.adsdk.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class APKUtil {

    public static boolean isInstalled(String pkg) {
        try {
            StaticVarUtil.appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 打开已安装的应用
    public static boolean startActivity(String pkg) {
        Intent intent = StaticVarUtil.appContext.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && startActivity(intent);
    }

    // 从应用上下文启动，失败返回 false
    public static boolean startActivity(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StaticVarUtil.appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 是否有应用能打开该 uri（deeplink）
    public static boolean canOpenUri(String uri) {
        if (StringUtil.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return intent.resolveActivity(StaticVarUtil.appContext.getPackageManager()) != null;
    }

    // 通过 FileProvider（包名 + ".fileprovider"，路径见 xml/file_paths）交给系统安装器
    public static void installApk(File file) {
        Uri uri = FileProvider.getUriForFile(StaticVarUtil.appContext,
                StaticVarUtil.packageName + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
