/*
 * Login screen delegate: on bind it opens LoginFragment with the launching Intent's extras
 * forwarded unchanged, then calls StatusBarUtils.i on the activity.
 */
package com.lorvidor.huanji.activity;

import android.os.Bundle;

import com.lorvidor.huanji.fragment.LoginFragment;
import com.lorvidor.main.activity.BaseActivityIntf;
import com.lorvidor.main.base.BaseActivity;
import com.xuexiang.xui.utils.StatusBarUtils;

public class LoginActivity extends BaseActivityIntf {


    /**
     * 构造方法，需要通过构造方法传入对应的Activity
     *
     * @param activity Activity
     */
    public LoginActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bind(Bundle savedInstanceState) {
        super.bind(savedInstanceState);
        Class fragmentClazz = LoginFragment.class;
        activity.openPageWithExtras(fragmentClazz, activity.getIntent().getExtras());
        StatusBarUtils.i(activity, false, 0);
    }

}
