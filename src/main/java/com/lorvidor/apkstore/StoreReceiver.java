package com.lorvidor.apkstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvidor.page.model.APKInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.util.FloatTipsWindow;
import com.lorvidor.util.LogUtil;

/**
 * 应用市场的广播接收。后台任务（BackgroundWorker）的提示显示在悬浮提示窗上；
 * 应用安装、更新或卸载后重新扫描已安装应用，下载按钮随之刷新。其余广播只记日志。
 */
public class StoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtil.logMessage("StoreReceiver ====>" + action);
        if (action == null) {
            return;
        }
        switch (action) {
            case "backgroundTask":
                showTips(intent.getStringExtra("tips"), intent.getIntExtra("id", 0));
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_CHANGED:
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_REMOVED:
                APKInfo.loadInstalledPackages(null);
                BaseAppInfo.notifyListeners();
                break;
            default:
                break;
        }
    }

    /**
     * id 0 是每秒一次的"使用中..."，只让悬浮窗保持（小样式）；开始、过半和完成的提示显示 3 秒
     */
    public static void showTips(String tips, int id) {
        if (tips == null) {
            return;
        }
        if (id == 0) {
            FloatTipsWindow.getInstance().showSecondaryText(tips);
        } else {
            FloatTipsWindow.getInstance().showTextDelayed(tips, 3000L);
        }
    }
}
