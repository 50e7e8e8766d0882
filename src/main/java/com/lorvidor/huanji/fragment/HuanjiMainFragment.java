/*
 * Drives the start screen that leads to the old-phone send, new-phone receive and featured-app
 * pages, putting each behind a permission round trip. A tap first passes two one-shot checks kept
 * as SettingSPUtils flags: a brand-specific installed-packages prompt and a per-type explanation
 * dialog. Once both flags are spent, the tap starts the Permissions activity with the needed
 * permission array and request code 10000, 10001 or 10002. onActivityResult maps each code back to
 * its page on RESULT_OK, or to AcccessPermissionFragment or a settings dialog on refusal;
 * initViews must run first because it creates the titleBar used elsewhere.
 */
package com.lorvidor.huanji.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.common.AcccessPermissionFragment;
import com.lorvidor.huanji.fragment.common.Permissions;
import com.lorvidor.huanji.install.InstallUtil;
import com.lorvidor.main.MainActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.LogUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.ActivityUtils;

@SuppressLint("NonConstantResourceId")
@Page(anim = CoreAnim.none, name = "蜜柚换机助手")
public class HuanjiMainFragment extends BaseFragment {
    /**
     * These view fields are assigned by HuanjiMainFragment_ViewBinding and set back to null by its
     * unbind, so they are only usable between the two.
     */
    @BindView(R.id.oldPhoneBtn)
    public ShadowTextView mOldPhoneBtn;
    @BindView(R.id.newPhoneBtn)
    public ShadowTextView mNewPhoneBtn;
    @BindView(R.id.newAppText)
    public TextView mNewAppText;
    @BindView(R.id.versionText)
    public TextView mVersionText;

    @BindView(R.id.phoneId)
    public TextView mPhoneIdText;


    /**
     * The first taps may be consumed by either one-shot check; only when both flags are spent does
     * Permissions start with OPhoneSendFragment.permissions under code 10000, which
     * onActivityResult maps to OPhoneSendFragment.
     */
    private void requestOldPhonePermissions(View view) {
        if (this.checkInstalledPackagesPermission()) {
            return;
        }
        if (this.checkPermissionRequest(0)) {
            return;
        }
        Intent intent_old = new Intent(getContext(), Permissions.class);
        Bundle bundle_old = new Bundle();
        bundle_old.putStringArray("APP_PERMISSIONS", OPhoneSendFragment.permissions);
        intent_old.putExtras(bundle_old);
        startActivityForResult(intent_old, 10000);
    }

    /**
     * Same flow as requestOldPhonePermissions but for type 1, using NPhoneRecvFragment.PERMISSIONS
     * and code 10001.
     */
    private void requestNewPhonePermissions(View view) {
        if (this.checkInstalledPackagesPermission()) {
            return;
        }
        if (this.checkPermissionRequest(1)) {
            return;
        }
        Intent intent_old = new Intent(getContext(), Permissions.class);
        Bundle bundle_old = new Bundle();
        String[] permissions = NPhoneRecvFragment.PERMISSIONS;
        bundle_old.putStringArray("APP_PERMISSIONS", permissions);
        intent_old.putExtras(bundle_old);
        startActivityForResult(intent_old, 10001);
    }

    private void openNewAppGuide(View view) {
        openPage(AppRCodeFragment.class);
    }

    /**
     * Called from the handler built in showPermissionDialog and repeats the launch the click
     * handler skipped, so the first showing still ends in the same request code; a type other than
     * 0 or 1 starts nothing.
     */
    private void onPermissionDialogAction(int permission_type, MaterialDialog dialog, DialogAction dialogAction) {
        if (permission_type == 0) {
            Intent intent_old = new Intent(getContext(), Permissions.class);
            Bundle bundle_old = new Bundle();
            bundle_old.putStringArray("APP_PERMISSIONS", OPhoneSendFragment.permissions);
            intent_old.putExtras(bundle_old);
            startActivityForResult(intent_old, 10000);
        } else if (permission_type == 1) {
            Intent intent_old = new Intent(getContext(), Permissions.class);
            Bundle bundle_old = new Bundle();
            bundle_old.putStringArray("APP_PERMISSIONS", NPhoneRecvFragment.PERMISSIONS);
            intent_old.putExtras(bundle_old);
            startActivityForResult(intent_old, 10001);
        }
    }

    /**
     * Empty handler given to the dialog builder next to the "取消" label, so that choice triggers
     * nothing in this class.
     */
    public static void ignoreDialogAction(MaterialDialog dialog, DialogAction which) {
    }

    /**
     * Opens the system details page for this app's own package so refused permissions can be
     * granted by hand.
     */
    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * AndroidUtil's brand check picks the route: when it is true, TopAppFragment.PERMISSIONS are
     * requested first under code 10002; otherwise TopAppFragment opens at once.
     */
    private void onTopAppClick(View view) {
        if (this.checkInstalledPackagesPermission()) {
            return;
        }


        if (AndroidUtil.isHuaweiBrand()) {
            Intent intent_top = new Intent(getContext(), Permissions.class);
            Bundle bundle_top = new Bundle();
            String[] top_permissions = TopAppFragment.PERMISSIONS;
            bundle_top.putStringArray("APP_PERMISSIONS", top_permissions);
            intent_top.putExtras(bundle_top);
            startActivityForResult(intent_top, 10002);
        } else openPage(TopAppFragment.class);

    }

    /**
     * Created in initViews; onResume, initTitleBar and showFeaturedEntry dereference it, so it is
     * null until then.
     */
    public TitleBar titleBar = null;

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_main_app;
    }

    @Override
    public void initViews() {
        // Version and PID texts show only when the host package name equals one fixed value; a
        // null activity counts as a mismatch and hides them.
        if (!"com.pomelo.huanji".equals(getActivity() != null ? getActivity().getPackageName() : "")) {
            mVersionText.setVisibility(View.GONE);
            mPhoneIdText.setVisibility(View.GONE);

        } else {
            mVersionText.setVisibility(View.VISIBLE);
            mPhoneIdText.setVisibility(View.VISIBLE);
        }

        titleBar = super.createDefaultTitleBar();
        titleBar.t(R.string.app_name);
        titleBar.o(null);
        initTitleBar();

        // Two calls in a row: on first run with an expired TopApp, (false, 0) attaches the "精选"
        // action and (true, 500) schedules MainActivity with type 0 after 500 ms.
        showFeaturedEntry(false, 0);

        mVersionText.setText(util.getAppVersionName());

        mPhoneIdText.setText("PID:" + Constants.phoneId);
        mOldPhoneBtn.setOnClickListener((v) -> requestOldPhonePermissions(v));
        mNewPhoneBtn.setOnClickListener((v) -> requestNewPhonePermissions(v));
        mNewAppText.setText("为另一台手机安装" + getResources().getString(R.string.app_name) + " >>");
        mNewAppText.setOnClickListener((v) -> openNewAppGuide(v));

        showFeaturedEntry(true, 500);


    }

    /**
     * One-shot prompt: only when AndroidUtil's brand check is true and "doGetInstalledPackages" is
     * still true (its default), it marks "getInstalledPackages", clears the trigger and starts
     * Permissions without extras. It then returns true so the caller drops the current tap; later
     * calls return false.
     */
    public boolean checkInstalledPackagesPermission() {
        if (!AndroidUtil.isHuaweiBrand()) {
            return false;
        }
        if (SettingSPUtils.getSettings().getBoolean("doGetInstalledPackages", true)) {
            SettingSPUtils.getSettings().putBoolean("getInstalledPackages", true);
            SettingSPUtils.getSettings().putBoolean("doGetInstalledPackages", false);
            startActivity(new Intent(getContext(), Permissions.class));
            return true;
        }
        return false;
    }

    /**
     * The key is "doGetPermission" plus the type, e.g. "doGetPermission1". The first call shows
     * the dialog, clears the flag whether or not the dialog could appear, and returns true; later
     * calls return false so the caller launches Permissions itself.
     */
    public boolean checkPermissionRequest(int permission_type) {
        if (SettingSPUtils.getSettings().getBoolean("doGetPermission" + permission_type, true)) {
            showPermissionDialog(permission_type);
            SettingSPUtils.getSettings().putBoolean("doGetPermission" + permission_type, false);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK looks for the denied permissions under
        // "APP_PERMISSIONS" in the returned extras. If none come back, the permission page opens
        // without arguments.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                openPage(OPhoneSendFragment.class);
            } else {
                String[] denyPermissions;
                Bundle bundle = data != null ? data.getExtras() : null;
                // The denied array is forwarded tagged with type 0; the return skips the bare
                // openPage fallback below.
                if (bundle != null && (denyPermissions = bundle.getStringArray("APP_PERMISSIONS")) != null) {
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    args.putStringArray("APP_PERMISSIONS", denyPermissions);
                    openPageWithArg(AcccessPermissionFragment.class, "APP_PERMISSIONS", args);
                    return;
                }
                openPage(AcccessPermissionFragment.class);
            }
        }
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                openPage(NPhoneRecvFragment.class);
            } else {
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    String[] denyPermissions = bundle.getStringArray("APP_PERMISSIONS");
                    if (denyPermissions != null) {
                        Bundle args = new Bundle();
                        args.putInt("type", 1);
                        args.putStringArray("APP_PERMISSIONS", denyPermissions);
                        openPageWithArg(AcccessPermissionFragment.class, "APP_PERMISSIONS", args);
                        return;
                    }
                }
                openPage(AcccessPermissionFragment.class);
            }
        }
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                openPage(TopAppFragment.class);
            } else {
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    String[] denyPermissions = bundle.getStringArray("APP_PERMISSIONS");
                    if (denyPermissions != null) {
                        String hint = "";
                        // Names are matched by position: a hit at index i of
                        // TopAppFragment.PERMISSIONS takes OPhoneSendFragment.permissionNames[i].
                        // Example: with PERMISSIONS {A, B} and only B denied, hint becomes
                        // permissionNames[1] + "\n"; with no match the hint stays empty.
                        for (int i = 0; i < TopAppFragment.PERMISSIONS.length; i++) {
                            String top_permission_object = TopAppFragment.PERMISSIONS[i];
                            String top_permission_name= OPhoneSendFragment.permissionNames[i];
                            for (String permission_deniedS : denyPermissions) {
                                if (top_permission_object.equals(permission_deniedS)) {
                                    hint = hint + top_permission_name + "\n";
                                }
                            }
                        }
                        showDeniedPermissionsDialog(hint);
                        return;
                    }
                }
                // Without a returned array, a fixed two-entry list is shown instead.
                showDeniedPermissionsDialog("【设备信息权限】\n【文件存储权限】");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TopApp topApp = TopApp.getInstance();
        // When a TopApp exists and isWithinKeepTime() is false, Constants.saveUser is called with
        // zeros, an empty string and InstallUtil.modeNormal before userId is read.
        if (topApp != null && !topApp.isWithinKeepTime()) {
            Constants.saveUser(0, 0, "", InstallUtil.modeNormal);
        }
        // titleBar.s gets true only for a positive Constants.userId; zero or negative passes
        // false.
        if (Constants.userId > 0) {
            this.titleBar.s(true);
        } else {
            this.titleBar.s(false);
        }
        // Refreshed on each resume, not only in initViews, so the text follows the current
        // Constants.phoneId.
        mPhoneIdText.setText("PID:" + Constants.phoneId);

    }


    /**
     * Type 0 gets the send text and type 1 the receive text; any other type leaves it empty.
     * Nothing is shown without a context, and the handler built here calls
     * onPermissionDialogAction with the same type.
     */
    public void showPermissionDialog(int permission_type) {
        String hint = "";
        if (permission_type == 0) {
            hint = "您好，旧机发送功能，需要您授权,\n“读取设备信息权限”：获取设备识别码用于设备连接、标识判断服务，\n“读取文件存储权限”：读取图片和音乐文件内容用于对应文件的发送服务，\n“通话记录权限”：读取通话记录用于对应信息的发送服务，\n“联系人权限”:读取联系人用于对应信息的发送服务，\n“短信权限”：读取短信/彩信内容用于对应信息的发送服务，\n“摄像头权限”：调用摄像头用于扫描新机二维码服务。\n以上权限将在您点击“继续”按钮后弹出相应的权限授权弹窗。";
        } else if (permission_type == 1) {
            hint = "您好，新机接收功能，需要您授权,\n“设备信息权限”：获取设备识别码用于设备连接、标识判断服务，\n“文件存储权限”：写入图片和音乐文件内容用于对应文件的接收服务，\n“通话记录权限”：写入通话记录用于对应信息的接收服务，\n“联系人权限”:写入联系人用于对应信息的接收服务，\n“短信权限”:写入短信/彩信内容用于对应信息的接收服务。\n以上权限将在您点击“继续”按钮后弹出相应的权限授权弹窗。";
        }
        if (getContext() == null) {
            return;
        }
        int finalPermission_type = permission_type;
        (new com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog.Builder(this.getContext()))
                .v("权限提示")
                .g(hint)
                .s("继续")
                .p((dialog, which) -> this.onPermissionDialogAction(finalPermission_type, dialog, which))
                .n("取消")
                .l(Color.GRAY)
                .o(HuanjiMainFragment::ignoreDialogAction).t();
    }

    /**
     * Returns quietly without an attached activity; the passed names are appended under a fixed
     * heading, and the only handler opens openAppSettings.
     */
    public void showDeniedPermissionsDialog(String permissions) {

        if (getActivity() == null) {
            return;
        }
        (new com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog.Builder(this.getActivity())).v("权限提示").c(false).g("您好，下列权限需要您的授权：\n" + permissions).s("去授权").p((dialog, which) -> this.openAppSettings(dialog, which)).t();
    }


    /**
     * Acts only on first run with a TopApp whose keep time has passed. With immediate and a
     * positive delay it re-enters as (true, 0) after delayMillis. With immediate and no delay it
     * starts MainActivity with type 0. Otherwise it hands the title bar a "精选" TextAction that
     * re-enters as (true, 0).
     */
    public void showFeaturedEntry(boolean immediate, int delayMillis) {
        if (!Constants.isFirstRun)
            return;
        LogUtil.logMessage("显示精选入口");
        TopApp topApp = TopApp.getInstance();
        if (topApp != null && !topApp.isWithinKeepTime()) {
            if (immediate && delayMillis > 0) {
                XUtil.b().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeaturedEntry(true, 0);
                    }
                }, (long) delayMillis);
            } else if (immediate && delayMillis <= 0) {
                ActivityUtils.startActivity(MainActivity.class, "type", 0);
            } else {
                titleBar.a(new TitleBar.TextAction("精选") {

                    @Override
                    public void a(View view) {
                        showFeaturedEntry(true, 0);
                    }
                });
            }
        }

    }

    /**
     * The listener passed here routes to onTopAppClick.
     */
    public void initTitleBar() {
        this.titleBar.q( "精品");
        this.titleBar.n( view -> {
            onTopAppClick(view);
        });

    }
}
