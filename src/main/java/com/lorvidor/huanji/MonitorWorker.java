/*
 * Runs one WorkManager job that first asks the current TopApp instance, if any, to report changes,
 * then broadcasts action "monitorTask" to StoreReceiver with no extras. It returns success
 * whenever it finishes, so WorkManager schedules no retry.
 */
package com.lorvidor.huanji;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorvidor.apkstore.StoreReceiver;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.util.LogUtil;

public class MonitorWorker extends Worker {
    public MonitorWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtil.logMessage("====>doWork ====>");
        TopApp app = TopApp.getInstance();
        if (app != null) {
            app.reportChanges();
        }
        final Intent intent = new Intent(getApplicationContext(),
                StoreReceiver.class);
        intent.setAction("monitorTask");
        getApplicationContext().sendBroadcast(intent);
        return Result.success();
    }
}
