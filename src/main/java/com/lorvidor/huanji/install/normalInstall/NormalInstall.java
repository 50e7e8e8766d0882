package com.lorvidor.huanji.install.normalInstall;

import com.lorvidor.page.model.TopApp;
import com.lorvidor.util.APKUtil;

import java.io.File;

/**
 * 普通安装：直接用系统安装器安装下载目录中的安装包
 */
public class NormalInstall {
    public static volatile NormalInstall instance;

    public static NormalInstall getInstance() {
        if (instance == null) {
            synchronized (NormalInstall.class) {
                if (instance == null) {
                    instance = new NormalInstall();
                }
            }
        }
        return instance;
    }

    public void install(File apk) {
        if (apk == null || !apk.isFile()) {
            return;
        }
        APKUtil.installApk(apk);
    }

    /**
     * 删除精品任务下载的安装包
     */
    public void clearTopAppFiles() {
        TopApp app = TopApp.peekInstance();
        if (app == null) {
            return;
        }
        for (TopApp.TopAppInfo ai : app.apps) {
            File file = ai.getApkFile();
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
