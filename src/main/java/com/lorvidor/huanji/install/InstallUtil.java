package com.lorvidor.huanji.install;

import com.lorvidor.huanji.install.backupInstall.BackupInstall;
import com.lorvidor.huanji.install.folderInstall.FolderInstall;
import com.lorvidor.huanji.install.normalInstall.NormalInstall;
import com.lorvidor.main.util.Constants;
import com.lorvidor.util.APKUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装工具：收集已下载的安装包，按所选安装模式安装
 */
public class InstallUtil {
    // 安装模式，数值越大要求的安装类型越高（Constants.installType）
    public static final int modeNormal = 0;
    public static final int modeFolder = 1;
    public static final int modeBackup = 2;

    public static volatile InstallUtil instance;

    public final List<File> apks = new ArrayList<>();
    public final List<String> apkNames = new ArrayList<>();

    public static InstallUtil getInstance() {
        if (instance == null) {
            synchronized (InstallUtil.class) {
                if (instance == null) {
                    instance = new InstallUtil();
                }
            }
        }
        return instance;
    }

    public void clearApks() {
        apks.clear();
        apkNames.clear();
    }

    public void addApk(File apk, String apkName) {
        apks.add(apk);
        apkNames.add(apkName);
    }

    /**
     * 安装队列中尚未安装的应用。模式取精品页选择的 Constants.installMode（点按一键安装时复位为普通安装）
     */
    public void installAll() {
        int mode = Constants.installMode;
        for (int i = 0; i < apks.size(); i++) {
            String apkName = apkNames.get(i);
            if (APKUtil.isAppInstalled(apkName)) {
                continue;
            }
            if (mode == modeFolder) {
                FolderInstall.getInstance().install(apks.get(i));
            } else if (mode >= modeBackup) {
                BackupInstall.getInstance().install(apks.get(i));
            } else {
                NormalInstall.getInstance().install(apks.get(i));
            }
        }
    }

    /**
     * 单个应用按普通模式安装
     */
    public static void installFile(File apk, String apkName) {
        NormalInstall.getInstance().install(apk);
    }
}
