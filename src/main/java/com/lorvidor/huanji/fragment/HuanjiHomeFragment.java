/*
 * The 我的 page shows login state and version, and gives entries to the about page, the download QR
 * code, the TopApp page and an update check. updateUserInfo runs on every resume and after the
 * exchange button is pressed. It switches the avatar, titles, transfer view, tvNeed and button
 * between logged-out and logged-in layouts. Three avatar taps within two seconds, counted only
 * with a positive Constants.userId, turn on remote log mirroring tagged with the phone id and make
 * the avatar unclickable. The about entries are hidden when APKStoreApplication.initState is 11.
 */
package com.lorvidor.huanji.fragment;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.install.InstallUtil;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.util.APKStoreApplication;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.UpdateUtil;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.LogUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.tip.ToastUtils;

@Page(name = "HuanjiHome", anim = CoreAnim.none)
public class HuanjiHomeFragment extends BaseFragment {

    @BindView(R.id.iv_icon)
    public ImageView iv_icon;
    @BindView(R.id.testmode)
    public TextView testmode;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_id)
    public TextView tv_id;
    @BindView(R.id.btn_exchange)
    public TextView btn_exchange;
    @BindView(R.id.tvDownload)
    public TextView tvDownload;
    @BindView(R.id.viewUpdate)
    public ConstraintLayout viewUpdate;
    @BindView(R.id.tvVersion)
    public TextView tvVersion;
    @BindView(R.id.tvAbout)
    public TextView tvAbout;
    @BindView(R.id.vAbout)
    public View vAbout;
    @BindView(R.id.viewApkTransfer)
    public View viewApkTransfer;
    @BindView(R.id.tvNeed)
    public TextView tvNeed;

    /**
     * Tap detector state. clickTimestamps holds the uptime of the last requiredTapCount taps,
     * oldest first, and clickInterval is the window in milliseconds that the oldest tap must fall
     * within. The array length is fixed from requiredTapCount at construction, so changing the
     * count later does not resize it.
     */
    public int requiredTapCount = 3;
    public long[] clickTimestamps = new long[requiredTapCount];
    public long clickInterval = 2000; // 2秒

    @Override
    public void initView() {
        super.createTitleBar("我的").o(null);

        // initState 11 hides both the about label and its companion view. Any other value shows
        // them.
        if(APKStoreApplication.initState == 11) {
            tvAbout.setVisibility(View.GONE);
            vAbout.setVisibility(View.GONE);
        }
        else {
            tvAbout.setVisibility(View.VISIBLE);
            vAbout.setVisibility(View.VISIBLE);
        }

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the user id is positive, so a test login with id 0 never
                // starts the count.
                if(Constants.userId <= 0) return;
                // 将时间戳数组向左移动一位，腾出最后一个位置存储当前时间戳
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                // Example with taps at uptime 10000, 10800 and 11500: the array becomes [10000,
                // 10800, 11500], and 10000 >= 11500 - 2000 holds, so the mode turns on. With the
                // first tap at 9000 it would not. Unfilled slots start at 0, which passes only
                // while uptime is under 2000 ms.
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

                // 检查是否达到连续点击次数
                if (clickTimestamps[0] >= SystemClock.uptimeMillis() - clickInterval) {
                    // Disabling clicks on the avatar below stops it from re-triggering this branch
                    // after it has fired.
                    LogUtil.setRemoteMirrorEnabled(true);
                    LogUtil.setRemoteLogType(Constants.phoneId);
                    iv_icon.setClickable(false);
                    testmode.setVisibility(View.VISIBLE);
                    ToastUtils.g("已经打开日志传输模式！", Toast.LENGTH_LONG);
                }
            }
        });
        // The same listener serves both the login and logout labels. In either state it resets the
        // saved user to id 0 in normal mode and clears the test-login flag, so updateUserInfo
        // takes the logged-out branch. It then starts MainActivity with type 1.
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置默认值
                Constants.saveUser(0, 0, "", InstallUtil.modeNormal);
                SettingSPUtils.getSettings().setTestLogined(false);
                updateUserInfo();
                //返回主页面
                ActivityUtils.startActivity(MainActivity.class, "type", 1);
            }
        });
        //关于
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(AppAboutFragment.class);
            }
        });
        tvNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(TopAppFragment.class);
            }
        });
        viewUpdate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ToastUtils.f is called only when update returns false.
                        if (!UpdateUtil.getInstance().update(getActivity())) {
                            ToastUtils.f("已经是最新版本！");
                        }
                    }
                });
        tvVersion.setText(util.getAppVersionName());
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(AppRCodeFragment.class);
            }
        });
    }

    /**
     * Logged-out means a non-positive user id and no test login. A test login with id 0 takes the
     * logged-in branch but shows 0 as the number, and it leaves the transfer view and tvNeed with
     * whatever visibility they had.
     */
    public void updateUserInfo() {
        if (Constants.userId <= 0 && !SettingSPUtils.getSettings().isTestLogined()) {
            // 未登录状态:显示空白头像
            iv_icon.setImageResource(R.drawable.icon_user_logout);
            tv_title.setText("点击登录");
            tv_id.setText("登录");
            viewApkTransfer.setVisibility(View.GONE);
            tvNeed.setVisibility(View.GONE);
            btn_exchange.setText("登录");
            btn_exchange.setBackgroundResource(R.drawable.shape_round_blue);
            btn_exchange.setTextColor(Color.WHITE);
        } else {
            // 显示登录用户的信息:登录后的用户头像
            iv_icon.setImageResource(R.drawable.icon_user_login);
            tv_title.setText("我的工号");
            tv_id.setText(Constants.userId + "");

            // 显示应用传输页面: 未登录不可显示
            if(Constants.userId > 0) {
                viewApkTransfer.setVisibility(View.VISIBLE);
            // tvNeed is shown only for a positive id when the brand check in AndroidUtil returns
            // false. Nothing in the logged-in branch hides it again.
            if(!AndroidUtil.isHuaweiBrand())
                tvNeed.setVisibility(View.VISIBLE);
            }

            btn_exchange.setText("退出");
            btn_exchange.setBackgroundResource(R.drawable.circle_f3_corner_100_size_10);
            btn_exchange.setTextColor(0xff999999);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_mine;
    }

}
