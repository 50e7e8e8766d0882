/*
 * Runs the sign-in screen. A debounced login tap checks the protocol box and a non-empty entry,
 * then disables the button. It then either finishes at once for one fixed entry or hands
 * util.runAsync a callback: doWork calls StoreAPI.login and onComplete reads the stored reply.
 * Every success or skip path marks the login page as shown, and when Constants.isSyncing is set it
 * starts MainActivity with type 2 and clears the flag before the activity finishes.
 */
package com.lorvidor.huanji.fragment;

import android.annotation.SuppressLint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.main.MainActivity;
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
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import org.json.JSONObject;

@Page(anim = CoreAnim.none)
@SuppressLint("NonConstantResourceId")
public class LoginFragment extends BaseFragment {


    /**
     * Static, so the 500 ms window is shared by every instance; starting at 0 lets the first tap
     * through.
     */
    public static long lastClickTime = 0L;
    @BindView(R.id.et_phone_number)
    public MaterialEditText phoneNumber;
    @BindView(R.id.btn_login)
    public SuperButton btnLogin;
    @BindView(R.id.btn_notlogin)
    public SuperButton btnNotLogin;
    @BindView(R.id.cb_protocol)
    public CheckBox cbProtocol;
    @BindView(R.id.tv_user_protocol)
    public TextView tv_user_protocol;
    @BindView(R.id.tv_privacy_protocol)
    public TextView tv_privacy_protocol;
    @BindView(R.id.ivLogo)
    public ImageView ivLogo;

    /**
     * 控制重复点击时间 如果两次点击跳转时间间隔小于500ms就不跳转
     */

    public static boolean isFastClick() {
        // Example: a tap at 1000 ms passes and records 1000; a tap at 1300 is rejected without
        // updating the time; a tap at 1600 passes (600 ≥ 500) and records 1600.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Skipping takes the same exit as a successful login but loads no user data.
     */
    private void onNotLoginClick(View v) {
        if (Constants.isSyncing) {
            ActivityUtils.startActivity(MainActivity.class, "type", 2);
            Constants.isSyncing=false;
        }
        SettingSPUtils.getSettings().setLoginPageShown(true);
        getActivity().finish();

    }

    private void onLoginClick(View v) {
        if (isFastClick()) {
            return;
        }

        if (!this.cbProtocol.isChecked()) {
            ToastUtils.f("请阅读并确认协议！");
            return;
        }
        String phone = this.phoneNumber.getText().toString();

        if (StringUtil.isBlank(phone)) {
            ToastUtils.f("请输入工号!");
            this.phoneNumber.requestFocus();
        } else {
            // The button stays disabled through the request; only the failure branches of
            // onComplete enable it again, since success finishes the activity.
            btnLogin.setClickable(false);
            if (phone.equals("654321")) {
                if (Constants.isSyncing) {
                    ActivityUtils.startActivity(MainActivity.class, "type", 2);
                    Constants.isSyncing=false;
                }
                SettingSPUtils.getSettings().setLoginPageShown(true);
                SettingSPUtils.getSettings().setTestLogined(true);
                getActivity().finish();
            } else {
                util.runAsync(getActivity(), new API_Login_CallbackImpl(phone));
            }
        }

    }

    /**
     * onComplete depends on doWork having stored response first. A null reply is failure [1], and
     * a reply rejected by StoreAPI.isSuccess is failure [2], which shows its errmsg.
     */
    private class API_Login_CallbackImpl implements util.APICallIntf {
        private JSONObject response = null;
        private String phone = null;

        public API_Login_CallbackImpl(String phone1) {
            this.phone = phone1;
        }

        @Override
        public void onComplete() {
            if (this.response == null) {
                ToastUtils.f("登录失败![1]");
                btnLogin.setClickable(true);
                return;
            }
            if (!StoreAPI.isSuccess("login", this.response)) {
                ToastUtils.f("登录失败: " + this.response.optString("errmsg") + "![2]");
                btnLogin.setClickable(true);
                return;
            }
            Constants.loadUserFromJson(this.response);

            if (Constants.isSyncing) {
                ActivityUtils.startActivity(MainActivity.class, "type", 2);
                Constants.isSyncing=false;
            }
            SettingSPUtils.getSettings().setLoginPageShown(true);
            // The reply can arrive after the fragment has lost its activity, so finish is only
            // called when one is attached.
            if (getActivity() != null) {
                getActivity().finish();
            }

        }

        @Override
        public void doWork() {
            this.response = StoreAPI.login(this.phone, "");
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }


    @Override
    public void initViews() {
        if (!"com.pomelo.huanji".equals(getActivity() != null ? getActivity().getPackageName() : "")) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setVisibility(View.VISIBLE);
        }
        // The box starts checked, so login is blocked only after the user unticks it;
        // LinkMovementMethod lets links in the two protocol texts respond to taps.
        this.cbProtocol.setChecked(true);
        this.tv_user_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        this.tv_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        this.btnNotLogin.setOnClickListener(v -> {
            onNotLoginClick(v);
        });
        this.btnLogin.setOnClickListener(v -> {
            onLoginClick(v);
        });
    }
}
