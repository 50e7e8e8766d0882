/*
 * Runs one WorkManager job that reads tips, apkname and id from its input data and, when id is 1
 * or less, enqueues a follow-up task through TopApp. It then broadcasts the same three values to
 * StoreReceiver with action "backgroundTask". If a TopApp instance exists, it updates usage and
 * passes it the package name and id. The method returns success whenever it finishes, so no retry
 * is requested.
 */
package com.lorvidor.huanji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorvidor.apkstore.StoreReceiver;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.util.LogUtil;

public class BackgroundWorker extends Worker {
    public BackgroundWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String tips = getInputData().getString("tips");
        final String apkname = getInputData().getString("apkname");
        // A missing id reads as 0, which the check below treats the same as 1.
        final int id = getInputData().getInt("id", 0);
        LogUtil.logMessage("====>doWork ====>tips ====>" + tips + ",id = " + id + ",apkname = " + apkname);
        if (id <= 1) {
            TopApp.enqueueBackgroundTask(0, 1000L, "使用中...", apkname);
        }
        final Intent intent = new Intent(getApplicationContext(),
                StoreReceiver.class);
        intent.setAction("backgroundTask");
        final Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putInt("id", id);
        bundle.putString("apkname", apkname);
        intent.putExtras(bundle);
        getApplicationContext().sendBroadcast(intent);
        TopApp app = TopApp.getInstance();
        if (app != null) {
            app.updateUsage();
            app.handleUsageEvent(apkname, id);
        }
        return Result.success();
    }
}
