package com.lorvidor.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 安装包工具：installApk（经 FileProvider）、startActivity、isInstalled 见 adsdk 的 APKUtil。
 */
public class APKUtil extends com.talvevik.adsdk.util.APKUtil {

    public static boolean isAppInstalled(String pkg) {
        return isInstalled(pkg);
    }

    // 交给系统卸载界面
    public static boolean uninstallPackage(String pkg) {
        return startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
    }
}
