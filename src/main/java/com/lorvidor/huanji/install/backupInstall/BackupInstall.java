package com.lorvidor.huanji.install.backupInstall;

import com.lorvidor.util.APKUtil;
import com.lorvidor.util.FileUtil;

import java.io.File;

/**
 * 备份安装：安装包先复制到备份目录，再从备份安装；任务结束时清除备份
 */
public class BackupInstall {
    public static volatile BackupInstall instance;

    public static BackupInstall getInstance() {
        if (instance == null) {
            synchronized (BackupInstall.class) {
                if (instance == null) {
                    instance = new BackupInstall();
                }
            }
        }
        return instance;
    }

    public File getBackupDir() {
        return FileUtil.getExternalDir("backup");
    }

    /**
     * 备份目录可用时才支持
     */
    public boolean isSupported() {
        File dir = getBackupDir();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public void install(File apk) {
        if (apk == null || !apk.isFile() || !isSupported()) {
            return;
        }
        File backup = new File(getBackupDir(), apk.getName());
        if (FileUtil.copyFile(apk, backup)) {
            APKUtil.installApk(backup);
        }
    }

    public void clearBackup() {
        File dir = getBackupDir();
        if (dir != null) {
            FileUtil.deleteRecursively(dir);
        }
    }
}
