/*
 * Runs an in-app update from Constants.pendingUpdate. update validates the pending JSON and shows
 * a dialog, and the positive button starts an OkDownload task. The listener moves the progress bar
 * and, once the download completes and its MD5 matches, passes the file to APKUtil.installApk. All
 * state lives on one shared instance, so update must run before the dialog callbacks and
 * startDownload, which read its fields.
 */
package com.lorvidor.main.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.lorvidor.main.R;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xupdate.widget.NumberProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUtil implements MaterialDialog.SingleButtonCallback {
    /**
     * One shared instance, whose fields each update call overwrites.
     */
    public static UpdateUtil instance = new UpdateUtil();

    public static UpdateUtil getInstance() {
        return instance;
    }

    public Activity activity;
    public MaterialDialog updateDialog;
    public TextView infoTextView;
    public NumberProgressBar progressBar;
    public String updateTitle;
    public String updateInfo;
    public String downloadUrl;
    public long fileSize;
    public String fileMd5;
    public boolean isForced;
    public String apkFileName = null;
    public boolean isDownloading = false;

    public void showDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.a(false);
        builder.h(R.layout.dialog_update, true);
        builder.v(updateTitle);

        builder.s("更新");
        builder.p(this);
        builder.q(Color.BLUE);

        // Only a non-forced update gets the second, dismissing button and its callback.
        if (!isForced) {
            builder.n("暂不更新");
            builder.l(Color.GRAY);
            builder.o(this);
        } else {
            builder.c(false);
        }

        updateDialog = builder.t();

        // Both ids belong to R.layout.dialog_update given to the builder; the download listener
        // later reuses these views.
        infoTextView = updateDialog.findViewById(R.id.tv_update_info);
        progressBar = updateDialog.findViewById(R.id.npb_progress);

        infoTextView.setText(updateInfo);
        progressBar.setProgress(0);
    }

    public DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            // Counters reset for each task so a new download does not start from the previous
            // one's numbers.
            totalBytes = 0L;
            downloadedBytes = 0L;
            isDownloading = true;
        }

        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            // When resuming from a breakpoint the offset is already non-zero, so the bar starts at
            // the saved position.
            totalBytes = info.getTotalLength();
            downloadedBytes = info.getTotalOffset();
            if (totalBytes == 0) {
                progressBar.setProgress(0);
            } else {
                // Progress is counted in thousandths to match setMax(1000) in onClick: 2,500,000
                // of 10,000,000 bytes gives 250. Multiplying before dividing keeps precision, and
                // a zero total shows 0 instead of dividing by zero.
                progressBar.setProgress((int)(downloadedBytes * 1000 / totalBytes));
            }
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo blockInfo, @NonNull SpeedCalculator blockSpeed) {

        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            downloadedBytes = currentOffset;
            progressBar.setPrefix(taskSpeed.speed());
            if (totalBytes == 0) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress((int)(downloadedBytes * 1000 / totalBytes));
            }
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            isDownloading = false;
            // A cancelled or failed download stops here; only a completed one is checked and
            // installed.
            if (cause != EndCause.COMPLETED) return;
            File apkFile = new File(Constants.downloadDir, apkFileName);
            // A hash mismatch or an unreadable file silently skips installation, and the file
            // stays in downloadDir.
            if (!matchesMd5(apkFile, fileMd5)) return;
            APKUtil.installApk(apkFile);
        }
    };

    private static boolean matchesMd5(File file, String md5) {
        // Reads in 8 KB chunks so a large APK is never held in memory at once.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x writes each byte as two lowercase hex digits, so byte 0x0a gives 0a and the
            // digest gives 32 characters; the comparison ignores case because update accepts
            // upper-case values.
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // downloads the apk into Constants.downloadDir, named after its md5
    public DownloadTask startDownload() {
        // After update succeeds fileMd5 is 32 hex digits, so the name is that hash followed by
        // .apk, the same name taskEnd looks up.
        apkFileName = fileMd5 + ".apk";
        // Not passing an already completed file makes a finished file download again; one
        // connection keeps the file in a single block.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, Constants.downloadDir)
                .setFilename(apkFileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();
        // enqueue returns at once, and progress arrives through downloadListener, which writes to
        // progressBar.
        task.enqueue(downloadListener);
        return task;
    }

    public long totalBytes = 0;
    public long downloadedBytes = 0;

    public boolean update(Activity activity) {
        // Without a pending update no dialog is shown and false is returned.
        if (Constants.pendingUpdate == null) return false;

        this.activity = activity;
        JSONObject jsonObject = Constants.pendingUpdate;
        // Cleared before validation, so an invalid update is dropped and not offered again on the
        // next call.
        Constants.pendingUpdate = null;

        updateTitle = jsonObject.optString("title");
        if (StringUtil.isBlank(updateTitle)) return false;

        updateInfo = jsonObject.optString("info");
        downloadUrl = jsonObject.optString("url");

        // An empty or malformed url fails Patterns.WEB_URL and returns false without a dialog.
        if (!Patterns.WEB_URL.matcher(downloadUrl).matches()) return false;

        fileSize = jsonObject.optInt("fileSize", 0);
        fileMd5 = jsonObject.optString("md5");
        // Requires exactly 32 hex digits, because the value names the file and is compared with
        // the computed MD5.
        if (!fileMd5.matches("[0-9a-fA-F]{32}")) return false;
        // A missing force flag gives false, so the update can be declined.
        isForced = jsonObject.optBoolean("force");

        showDialog();

        return true;
    }

    // region event listener

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {

        switch (which) {
            // POSITIVE does not dismiss the dialog, so the progress bar stays visible while
            // downloading.
            case POSITIVE:
                // 更新
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setMax(1000);
                progressBar.setProgress(0);

                startDownload();

                break;

            case NEGATIVE:
                // 暂不更新
                updateDialog.dismiss();
                break;

            default:
                updateDialog.dismiss();
                break;
        }
    }

    // endregion
}
