package com.lorvidor.cleaneveryday.util.processutil;

import android.app.ActivityManager;
import android.content.Context;

import com.lorvidor.cleaneveryday.ad.Constants;
import com.lorvidor.cleaneveryday.util.processutil.models.AndroidProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The running processes the system reports, as name and pid.
 */
public class ProcessManager {

    /**
     * Asks the ActivityManager of the context kept by ad.Constants.init (CleanApp.init runs it at start).
     */
    public static List<AndroidProcess> getRunningProcesses() {
        List<AndroidProcess> processes = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) Constants.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                processes.add(new AndroidProcess(info.processName, info.pid));
            }
        }
        return processes;
    }
}
