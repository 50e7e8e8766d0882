/*
 * Login page that reads the text in phoneNumber, calls StoreAPI.login off the UI thread through
 * util.runAsync, and on success loads the user from the JSON reply, marks the settings as logged
 * in and opens ApkStoreTopAppFragment. The view fields are filled by
 * ApkStoreLoginFragment_ViewBinding, and initListeners attaches click handlers to them, so they
 * must be bound first. The not-login button only finishes the hosting activity.
 */
package com.lorvidor.apkstore.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.tip.ToastUtils;

import org.json.JSONObject;

/**
 * 登录页面
 */
@Page(anim = CoreAnim.none)
@SuppressLint("NonConstantResourceId")
public class ApkStoreLoginFragment extends BaseFragment {
    @BindView(R.id.btn_login)
    public SuperButton btnLogin;
    @BindView(R.id.btn_notlogin)
    public SuperButton btnNotLogin;

    private void closeActivity(View v) {
        getActivity().finish();
    }

    // 短时间内重复点击小于0.5秒
    public static long lastClickTime;
    /**
     * The timestamp is static, so it is shared by every instance, and it moves only when a click
     * is accepted: with clicks at 1000, 1300 and 1600 ms, the second is rejected (300 < 500) and
     * the third is accepted (600).
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    private void onLoginClick(View v) {
        if (isFastClick()) {
            return;
        }

        final String phone = phoneNumber.getText().toString();
        if (StringUtil.isBlank(phone)) {
            ToastUtils.f("请输入工号!");
            phoneNumber.requestFocus();
            return;
        }

        // The button stays disabled until the request ends. Each failure path re-enables it, while
        // success leaves it off because another page opens.
        btnLogin.setClickable(false);

        util.runAsync(getActivity(), new util.APICallIntf() {
            // Set in doWork and read in onComplete. It stays null when login gives back nothing,
            // which the first check below handles.
            public JSONObject response = null;
            @Override
            public void doWork() {
                response = StoreAPI.login(phone, "");
            }

            @Override
            public void onComplete() {
                // The [1] and [2] suffixes tell a missing reply apart from a reply that
                // StoreAPI.isSuccess rejects.
                if (response == null) {
                    ToastUtils.f("登录失败![1]");
                    btnLogin.setClickable(true);
                    return;
                }
                if (!StoreAPI.isSuccess("login", response)) {
                    ToastUtils.f("登录失败: " + response.optString("errmsg") +"![2]");
                    btnLogin.setClickable(true);
                    return;
                }

                Constants.loadUserFromJson(response);

                SettingSPUtils.getSettings().setLogined(true);
                BaseActivity activity = (BaseActivity)getActivity();
                // getActivity returns null if the fragment was detached while the request was
                // running.
                if (activity != null)
                    activity.openPage(ApkStoreTopAppFragment.class);
            }
        });
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListeners() {
        btnNotLogin.setOnClickListener(this::closeActivity);
        btnLogin.setOnClickListener(this::onLoginClick);
    }

    @BindView(R.id.et_phone_number)
    public MaterialEditText phoneNumber;
    @BindView(R.id.ivLogo)
    public ImageView ivLogo;

    /**
     * 布局的资源id
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_apkstore_login;
    }
}
