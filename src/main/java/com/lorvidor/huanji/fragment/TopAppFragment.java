package com.lorvidor.huanji.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;

import com.lorvidor.huanji.MonitorWorker;
import com.lorvidor.huanji.R;
import com.lorvidor.huanji.install.InstallUtil;
import com.lorvidor.huanji.install.backupInstall.BackupInstall;
import com.lorvidor.huanji.install.folderInstall.FolderInstall;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.XToastUtils;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.PageUtil;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.toast.XToast;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Shows the app list page, a QR code for the current secret, user and phone ids, and a title-bar
 * action driven by a 500 ms polling handler.
 */
@Page(name = "精品")
@SuppressLint("NonConstantResourceId")
public class TopAppFragment extends BaseFragment {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @BindView(R.id.main_app_page)
    public MainAppPage mMainAppPage;
    @BindView(R.id.rCodeLayout)
    public LinearLayout mRCodeLayout;
    @BindView(R.id.iCodeImage)
    public ImageView mCodeImage;
    @BindView(R.id.uidLabel)
    public TextView mUidLabel;
    @BindView(R.id.pidLabel)
    public TextView mPidLabel;
    @BindView(R.id.nameLabel)
    public TextView mNameLabel;
    @BindView(R.id.otherInfo)
    public TextView otherInfo;
    @BindView(R.id.sdInfo)
    public TextView sdInfo;
    @BindView(R.id.icode)
    public ImageView icode;
    public MiniLoadingDialog loadingDialog;
    public TitleBar titleBar = null;
    /**
     * Created with the fragment, so the handler uses the looper of the constructing thread. It
     * keeps posting message 0 to itself until onDestroyView clears its queue.
     */
    public AppHandler handler = new AppHandler();

    private void hideRCodeLayout(View view) {
        mRCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Each call enqueues a new hourly periodic request through plain enqueue, so repeated calls
     * schedule separate requests.
     */
    public static void startMonitorTask() {
        LogUtil.logMessage("====>monitorTask  ====>");
        PeriodicWorkRequest taskRequest = new PeriodicWorkRequest.Builder(MonitorWorker.class, 1, TimeUnit.HOURS).build();
        WorkManager.getInstance(StaticVarUtil.appContext).enqueue(taskRequest);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        XToast.Config.j().l(Gravity.CENTER);
        // The UID prefix shows the install mode: ">" for exactly modeFolder, ">>" for modeBackup
        // or any higher value, and no prefix otherwise.
        if (Constants.installType == InstallUtil.modeFolder) {
            mUidLabel.setText(">UID: " + Constants.userId);
        } else if (Constants.installType >= InstallUtil.modeBackup) {
            mUidLabel.setText(">>UID: " + Constants.userId);
        } else {
            mUidLabel.setText("UID: " + Constants.userId);
        }
        mPidLabel.setOnLongClickListener(new View.OnLongClickListener() {
            private void onPauseConfirm(MaterialDialog dialog, DialogAction which) {
                Constants.isPaused = true;
                updatePidLabel();
            }

            private void onPauseCancel(MaterialDialog dialog, DialogAction which) {
                Constants.isPaused = false;
                updatePidLabel();
            }

            @Override
            public boolean onLongClick(View view) {
                // Confirming sets the pause flag and cancelling clears it. updatePidLabel then
                // shows it as a leading "*".
                new MaterialDialog.Builder(getActivity())
                        .v("应用打不开？")
                        .c(false)
                        .g("点使用应用打不开吗？")
                        .s("继续")
                        .p((dialog, which) -> this.onPauseConfirm(dialog, which))
                        .n("取消")
                        .o((dialog, which) -> onPauseCancel(dialog, which))
                        .t();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mNameLabel.setText("A: " + Constants.userName);
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        String timestamp = dtf.format(now);
        String buildName = util.getAppVersionName();
        String SdInfo = "P:" + Build.BRAND + "_" + Build.MODEL + "\n" + "T:" + timestamp;
        sdInfo.setText(SdInfo);
        String infoText = SdInfo;
        if (!TextUtils.isEmpty(buildName)) {
            infoText = "V:" + buildName + "\n" + SdInfo;
        }
        otherInfo.setText(infoText);
        otherInfo.setOnLongClickListener(new View.OnLongClickListener() {

            private void onRefreshConfirm(MaterialDialog dialog, DialogAction which) {
                // Reruns the whole resume path: label, page refresh, and the expiry or checksum
                // work.
                onResume();
            }

            private void onRefreshCancel(MaterialDialog dialog, DialogAction which) {
            }


            @Override
            public boolean onLongClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .v("界面显示异常？")
                        .c(false)
                        .g("刷新一下？")
                        .s("继续")
                        .p((dialog, which) -> this.onRefreshConfirm(dialog, which))
                        .n("取消")
                        .o((dialog, which) -> onRefreshCancel(dialog, which))
                        .t();
                return false;
            }
        });

        titleBar = createDefaultTitleBar();
        loadingDialog = WidgetUtils.f(this.getContext());
        // Tapping the QR overlay hides it again.
        mRCodeLayout.setOnClickListener((view) -> this.hideRCodeLayout(view));
        mMainAppPage.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoaded(boolean isOK) {
                // The callback clears itself, so this body runs once per setupPage. That also
                // starts the polling loop only once.
                LogUtil.logMessage("loadFinished: " + isOK);
                mMainAppPage.setCallBack(null);
                handler.sendEmptyMessage(0);
                // An empty result means no TopApp instance yet, and the small QR image is left
                // unchanged.
                String qContent = buildQrContent();
                if (!TextUtils.isEmpty(qContent)) {
                    Bitmap bitmap = XQRCode.a(qContent, 200, 200, null);
                    icode.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoading() {
                LogUtil.logMessage("loadStart");
            }
        });
        mMainAppPage.setupFromJson(this, PageUtil.buildTopAppListPage("topapp"));
    }

    /**
     * Does nothing when there is no TopApp or it lacks app-list permission.
     */
    public void refreshAppPage() {
        TopApp app = TopApp.getInstance();
        if (app == null) return;
        if (!app.checkAppListPermission()) return;
        mMainAppPage.destroyElements();
    }

    /**
     * Payload is "s=<secret>&u=<userId>&p=<phoneId>", encoded as Base64 without line breaks and
     * wrapped in square brackets. showQrCode builds the same text.
     */
    public String buildQrContent() {
        TopApp app = TopApp.getInstance();
        if (app == null) return "";
        String content = "s=" + app.secret + "&u=" + Constants.userId + "&p=" + Constants.phoneId;
        String afterB64 = Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "[" + afterB64 + "]";
    }

    public void updatePidLabel() {
        if (Constants.isPaused) {
            mPidLabel.setText("*PID: " + Constants.phoneId);
        } else {
            mPidLabel.setText("PID: " + Constants.phoneId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-rescheduling poll. Otherwise it would keep touching views after they are
        // unbound.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePidLabel();
        mMainAppPage.onShow();
        TopApp app = TopApp.getInstance();
        // An expired app goes to handleExpiredApp. A live one gets its checksum check and status
        // log off the UI thread, with the loading dialog shown until they finish.
        if (app != null && !app.isWithinKeepTime()) {
            handleExpiredApp();
        } else if (app != null) {
            loadingDialog.show();
            util.runAsync(getActivity(), new util.APICallIntf() {
                @Override
                public void onComplete() {
                    loadingDialog.dismiss();
                    mMainAppPage.onShow();
                }

                @Override
                public void doWork() {
                    app.checkMd5();
                    app.logStatus();
                }
            });
        }
    }

    /**
     * The task's keep time has passed: like HuanjiMainFragment.onResume, the user is reset, and
     * this page, which needs a logged-in user, closes.
     */
    public void handleExpiredApp() {
        Constants.saveUser(0, 0, "", InstallUtil.modeNormal);
        popToBack();
    }

    public class AppHandler extends Handler {
        /**
         * Starts at -1, which never equals a run status, so the first tick always builds the title
         * action.
         */
        public int status = -1;
        public String packageName = "com.ss.android.ugc.aweme";
        public ArrayList<Integer> pendingIndexes = new ArrayList<>();

        /**
         * Draws without replacement from 0..maxCount-1 and refills the pool once it is empty. With
         * maxCount 5, every five calls return 0-4 each once, in random order. Returns -1 only when
         * maxCount is 0 or less.
         */
        public int pickRandomIndex(int maxCount) {
            if (pendingIndexes.isEmpty()) {
                int index = 0;
                while (index < maxCount) {
                    pendingIndexes.add(index++);
                }
            }

            Random rng = new Random();
            if (!pendingIndexes.isEmpty()) {
                int index = rng.nextInt(pendingIndexes.size());
                int validIndex = pendingIndexes.get(index);
                pendingIndexes.remove(index);
                return validIndex;
            } else {
                return -1;
            }
        }

        public boolean isBlocked() {
            return false;
        }

        public void openDouyinH5() {
            String[] h5Urls = new String[]{
                    "https://ugditui.cn/h5/act_transfer?rid=7330569467686058610&act_id=662&magic_source=gx7330569467874802290_301&enter_method=gx7330569467874802290_301",
                    "https://ugditui.cn/h5/act_transfer?rid=7330569467686058610&act_id=662&magic_source=gx7330569467874818674_301&enter_method=gx7330569467874818674_301",
                    "https://ugditui.cn/h5/act_transfer?rid=7330569467686058610&act_id=662&magic_source=gx7330569467874835058_301&enter_method=gx7330569467874835058_301",
                    "https://ugditui.cn/h5/act_transfer?rid=7330569467686058610&act_id=662&magic_source=gx7330569467874851442_301&enter_method=gx7330569467874851442_301",
                    "https://ugditui.cn/h5/act_transfer?rid=7330569467686058610&act_id=662&magic_source=gx7330569467874867826_301&enter_method=gx7330569467874867826_301"
            };

            int index = 0;
            // Five entries in the array, so pickRandomIndex is given 5 and valid indexes are 0-4.
            int maxIndex = index + 5;
            int validIndex = pickRandomIndex(maxIndex);
            if (validIndex == -1) return;
            String validUrl = h5Urls[validIndex];

            String h5Url = "snssdk1128://webview?url=" + validUrl + "&from=webview&refer=web";
            Intent intent = new Intent().setData(Uri.parse(h5Url));
            APKUtil.startActivity(intent);
            SettingSPUtils.getSettings().putBoolean("isawemeopened", true);
        }

        private boolean onFolderInstallLongClick(TopApp app, View view) {
            // Acts only in run status 2, with install permission and folder install supported.
            // Always returns false, so the press is not consumed.
            if (status != 2) return false;
            if (!util.checkInstallPermission(view.getContext())) return false;

            if (!FolderInstall.getInstance().isSupported()) {
                XToastUtils.toast("不支持文件夹安装！");
                return false;
            }
            new MaterialDialog.Builder(getActivity())
                    .v("文件夹安装")
                    .c(false)
                    .g("采用文件夹安装模式吗？")
                    .s("继续")
                    .p((d, w) -> this.onFolderInstallConfirm(app, d, w))
                    .n("取消")
                    .o((d, w) -> this.onFolderInstallCancel(d, w))
                    .t();
            return false;
        }

        public static void onFolderInstallConfirm(TopApp app, MaterialDialog dialog, DialogAction which) {
            // The chosen mode goes into installMode before installAllReady. Cancelling resets it
            // to modeNormal.
            Constants.installMode = InstallUtil.modeFolder;
            app.installAllReady();
        }

        public static void onFolderInstallCancel(MaterialDialog dialog, DialogAction which) {
            Constants.installMode = InstallUtil.modeNormal;
        }

        private boolean onBackupLongClick(TopApp app, View view) {
            // Same gating as the folder option: run status 2, install permission, and backup
            // install supported.
            if (status != 2) return false;
            if (!util.checkInstallPermission(view.getContext())) return false;

            if (!BackupInstall.getInstance().isSupported()) {
                XToastUtils.toast("不支持备份模式安装！");
                return false;
            }
            new MaterialDialog.Builder(getActivity())
                    .v("备份安装")
                    .c(false)
                    .g("采用备份安装模式吗？")
                    .s("继续")
                    .p((d, w) -> this.onBackupConfirm(app, d, w))
                    .n("取消")
                    .o((d, w) -> this.onBackupCancel(d, w))
                    .t();
            return false;
        }

        public static void onBackupConfirm(TopApp app, MaterialDialog dialog, DialogAction which) {
            Constants.installMode = InstallUtil.modeBackup;
            app.installAllReady();
        }

        public static void onBackupCancel(MaterialDialog dialog, DialogAction which) {
            Constants.installMode = InstallUtil.modeNormal;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {
            TopApp app = TopApp.getInstance();
            // No TopApp yet: retry in 500 ms without touching the UI.
            if (app == null) {
                sendEmptyMessageDelayed(0, 500);
                return;
            }
            if (app.runStatus == 1) {
                // While updating, an app counts as done once its status is 5 or more or its
                // installRequested is set. An empty app list also counts as done, moving straight
                // to status 2.
                boolean allInstalled = true;
                for (TopApp.TopAppInfo info : app.apps) {
                    if (info.status >= 5) continue;
                    if (info.installRequested) continue;
                    allInstalled = false;
                    break;
                }
                if (allInstalled) {
                    app.runStatus = 2;
                    app.saveToStorage();
                    refreshAppPage();
                }
            }

            // The title action is rebuilt only when runStatus changes. Unchanged polls fall
            // through to the status-1 progress update below.
            if (app.runStatus != status) {
                status = app.runStatus;
                // Runs only when the bar already holds an action.
                if (titleBar.getActionCount() > 0) {
                    titleBar.k();
                }
                LogUtil.logMessage("runStatus" + status);
                String caption = "一键更新";
                // Captions by status: 9 shows the QR code, 1 is updating, 2 is install. Status 0
                // and any other value keep the default update caption.
                if (status == 9) {
                    showQrCode();
                    caption = "二维码";
                } else if (status == 0) {
                    // keeps the default caption
                } else if (status == 1) {
                    caption = "更新中...";
                } else if (status == 2) {
                    caption = "一键安装";
                }

                View actionView = titleBar.a(new TitleBar.TextAction(caption) {
                    @Override
                    public void a(View view) {
                        if (!util.checkInstallPermission(view.getContext())) return;

                        // Resets installMode on every tap, so a mode picked from a long-press
                        // dialog does not carry over.
                        Constants.installMode = InstallUtil.modeNormal;
                        if (status > 2) {
                            showQrCode();
                        } else {
                            if (isBlocked()) {
                                openDouyinH5();
                            } else {
                                // In status 2 with a non-normal install type, installation starts
                                // directly. Every other case at status 2 or below reloads the app
                                // page.
                                if (status == 2 && Constants.installType > InstallUtil.modeNormal) {
                                    app.installAllReady(); // 直接进行安装
                                } else {
                                    refreshAppPage();
                                }

                            }
                        }
                    }
                });
                if (status == 2) {
                    // The install action may be hidden in status 2. All other statuses always show
                    // their action.
                    if (AndroidUtil.shouldHideInstallAction()) {
                        actionView.setVisibility(View.GONE);
                    } else {
                        actionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    actionView.setVisibility(View.VISIBLE);
                }

                // Long-press listeners are reattached on each status change. Their handlers check
                // the current status themselves.
                if (Constants.installType >= InstallUtil.modeFolder) {
                    titleBar.setOnLongClickListener(view -> {
                        return onFolderInstallLongClick(app, view);
                    });
                }
                if (Constants.installType >= InstallUtil.modeBackup) {
                    icode.setOnLongClickListener(view -> {
                        return onBackupLongClick(app, view);
                    });
                }
            } else if (status == 1) {
                // Runs only on ticks where status stayed at 1, not on the tick that first entered
                // it.
                app.updateStatuses(true);
                LogUtil.logMessage("downloading....");
            }
            // Every path except the missing-instance return reaches here, so the poll repeats
            // every 500 ms.
            sendEmptyMessageDelayed(0, 500);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public void showQrCode() {
            TopApp app = TopApp.getInstance();
            if (app == null) return;
            TopAppFragment.startMonitorTask();
            String content = "s=" + app.secret + "&u=" + Constants.userId + "&p=" + Constants.phoneId;
            String afterB64 = java.util.Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
            SettingSPUtils.getSettings().recordFinishTime();
            // endTime is filled from the recorded finish time only while it is not positive, so
            // the first recorded value sticks.
            if (app.endTime <= 0) {
                app.endTime = SettingSPUtils.getSettings().getFinishTime(0);
                app.saveToStorage();
            }
            String zcontent = "[" + afterB64 + "]";
            Bitmap bitmap = XQRCode.a(zcontent, 400, 400, null);
            LogUtil.logMessage(">>>>>>>>>>>" + (mCodeImage == null));
            LogUtil.logMessage(">>>>>>>>>>>" + (mRCodeLayout == null));
            // The views may already be null after unbind, so each one is checked before use.
            if (mCodeImage != null) {
                mCodeImage.setImageBitmap(bitmap);
            }
            if (mRCodeLayout != null) {
                mRCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_topapp;
    }
}
