package com.lorvidor.huanji.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StaticVarUtil;
import com.xuexiang.xutil.tip.ToastUtils;

/**
 * 精品任务开始前的检查：任务按应用使用时长完成（TopApp.updateUsage），需要“使用情况访问权限”
 */
public class TopAppCheckStart {

    public boolean checkAll() {
        return checkUsageAccess();
    }

    public boolean checkUsageAccess() {
        Context context = StaticVarUtil.appContext;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        boolean granted = mode == AppOpsManager.MODE_DEFAULT
                ? context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
                : mode == AppOpsManager.MODE_ALLOWED;
        if (granted) {
            return true;
        }
        ToastUtils.g("点“使用情况访问权限”，找到本应用，点“允许”", 1);
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK is needed because the intent is started outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APKUtil.startActivity(intent);
        return false;
    }
}
