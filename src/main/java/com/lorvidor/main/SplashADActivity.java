/*
 * Runs the launch screen: it gates startup on a privacy dialog, then a one-time permission dialog,
 * then decides whether to show a splash ad before moving on to the main screen. onCreate calls
 * startSplash, which enters initAndShowSplash(false); the privacy, permission and
 * permission-result callbacks each re-enter initAndShowSplash, and the final call passes true. The
 * true pass either loads the ad or calls goToMain, and the ad callbacks and onResume also end in
 * goToMain. State is shared through SettingSPUtils preferences (showalert, showSplash,
 * appfirstopentime, privacy and first-open flags) and through the splashAd and stopped fields.
 */
package com.lorvidor.main;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.main.util.APKStoreApplication;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.UIUtils;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.ActivityUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplashADActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Candidate permissions; requestStoragePermissions asks only for those
     * util.getDeniedPermissions returns from this array.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    //TT splash begin
    public FrameLayout splashContainer;

    //using for ad display
    public CSJSplashAd splashAd;

    /**
     * Passed as the code id of the ad slot built in loadSplashAd.
     */
    public String adCodeId = "YOUR_AD_CODE_ID";

    /** Whether the activity has been stopped */
    public boolean stopped;

    public TTAdNative adNative;

    /**
     * Shown under the ad container until an ad renders, then made INVISIBLE in
     * onSplashRenderSuccess.
     */
    public LinearLayout splashHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SettingSPUtils mSettingSPUtils = SettingSPUtils.getSettings();
        // The first-open preference is cleared at once, so Constants.isFirstRun is true only for
        // the first launch ever.
        if(mSettingSPUtils.isFirstOpen()){
            Constants.isFirstRun = true;
            mSettingSPUtils.setFirstOpen(false);
        }
        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);

        // Must run after both findViewById calls, because the ad path writes to splashContainer
        // and splashHolder.
        startSplash();
    }
    public void startSplash(){
        initAndShowSplash(false);
    }
    public void initAndShowSplash(boolean isPermission){
        // Privacy comes first: the dialog appears only when the application's initState is not 11
        // and privacy has not been agreed, and agreeing re-enters through startSplash.
        if(APKStoreApplication.initState != 11 && !SettingSPUtils.getSettings().isPrivacyAgreed()){
            showPrivacyDialog();
            return;
        }
        // init sdk
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("蜜柚换机助手")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .useTextureView(true)
                .debug(true)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }
            @Override
            public void fail(int code, String msg) {
            }
        });
        // queries the installed packages; the result is not used
        StaticVarUtil.appContext.getPackageManager().getInstalledPackages(0);
        // isPermission false means the permission step has not been handled yet in this launch.
        if (!isPermission) {
            // showalert defaults to true and both dialog buttons set it false, so the dialog
            // appears at most until one button is pressed; later launches go straight to the true
            // pass.
            if(SettingSPUtils.getSettings().getBoolean("showalert",true)) {
                new MaterialDialog.Builder(SplashADActivity.this)
                        .title("权限提示")
                        .cancelable(false)
                        .content(R.string.tips)
                        .positiveText("去授权")
                        .onPositive(this::requestStoragePermissions)
                        .negativeText("不授权")
                        .onNegative(this::onPermissionRefused)
                        .show();
            }else{
                initAndShowSplash(true);
            }
        } else {
            // Once showSplash is true it is never written back to false here, so every later
            // launch loads the ad.
            boolean isShow = SettingSPUtils.getSettings().getBoolean("showSplash", false);
            if(!isShow) {
                DateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
                String dnow = sdf_yyyyMMdd.format(new Date());
                LogUtil.e("dnow：" + dnow + "<");
                String time = SettingSPUtils.getSettings().getString("appfirstopentime", "");
                LogUtil.e("time：" + time + "<");
                // An empty stored date means the first pass through this code; today is saved, so
                // days comes out 0 and the ad is skipped.
                if (time.length() == 0) {
                    SettingSPUtils.getSettings().put("appfirstopentime", dnow);
                    time = dnow;
                }
                try {
                    Date d1 = sdf_yyyyMMdd.parse(time);
                    Date d2 = sdf_yyyyMMdd.parse(dnow);
                    long diff = d2.getTime() - d1.getTime();
                    // Whole days between the two midnights; for a first-open date one calendar day
                    // before today, diff is 86,400,000 ms and days is 1, which turns showSplash
                    // on.
                    int days = (int) (diff / (1000 * 60 * 60 * 24));
                    LogUtil.e("days：" + days);
                    if (days >= 1) {
                        SettingSPUtils.getSettings().put("showSplash", true);
                        isShow = true;
                    }
                } catch (ParseException e) {
                    // On a parse failure isShow stays false and this launch goes to the main
                    // screen.
                    e.printStackTrace();
                }
            }
            if(isShow) {
                loadSplashAd();
            }else{
                goToMain();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these keys stops the user from leaving the splash screen while dialogs or the
        // ad are up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestStoragePermissions(MaterialDialog dialog, DialogAction which) {
        SettingSPUtils.getSettings().put("showalert", false);
        // If every permission is already granted no system dialog appears and no result callback
        // arrives, which is why the else branch continues directly.
        List<String> data_List = util.getDeniedPermissions(permissions);
        if (!data_List.isEmpty()) {//申请的集合不为空时，表示有需要申请的权限
            String[] permissionArray = data_List.toArray(new String[data_List.size()]);//将集合转为数组
            requestPermissions(permissionArray,100);//开始申请权限
        } else {
            // 权限都已授予，不会有申请结果回调，直接继续
            initAndShowSplash(true);
        }
    }
    private void onPermissionRefused(MaterialDialog dialog, DialogAction which) {
        // Refusing still moves on; the splash or main screen does not depend on the permissions
        // being granted.
        SettingSPUtils.getSettings().put("showalert", false);
        initAndShowSplash(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues whatever was granted or denied and whatever the request code.
        initAndShowSplash(true);
    }
    @Override
    public void onResume() {
        // stopped is set in onStop. Coming back after leaving a shown splash ad, for example through
        // an ad click, goes to the main screen; leaving while a dialog is up keeps the dialog.
        if (this.stopped && this.splashAd != null) {
            this.splashAd = null;
            this.goToMain();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopped = true;
    }
    /**
     * On success the type extra and MainActivity are passed to ActivityUtils.d and this activity
     * finishes. On failure only StoreAPI.handleFailure runs and the activity stays open.
     */
    public void navigateToMain(){
        util.requestApi(this, new util.APICallIntf() {
            @Override
            public void onSuccess() {
                if(Constants.appType == 1){
                    // The "type" extra is 0 for appType 1. For appType 2 it is 2 when records
                    // exist or the guide is finished, otherwise 1 with isSyncing set, so the login
                    // page goes on to type 2.
                    ActivityUtils.d(MainActivity.class, "type", 0);
                }else if(Constants.appType == 2){
                    if(Constants.recordCount >0){
                        ActivityUtils.d(MainActivity.class, "type", 2);
                    }else{
                        if(!SettingSPUtils.getSettings().isGuideFinished()){
                            Constants.isSyncing = true;
                            ActivityUtils.d(MainActivity.class, "type", 1);
                        }else{
                            ActivityUtils.d(MainActivity.class, "type", 2);
                        }
                    }
                }
                finish();
            }
            @Override
            public void onFailure() {
                StoreAPI.handleFailure();
            }
        });
    }

    /**
     * Single exit used by the ad callbacks, onResume and the no-ad branch.
     */
    public final void goToMain() {
        navigateToMain();
    }

    /**
     * load splash ad
     */
    public final void loadSplashAd() {
        // The last argument of the loadSplashAd call below, 3000, is the wait in milliseconds that
        // the ad SDK allows for the load.
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        //step3:create open screen ad request parameters
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        float screenWidthDp = UIUtils.getScreenWidthDp(this);
        int screenWidthPx = UIUtils.getScreenWidth(this);
        int screenHeightPx = UIUtils.getScreenHeight(this);
        float screenHeightDp = UIUtils.px2dp(this, screenHeightPx);
        // Example: a 1080x2340 px screen at density 3 gives screenHeightDp 780 dp, so the express
        // size is 650 dp high, and imageHeightPx is 2340 - 390 = 1950 px. In both cases 130 dp of
        // height is left outside the ad.
        int imageHeightPx = screenHeightPx - UIUtils.dp2px(this, 130);
        // Both the express size in dp and the image size in px are reduced by the same 130 dp, so
        // a rendered ad leaves that strip of the screen free.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId) //set ad location id
                .setExpressViewAcceptedSize(screenWidthDp, screenHeightDp - 130) //set up expected rendering view size (dp). Non-native splash screen can be ignored
                .setImageAcceptedSize(screenWidthPx, imageHeightPx) //Required parameter: Set the image size of pixel acceptance to facilitate the reduction of SDK decompression and improve performance (picture loading priority is higher)
                .build();
        //step4:request ad
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                //Request to play ad successfully, but not rendered successfully to control skip not to display logo
            }

            // Any load failure falls through to the main screen, so a missing ad never blocks
            // startup.
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                //step7:request ad failed to be called back
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //step8:display ad successful, cancel the control skip view
                if (csjSplashAd == null) {
                    // A null ad leaves the splash screen showing with no navigation from this
                    // callback.
                    return;
                }
                splashHolder.setVisibility(android.view.View.INVISIBLE);
                splashAd = csjSplashAd;
                // splashAd is assigned before the view is shown so that onResume and
                // onSplashAdClose can see a live ad.
                splashAd.showSplashView(splashContainer);
                //step9：ad listener
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        //skip or time ended also use this callback
                        if (splashAd != null) {
                            // Clearing splashAd before navigating makes this callback and onResume
                            // mutually exclusive, so goToMain runs once for a closed ad.
                            splashAd = null;
                            goToMain();
                        }
                    }
                });
            }

            // Render failure, like load failure, continues to the main screen.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                //Display ad failed
                goToMain();
            }
        }, 3000);
    }

    /**
     * Only appType 1 and 2 get a title and custom content; for any other value the dialog shows
     * just the two buttons.
     */
    public void showPrivacyDialog() {
        MaterialDialog.Builder mbuilder = new MaterialDialog.Builder(this)
                .positiveText(R.string.lab_yes)
                .cancelable(false)
                .onPositive(this::onPrivacyAgreed)
                .negativeText(R.string.lab_no)
                .onNegative(this::onPrivacyDisagreed);
        if(Constants.appType == 1){
            mbuilder.title("欢迎使用应用市场")
                    .customView(R.layout.dialog_privacy_content, true);
        }else if(Constants.appType == 2){
            mbuilder.title("欢迎使用换机助手")
                    .customView(R.layout.dialog_privacy_content, true);
            // The builder is built here to reach the custom view so that links in the protocol
            // text respond to taps.
            TextView protocol = (TextView) mbuilder.build().getCustomView().findViewById(R.id.protocol);
            protocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mbuilder.show();
    }

    private void onPrivacyAgreed(MaterialDialog dialog, DialogAction which) {
        // The flag is saved before startSplash so the privacy check in initAndShowSplash passes on
        // re-entry.
        SettingSPUtils.getSettings().setPrivacyAgreed(true);
        StaticVarUtil.initAfterAgree(StaticVarUtil.appContext);
        // The id arrives through a callback, so startSplash can run before saveOaid.
        UMConfigure.getOaid(StaticVarUtil.appContext, oaid -> saveOaid(oaid));
        startSplash();
    }
    public static void saveOaid(String id) {
        if(id != null)
            StaticVarUtil.oaid = id;
        // oaidReady is set even when the id is null, so it becomes true whether or not an id was
        // obtained.
        StaticVarUtil.oaidReady = true;
    }
    private void onPrivacyDisagreed(MaterialDialog dialog, DialogAction which) {
        // Nothing is saved on refusal, so the privacy dialog appears again at the next launch.
        finish();
    }
}
