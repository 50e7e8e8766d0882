package com.lorvidor.util;

import android.util.Log;

import java.io.File;

/**
 * 应用日志：沿用 adsdk 的文件日志和 TCP 日志，文件放在应用自己的 log 目录。
 */
public class LogUtil extends com.talvevik.adsdk.util.LogUtil {
    public static final String TAG = "lorvidor";

    public static void logMessage(String str) {
        log(str);
    }

    public static void d(String str) {
        Log.d(TAG, str);
        log(str);
    }

    public static void e(String str) {
        Log.e(TAG, str);
        log(str);
    }

    // 日志文件：外部应用目录 log/<name>
    public static void initLogFile(String name) {
        File logDir = FileUtil.getExternalDir("log");
        if (logDir != null && (logDir.exists() || logDir.mkdirs())) {
            logFile = new File(logDir, name);
        }
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    // 日志进入 TCP 上传队列
    public static void setRemoteLogEnabled(boolean enabled) {
        remoteLogEnabled = enabled;
    }

    // 真正上传到日志服务器（日志传输模式）
    public static void setRemoteMirrorEnabled(boolean enabled) {
        remoteUploadEnabled = enabled;
    }

    // 上传日志的类型，即手机编号
    public static void setRemoteLogType(int type) {
        messageType = type;
    }

    public static void logRemoteWithCaller(String str) {
        uploadLog(getCallerTag(0) + str);
    }

    // 退出时记录，waitUpload 为 true 时等待已排队的日志传完
    public static void onExit(boolean waitUpload) {
        log("exit");
        while (waitUpload && remoteUploadEnabled && !LogUploader.pendingLogs.isEmpty()) {
            AndroidUtil.sleepQuietly(100);
        }
    }
}
