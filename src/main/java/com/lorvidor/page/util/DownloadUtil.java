/*
 * Creates OkDownload tasks for BaseAppInfo entries and turns the library's callbacks into
 * BaseAppInfo.dispatchEvent calls. Each task is tagged with the entry's apkName, and every
 * callback looks the entry up again in the stored list through that tag, so events only reach
 * entries that SettingSPUtils has persisted. Progress numbers travel on the task itself under tags
 * 100 and 101. The why codes 0, 1, 2, 9 and -9 mark start, info ready, progress, and a clean or
 * failed end.
 */
package com.lorvidor.page.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.List;
import java.util.Map;

public class DownloadUtil {
    /**
     * Created when the class loads, so the constructor's directory check runs for this instance at
     * that point.
     */
    public static final DownloadUtil instance = new DownloadUtil();

    /**
     * Makes sure Constants.downloadDir exists before any task writes into it; the result of mkdirs
     * is not checked.
     */
    public DownloadUtil() {
        if (!Constants.downloadDir.exists()) {
            Constants.downloadDir.mkdirs();
        }
    }

    public static DownloadUtil getInstance() {
        return instance;
    }

    /**
     * Returns an existing task for the entry instead of starting a second one. Falls back to
     * apkUrl64 when apkUrl is blank, and shows a toast and returns null when both are blank. The
     * new task writes getApkFileName into the download directory, reports progress at most every
     * 30 ms, downloads again even if an old copy is complete, and uses one connection.
     */
    public DownloadTask createTask(BaseAppInfo appInfo) {
        DownloadTask task = appInfo.getDownloadTask();
        if (task != null) return task;
        String url = appInfo.apkUrl;
        //兼容64位包
        if(StringUtil.isBlank(url)) url = appInfo.apkUrl64;
        if (StringUtil.isBlank(url)) {
            ToastUtils.f("下载链接都为空！！！");
            return null;
        }
        task = new DownloadTask.Builder(url, Constants.downloadDir)
                .setFilename(appInfo.getApkFileName())
                .setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
        // The apkName tag is the only link back to the entry; findAppInfo resolves it.
        task.setTag(appInfo.apkName);
        task.enqueue(listener);
        return task;
    }

    public DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            BaseAppInfo info = findAppInfo(task);
            if (info == null) return;
            info.dispatchEvent(task, 0);
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator speedCalculator) {
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentOffset, @NonNull SpeedCalculator speedCalculator) {
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            BaseAppInfo info = findAppInfo(task);
            if (info == null) return;
            // Tag 101 holds the bytes downloaded so far and is updated before listeners get why 2.
            task.addTag(101, currentOffset);
            info.dispatchEvent(task, 2);
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            BaseAppInfo info = findAppInfo(task);
            if (info == null) return;
            Log.i("status", cause.toString());
            // Success and failure are told apart only by whether realCause is null, not by the
            // EndCause value.
            if (realCause == null) {
                info.dispatchEvent(task, 9);
            } else {
                Log.e("dlog", "【8、taskEnd】" + cause.name() + "：" + realCause.getMessage());
                info.dispatchEvent(task, -9);
            }
        }

        // Looks the entry up by the task's tag among the stored entries. A task without a tag, or
        // with an apkName not in the list, gives null, and its events are dropped.
        public BaseAppInfo findAppInfo(DownloadTask task) {
            if (task.getTag() == null) {
                return null;
            }
            BaseAppInfo info = BaseAppInfo.findByApkName((String) task.getTag());
            return info;
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            findAppInfo(task);
        }

        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info,
                      boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            BaseAppInfo appInfo = findAppInfo(task);
            if (appInfo == null) return;
            // Tag 100 is the total length and tag 101 the current offset, set here so a resumed
            // download shows its progress before the first progress callback.
            task.addTag(100, info.getTotalLength());
            task.addTag(101, info.getTotalOffset());
            appInfo.dispatchEvent(task, 1);
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            findAppInfo(task);
        }

    };

    /**
     * Set by init, which does nothing else.
     */
    public static boolean initialized = false;

    public void init() {
        if (initialized) return;
        initialized = true;
    }
}
