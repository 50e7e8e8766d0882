package com.lorvidor.main;

import android.app.Application;

import com.lorvidor.apkstore.fragment.ApkPackageManagerFragment;
import com.lorvidor.apkstore.fragment.ApkPermissionFragment;
import com.lorvidor.apkstore.fragment.ApkStoreLoginFragment;
import com.lorvidor.apkstore.fragment.AppDetailFragment;
import com.lorvidor.apkstore.fragment.AppDownloadFragment;
import com.lorvidor.apkstore.fragment.AppSearchFragment;
import com.lorvidor.apkstore.fragment.AppStoreCateoryFragment;
import com.lorvidor.apkstore.fragment.AppStoreHomeFragment;
import com.lorvidor.apkstore.fragment.AppUninstallFragment;
import com.lorvidor.apkstore.fragment.AppUpdateFragment;
import com.lorvidor.apkstore.fragment.MainAppFragment_0;
import com.lorvidor.apkstore.fragment.MainAppFragment_1;
import com.lorvidor.apkstore.fragment.MainAppFragment_2;
import com.lorvidor.apkstore.fragment.MainAppFragment_3;
import com.lorvidor.browser.fragment.CategoryFragment;
import com.lorvidor.cleaneveryday.CleanApp;
import com.lorvidor.huanji.fragment.AppAboutFragment;
import com.lorvidor.huanji.fragment.AppRCodeFragment;
import com.lorvidor.huanji.fragment.HuanjiHomeFragment;
import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.huanji.fragment.LoginFragment;
import com.lorvidor.huanji.fragment.NPhoneRecvFragment;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.fragment.TopAppFragment;
import com.lorvidor.huanji.fragment.common.AcccessPermissionFragment;
import com.lorvidor.huanji.fragment.nphone.NewTransferResultFragment;
import com.lorvidor.huanji.fragment.nphone.RecoveryFragment;
import com.lorvidor.huanji.fragment.ophone.OldTransferFragment;
import com.lorvidor.huanji.fragment.ophone.OldTransferResultFragment;
import com.lorvidor.huanji.fragment.ophone.SendSelectInfoFragment;
import com.lorvidor.main.util.APKStoreApplication;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.fragment.AppListFragment;
import com.lorvidor.page.fragment.AppPageFragment;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xutil.XUtil;

/**
 * 应用入口：初始化工具库、注册页面，再初始化应用市场/换机和清理模块。
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 本应用为换机助手（日志 huanji.log，启动后进入换机），普通渠道（11 为免隐私弹窗渠道）
        Constants.logVariant = 2;
        Constants.appType = 2;
        APKStoreApplication.initState = 0;

        XUtil.init(this);
        PageConfig.getInstance().registerPages(
                AppListFragment.class, AppPageFragment.class, CategoryFragment.class,
                ApkPackageManagerFragment.class, ApkPermissionFragment.class, ApkStoreLoginFragment.class,
                AppDetailFragment.class, AppDownloadFragment.class, AppSearchFragment.class,
                AppStoreCateoryFragment.class, AppStoreHomeFragment.class, AppUninstallFragment.class,
                AppUpdateFragment.class, MainAppFragment_0.class, MainAppFragment_1.class,
                MainAppFragment_2.class, MainAppFragment_3.class,
                AppAboutFragment.class, AppRCodeFragment.class, HuanjiHomeFragment.class,
                HuanjiMainFragment.class, LoginFragment.class, NPhoneRecvFragment.class,
                OPhoneSendFragment.class, TopAppFragment.class, AcccessPermissionFragment.class,
                NewTransferResultFragment.class, RecoveryFragment.class, OldTransferFragment.class,
                OldTransferResultFragment.class, SendSelectInfoFragment.class);

        APKStoreApplication.initApp(this);
        CleanApp.init(this);
    }
}
