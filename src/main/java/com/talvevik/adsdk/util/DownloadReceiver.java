package com.talvevik.adsdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import selvidor.NativeAdData;

/**
 * 广告应用下载完成：把 NativeAdData.startDownload 记在 "AppInstallLoop" 里的 ".apk.down" 改名为 ".apk"，
 * 记下完成时间，上报下载完成和开始安装，再交给安装器；安装后的上报由 AppInstallMonitor 负责。
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            APKUtil.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        JSONObject installLoop = SPUtil.getJson("AppInstallLoop", null);
        if (downloadId < 0 || installLoop == null) {
            return;
        }
        try {
            Iterator<String> keys = installLoop.keys();
            while (keys.hasNext()) {
                JSONObject entry = installLoop.getJSONObject(keys.next());
                if (entry.optLong("downloadId", -1) != downloadId) {
                    continue;
                }
                File apk = new File(entry.getString("file"));
                File down = new File(apk.getAbsolutePath() + ".down");
                if (down.exists() && !down.renameTo(apk)) {
                    return;
                }
                entry.put("downtm", System.currentTimeMillis());
                SPUtil.putJson("AppInstallLoop", installLoop);
                NativeAdData ad = NativeAdData.fromJson(entry);
                if (ad != null) {
                    // fromJson 把 dlFinishUrl 存在 successUrls，instStartUrl 存在 failUrls
                    ad.trackUrls(ad.successUrls);
                    ad.trackUrls(ad.failUrls);
                }
                APKUtil.installApk(apk);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
