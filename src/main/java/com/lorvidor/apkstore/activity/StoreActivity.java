package com.lorvidor.apkstore.activity;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.apkstore.fragment.AppSearchFragment;
import com.lorvidor.apkstore.fragment.AppStoreCateoryFragment;
import com.lorvidor.apkstore.fragment.AppStoreHomeFragment;
import com.lorvidor.apkstore.fragment.MainAppFragment_0;
import com.lorvidor.apkstore.fragment.MainAppFragment_1;
import com.lorvidor.apkstore.fragment.MainAppFragment_2;
import com.lorvidor.apkstore.fragment.MainAppFragment_3;
import com.lorvidor.main.R;
import com.lorvidor.main.activity.MainActivityIntf;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.model.AppConfig;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用市场主页面。标签依次为 main 配置的页面（最多四个，MainAppFragment_0.._3，参数 pos 为标签位置），
 * 然后是分类、搜索和我的。
 */
public class StoreActivity extends MainActivityIntf {

    public static final List<Class<? extends XPageFragment>> MAIN_PAGES = Arrays.asList(
            MainAppFragment_0.class, MainAppFragment_1.class,
            MainAppFragment_2.class, MainAppFragment_3.class);

    /**
     * 每个标签位置对应的页面
     */
    public final List<Class<? extends XPageFragment>> tabPages = new ArrayList<>();

    /**
     * 构造方法，需要通过构造方法传入对应的Activity
     *
     * @param activity Activity
     */
    public StoreActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bind(Bundle savedInstanceState) {
        super.bind(savedInstanceState);
        registerReceivers();
    }

    @Override
    public void initViews() {
        super.initViews();

        AppConfig config = Constants.getAppConfig("main");
        int count = config == null ? 0 : Math.min(config.pages.size(), MAIN_PAGES.size());
        for (int i = 0; i < count; i++) {
            AppConfig.Page page = config.getPage(i);
            mTabLayout.addTab(mTabLayout.newTab().setText(page.name).setIcon(page.getTabIcon()));
            tabPages.add(MAIN_PAGES.get(i));
        }
        WidgetUtils.a(mTabLayout, "分类", R.drawable.selector_icon_tabbar_category);
        tabPages.add(AppStoreCateoryFragment.class);
        WidgetUtils.a(mTabLayout, "搜索", R.drawable.ic_search_black_24dp);
        tabPages.add(AppSearchFragment.class);
        WidgetUtils.a(mTabLayout, "我的", R.drawable.selector_icon_tabbar_home);
        tabPages.add(AppStoreHomeFragment.class);
        WidgetUtils.j(mTabLayout);

        /**初始化fragment*/
        activity.openPageWithBundle(tabPages.get(0), tabArgs(0));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                activity.switchPage(tabPages.get(position), tabArgs(position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 页面第一次打开时的参数：配置页面按 pos 取 main 配置的页面
     */
    public static Bundle tabArgs(int position) {
        final Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_activity_main;
    }

}
