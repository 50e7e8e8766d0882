/*
 * Shows update entries on a MainAppPage built from PageUtil.buildTagPage, or a no-task view when
 * AppInfo.buildAppIdResult gives nothing for the fixed id. initViews picks the visible view once
 * and records the choice in hasTasks. onResume then reloads the page only when it was set up.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.PageUtil;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xpage.annotation.Page;

import org.json.JSONObject;

@Page(name = "app更新列表")
public class AppUpdateFragment extends BaseFragment {

    @BindView(R.id.main_page)
    public MainAppPage mMainPage;
    @BindView(R.id.notaskView)
    public LinearLayout mNoTaskView;

    public boolean hasTasks = false;

    @Override
    public void initViews() {
        createTitleBar("更新管理");
        StoreAPI.AppInfoResult result = AppInfo.buildAppIdResult(2040109465);
        // A null result and an empty appIds list are both treated as having nothing to show.
        if (result == null || result.appIds.isEmpty()) {
            mNoTaskView.setVisibility(View.VISIBLE);
            mMainPage.setVisibility(View.GONE);
            hasTasks = false;
        } else {
            mNoTaskView.setVisibility(View.GONE);
            mMainPage.setVisibility(View.VISIBLE);
            JSONObject journals = PageUtil.buildTagPage("更新", 2040109465);
            mMainPage.setupFromJson(this, journals);
            hasTasks = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasTasks) mMainPage.loadData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_update_app;
    }
}
