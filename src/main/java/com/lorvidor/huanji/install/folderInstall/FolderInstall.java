package com.lorvidor.huanji.install.folderInstall;

import com.lorvidor.util.APKUtil;
import com.lorvidor.util.FileUtil;

import java.io.File;

/**
 * 文件夹安装：先把安装包复制到安装目录，再从该目录安装
 */
public class FolderInstall {
    public static volatile FolderInstall instance;

    public static FolderInstall getInstance() {
        if (instance == null) {
            synchronized (FolderInstall.class) {
                if (instance == null) {
                    instance = new FolderInstall();
                }
            }
        }
        return instance;
    }

    public File getInstallDir() {
        return FileUtil.getExternalDir("install");
    }

    /**
     * 安装目录可用时才支持
     */
    public boolean isSupported() {
        File dir = getInstallDir();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public void install(File apk) {
        if (apk == null || !apk.isFile() || !isSupported()) {
            return;
        }
        File dest = new File(getInstallDir(), apk.getName());
        if (FileUtil.copyFile(apk, dest)) {
            APKUtil.installApk(dest);
        }
    }

    public void clearInstallDir() {
        File dir = getInstallDir();
        if (dir != null) {
            FileUtil.deleteRecursively(dir);
        }
    }
}
