/*
 * Hosts the archive-cleanup screen: a shared layout with back button, title and select-all
 * checkbox around a content frame that holds a PackageManagerFragment. A tap on the checkbox
 * passes its new checked state to the fragment's shared instance, and the public setters let other
 * code change the title, checkbox state, label and visibility.
 */
package com.lorvidor.cleaneveryday;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.PackageManagerFragment;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 中间内容显示 压缩文件管理主页面的 Activity
 */
public class PackageManagerActivity extends FragmentActivity implements View.OnClickListener {
    public CheckBox selectAllCheckBox;
    public TextView titleView;
    public View backButton;

    /**
     * back键的点击事件 和 选择全部文件的checkbox 的点击事件
     */
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_top_back) {
            finish();
        } else if (id == R.id.cb_top_select_all) {
            // The checkbox has already toggled when onClick runs, so isChecked gives the new state
            // passed to the fragment.
            PackageManagerFragment.getInstance().selectAll(selectAllCheckBox.isChecked());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_fragment_item);

        //初始化用户配置
        UserPreference.init(this);

        backButton = findViewById(R.id.iv_top_back);
        //中间显示的内容标题
        titleView = findViewById(R.id.tv_base_title);
        titleView.setText("压缩包清理");
        selectAllCheckBox = findViewById(R.id.cb_top_select_all);
        backButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

        selectAllCheckBox.setVisibility(View.VISIBLE);


        // resetInstance, not newInstance, creates the fragment here, while onClick reaches a
        // fragment through getInstance.
        PackageManagerFragment dif = PackageManagerFragment.resetInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, dif, "pm_manager").commit();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * 修改标题中间显示的内容
     */
    public void setTitleText(String st) {
        titleView.setText(st);
    }

    public void setSelectAllChecked(boolean is) {
        selectAllCheckBox.setChecked(is);
    }

    public void updateSelectAllText() {
        // The label follows the current state: checked shows "取消" (cancel), unchecked "全选" (select
        // all).
        selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? "取消" : "全选");
    }

    public void setSelectAllVisibility(int visibility) {
        selectAllCheckBox.setVisibility(visibility);
        // Hides the ad image on every call, whatever visibility is passed.
        findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
    }

}
