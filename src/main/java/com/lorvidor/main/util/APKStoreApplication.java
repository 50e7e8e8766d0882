/*
 * Performs application-wide startup. It picks a log file name from Constants.logVariant and
 * initialises StaticVarUtil, either fully with an OAID lookup or through initWithOptions,
 * depending on whether privacy was agreed. It then sets up logging, loads Constants' page configs
 * and saved user fields, and starts the report thread. The OAID callback stores the id, passes it
 * to the ad SDK and sets Constants.adSdkReady.
 */
package com.lorvidor.main.util;

import android.app.Application;

import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.umeng.commonsdk.UMConfigure;
import com.talvevik.adsdk.XCAdSdk;

public class APKStoreApplication {

    public static int configMode = 1;
    public static int initState;

    public static void initApp(Application application) {
        String logFileName;
        int variant = Constants.logVariant;
        // Only logVariant 2 takes the huanji branch; any other value, not just 1, selects
        // apkstore.log.
        if (variant == 1 || variant != 2) {
            logFileName = "apkstore.log";
        } else {
            if (application.getPackageName().equals("com.pomelo.huanji")) {
                Constants.isNotHuanjiApp = false;
            }
            else {
                Constants.isNotHuanjiApp = true;
            }
            logFileName = "huanji.log";
        }

        if (SettingSPUtils.getSettings().isPrivacyAgreed()) {
            StaticVarUtil.init(application.getApplicationContext());
            LogUtil.logMessage("a1>>>>>>>>>>>>>>>>>>>>>>>>>>>" + StaticVarUtil.oaid);
            // Runs after StaticVarUtil.init, whose appContext it uses; the result is handed to
            // onOaidReceived.
            UMConfigure.getOaid(StaticVarUtil.appContext, oaid -> onOaidReceived(oaid));
        }

        else {
            StaticVarUtil.initWithOptions(application.getApplicationContext(), true);
        }

        LogUtil.initLogFile(logFileName);
        LogUtil.setRemoteLogEnabled(true);
        LogUtil.setFileLogEnabled(false);

        Constants.loadPrefs();

        StoreAPI.startReportThread();
    }

    public static void onOaidReceived(String oaid) {
        LogUtil.logMessage("a2>>>>>>>>>>>>>>>>>>>>>>>>>>>" + oaid);
        // A null id keeps the earlier StaticVarUtil.oaid, while the ad SDK receives the argument
        // as given.
        if (oaid != null) {
            StaticVarUtil.oaid = oaid;
        }
        XCAdSdk.setUserId(oaid);
        Constants.adSdkReady = true;
    }
}
