/*
 * Main screen delegate bound to a BaseActivity. Binding registers receivers, and each resume
 * clears Constants.isConfigLoaded before the base resume runs. initViews sets up the tab bar and
 * opens HuanjiMainFragment with pos 0. The recovery entry is set up only when the "rApkNames"
 * setting is non-blank, and the tab listener uses that same flag to decide what position 1 opens.
 */
package com.lorvidor.huanji.activity;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.HuanjiHomeFragment;
import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.huanji.fragment.nphone.RecoveryFragment;
import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xui.utils.WidgetUtils;

public class HuanjiActivity extends MainActivityIntf {

    /**
     * 构造方法，需要通过构造方法传入对应的Activity
     *
     * @param activity Activity
     */
    public HuanjiActivity(BaseActivity activity) {
        super(activity);
    }


    @Override
    public void bind(Bundle savedInstanceState) {
        super.bind(savedInstanceState);
        registerReceivers();
    }

    @Override
    public void onResume() {
        // Reset on every resume, ahead of the base class's onResume.
        Constants.isConfigLoaded = false;
        super.onResume();
    }

    @Override
    public void initViews() {
        super.initViews();

        // The display name is the app_name resource with every occurrence of "助手" removed.
        final String appname = activity.getResources().getString(R.string.app_name).replace("助手", "");
        WidgetUtils.a(mTabLayout, appname,
                R.drawable.selector_icon_tabbar_category);
        // Computed once here and captured by the tab listener, so a change to "rApkNames" after
        // initViews is not seen until the views are built again.
        final boolean hasRecoveryTab = !StringUtil.isBlank(SettingSPUtils.getSettings().getString(
                "rApkNames", ""));
        LogUtil.logMessage("hasRecoveryTab: " + hasRecoveryTab);
        if (hasRecoveryTab) {
            WidgetUtils.a(mTabLayout, "待恢复应用",
                    R.drawable.selector_icon_tabbar_fine);
        }
        WidgetUtils.a(mTabLayout, "我的",
                R.drawable.selector_icon_tabbar_home);
        WidgetUtils.j(mTabLayout);
        /**初始化fragment*/
        final Bundle bundle = new Bundle();
        // The start page gets pos 0, matching tab position 0 in the listener below.
        bundle.putInt("pos", 0);
        activity.openPageWithBundle(HuanjiMainFragment.class, bundle);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With the recovery tab present, positions map to 0 main, 1 recovery and 2 home.
                // Without it they map to 0 main and 1 home. Any other position also falls through
                // to home.
                final int postion = tab.getPosition();
                if (postion == 0) {
                    activity
                            .showPage(HuanjiMainFragment.class);
                } else if (postion == 1) {
                    if (hasRecoveryTab) {
                        final Bundle bundle = new Bundle();
                        // RecoveryFragment receives hasPrev false and is opened with
                        // openPageWithBundle, unlike the other tabs, which use showPage.
                        bundle.putBoolean("hasPrev", false);
                        activity.openPageWithBundle(
                                RecoveryFragment.class, bundle);
                    } else {
                        activity
                                .showPage(HuanjiHomeFragment.class);
                    }
                } else {
                    activity
                            .showPage(HuanjiHomeFragment.class);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_activity_main;
    }

}
