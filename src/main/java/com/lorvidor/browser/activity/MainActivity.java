/*
 * Runs the browser's main screen. A ViewFlipper holds, for each tab in webViews, a home view (a
 * category pager), a web page view, or both, and currentWebView with currentTabIndex marks the tab
 * the bottom bar acts on. Buttons, the back key, menuHandler messages and the "search" broadcast
 * switch a tab between its two views, move through web history, and open, close or restore tabs,
 * keeping the URL bar, button icons and fullscreen flag in step. Activity results chain permission
 * requests into location, weather lookup or QR scanning, and downloads make a HEAD request for a
 * file name before a confirm dialog queues the DownloadManager job. onCreate must bind every view
 * before the first tab is built, because the tab builders read the inflater, flipper and URL bar
 * fields.
 */
package com.lorvidor.browser.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorvidor.browser.fragment.CategoryFragment;
import com.lorvidor.browser.util.AnalyzeTxtTool;
import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.BrowserDao;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.CustomWebChromeClient;
import com.lorvidor.browser.util.CustomWebView;
import com.lorvidor.browser.util.CustomWebViewClient;
import com.lorvidor.browser.util.HistoryUpdaterRunnable;
import com.lorvidor.browser.util.MelonWebView;
import com.lorvidor.browser.util.PopMenu;
import com.lorvidor.browser.util.PopWindowAddNewPage;
import com.lorvidor.browser.util.StickyLayout;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.browser.util.Util;
import com.lorvidor.main.ADAssist;
import com.lorvidor.main.R;
import com.lorvidor.main.SplashActivity;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.XToastUtils;
import com.lorvidor.huanji.fragment.ophone.CustomCaptureActivity;
import com.lorvidor.page.util.StoreAPI;
import com.talvevik.adsdk.util.NetworkUtil;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Set in onCreate and read by the nested clearers, dialogs, the tab popup constructor and the
     * web view clients, which all reach the activity through this static field.
     */
    public static MainActivity instance;
    /**
     * Holds whatever the most recent setPreviousButtonEnabled, setNextButtonEnabled or goBack call
     * wrote, so it reflects only the last of the two buttons touched.
     */
    public static boolean canNavigate;
    /**
     * Index of currentWebView inside webViews, or -1 before any tab exists; after a tab is created
     * it is recomputed with indexOf rather than assumed to be the last slot.
     */
    public static int currentTabIndex = -1;
    /**
     * Copied from the current web view's isLoading() each time updateReloadButton runs; the handle
     * button reads it to choose between stopLoading and a reload.
     */
    public boolean isLoading = false;
    public ViewFlipper webViewFlipper;
    public ProgressBar progressBar;
    public TextView forecastTempText;
    public TextView forecastWeatherText;
    public TextView forecastLocationText;
    public TextView errorMsgText;
    public LinearLayout weatherMsgLayout;
    public LinearLayout searchLayout;
    public TextView urlText;
    public ImageView codeButton;
    public ImageView handleButton;
    public ImageView showViewIcon;
    public LinearLayout boxLayout;
    public LinearLayout bottomBarLayout;
    public TextView tabNumberText;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public ImageButton homeTabButton;
    public ImageButton toolMenuButton;
    public ImageButton newTabButton;
    /**
     * Chooses the initial button state in init(), and is passed as the last flag when
     * createWebViewTab builds a new MelonWebView.
     */
    public boolean launchedFromIntent = false;
    public DownloadManager downloadManager;
    /**
     * One entry per tab, in creation order. Menu cases 13 to 15 and restoreTabsFromPopup can swap
     * this list for PopWindowAddNewPage.webViewList.
     */
    public List<MelonWebView> webViews;
    public MelonWebView currentWebView = null;
    public LayoutInflater layoutInflater = null;
    public LocationClient locationClient = null;
    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * The first value handed out is 1001. Each inflated home layout gets a fresh pager id, so
     * FragmentPagerAdapter, which tags its fragments by container id, does not mix up the pagers
     * of different tabs.
     */
    public AtomicInteger viewIdGenerator = new AtomicInteger(1000);
    public StickyLayout stickyLayout;
    public View headContentView;
    public PopMenu popMenu;
    public PopWindowAddNewPage addPagePopup;
    public RefreshDataBroadcast refreshReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; a second press within
     * 2000 ms of it ends the app.
     */
    public long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.i(this, false, 0);
        setContentView(R.layout.browser_activity_main);
        //初始化环境。
        UserPreference.init(this);
        // instance must be set before the PopMenu and tab builders below run, because several
        // helpers reach the activity through the static field.
        Constants.init(this);
        instance = this;
        canNavigate = false;
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        webViews = new ArrayList<>();
        refreshReceiver = new RefreshDataBroadcast();
        // Listens for the plain "search" action handled by RefreshDataBroadcast; onDestroy
        // unregisters it.
        registerReceiver(refreshReceiver, new IntentFilter("search"));
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        forecastTempText = findViewById(R.id.forecast_du);
        forecastWeatherText = findViewById(R.id.forecast_tq_kq);
        forecastLocationText = findViewById(R.id.forecast_didian);
        errorMsgText = findViewById(R.id.errorMsg);
        weatherMsgLayout = findViewById(R.id.weatherMsg);
        searchLayout = findViewById(R.id.SearchBtn);
        urlText = findViewById(R.id.UrlText);
        codeButton = findViewById(R.id.CodeBtn);
        handleButton = findViewById(R.id.HandelBtn);
        headContentView = findViewById(R.id.ll_head_content);
        webViewFlipper = findViewById(R.id.WebViewFlipper);
        progressBar = findViewById(R.id.WebViewProgress);
        showViewIcon = findViewById(R.id.ShowView);
        boxLayout = findViewById(R.id.ll_box);
        bottomBarLayout = findViewById(R.id.BottomBarLayout);
        tabNumberText = findViewById(R.id.TabNumber);
        previousButton = findViewById(R.id.PreviousBtn);
        nextButton = findViewById(R.id.NextBtn);
        homeTabButton = findViewById(R.id.HomeTabBtn);
        toolMenuButton = findViewById(R.id.ToolMenuBtn);
        newTabButton = findViewById(R.id.NewTabBtn);
        // Menu selections arrive as messages on menuHandler, keyed by msg.what.
        popMenu = new PopMenu(this, menuHandler);
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setSticky(true);
        // A ratio of exactly 0 un-hides the current tab and any other ratio hides it; after that,
        // the header scale and margins follow the same ratio.
        stickyLayout.setHeightChangeListener(new StickyLayout.OnHeightChangeListener() {
            @Override
            public void onHeightChanged(float ratio) {
                if (currentWebView != null) {
                    if (ratio == 0) {
                        currentWebView.setHidden(false);
                    } else {
                        currentWebView.setHidden(true);
                    }
                }
                adjustLayoutMargins(ratio, stickyLayout.getOriginalHeaderHeight());
            }
        });
        // Location setup sits in a try block, so a failure leaves locationClient null;
        // startLocation and the listener both check for that.
        try {
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(getApplicationContext().getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            // Scan span is 1000 ms, but the listener stops the client on its first callback, so
            // each start yields one reading.
            option.setScanSpan(1000);
            locationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the status text retries the whole permission and location flow;
        // requestLocationPermission disables the text again until a result comes back.
        errorMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        // The URL bar tag holds the page URL (set in updateUrlBar(false)) and is null on the home
        // view. A tag of 6 characters or fewer is not passed, so BrowserActivity opens without a
        // "url" extra.
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                Object url = urlText.getTag();
                if (url != null) {
                    String webUrl=(String) url;
                    if(webUrl.length()>6){
                        intent.putExtra("url",webUrl);
                    }
                }
                startActivity(intent);
            }
        });
        // Sends the camera permission list to the Permissions activity with request code 111; when
        // that returns RESULT_OK, onActivityResult starts the QR capture screen with request code
        // 113.
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Permissions.class);

                Bundle mBundle = new Bundle();
                mBundle.putStringArray("APP_PERMISSIONS", cameraPermissions);

                intent.putExtras(mBundle);

                startActivityForResult(intent, 111);
            }
        });
        // Stores whether the current page's URL is already bookmarked under the "isCollect"
        // preference just before the menu is shown. The lookup is skipped when the tab has no web
        // view.
        toolMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCollect = false;
                if (currentWebView.getWebView() != null) {
                    isCollect = BookmarksDao.isBookmarked(MainActivity.this, -1L, currentWebView.getWebView().getUrl());
                }
                UserPreference.putBoolean("isCollect", isCollect);
                popMenu.showAt(toolMenuButton);
            }
        });
        // When the tab is showing its home view, Previous flips back to that tab's web page view
        // instead of moving through history; otherwise it steps back through the web view's
        // history.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentWebView.getWebView() != null) {
                    if (currentWebView.isActive()) {
                        webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                        currentWebView.setActive(false);
                        updateUrlBar(false);
                    } else {
                        goBack();
                    }
                }
            }
        });
        // Like Previous, leaving the home view returns to the page. Previous is then enabled
        // again, and Next follows whether the page has forward history.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentWebView.getWebView() != null) {
                    if (currentWebView.isActive()) {
                        webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                        currentWebView.setActive(false);
                        updateUrlBar(false);
                        setPreviousButtonEnabled(true);
                        setNextButtonEnabled(currentWebView.getWebView().canGoForward());
                    } else {
                        goForward();
                    }
                }
            }
        });
        // The home view of a tab is built lazily: if the tab has none yet, createTabView(false)
        // attaches one to the current tab. Next stays enabled only when a web view exists to go
        // back to.
        homeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFullscreenState(true);

                View contentView = currentWebView.getContentView();
                if (contentView != null) {
                    webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(contentView));
                    currentWebView.setActive(true);
                    currentWebView.setHidden(true);
                    updateUrlBar(true);
                } else {
                    createTabView(false);
                }
                setPreviousButtonEnabled(false);
                if (currentWebView.getWebView() != null) {
                    setNextButtonEnabled(true);
                } else {
                    setNextButtonEnabled(false);
                }
            }
        });
        // Any visible popup is dismissed and replaced. The new popup receives the live tab list
        // and flipper, and later menu messages read its static copies back.
        newTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPagePopup != null && addPagePopup.isPopupShowing()) {
                    addPagePopup.dismissPopup();
                    addPagePopup = null;
                }
                addPagePopup = new PopWindowAddNewPage(instance, menuHandler, webViews, webViewFlipper, newTabButton);
            }
        });
        // Stops the page while loading. Otherwise it reloads when the web view has a non-empty URL
        // other than the bundled load-error page; in the remaining cases it loads the tab's stored
        // URL, or the "GeneralHomePage" preference with a built-in default.
        handleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    currentWebView.getWebView().stopLoading();
                } else {
                    if (currentWebView.getWebView().getUrl() != null &&
                            currentWebView.getWebView().getUrl().length() != 0 &&
                            (currentWebView.getWebView().getUrl() == null || !currentWebView.getWebView().getUrl().equals("file:///android_asset/errorpage/loaderror.html"))) {
                        currentWebView.getWebView().reload();
                    } else {
                        if (currentWebView.getUrl() != null) {
                            currentWebView.getWebView().loadUrl(currentWebView.getUrl());
                        } else {
                            currentWebView.getWebView().loadUrl(UserPreference.getString(
                                    "GeneralHomePage",
                                    "http://mads.vendor.example/browser/go/"
                            ));
                        }
                    }
                }
            }
        });
        // Flips the "isEnableFullscreen" preference, then shows the bottom bar, which also clears
        // the window fullscreen flag for now.
        showViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference.putBoolean(
                        "isEnableFullscreen",
                        !UserPreference.getBoolean("isEnableFullscreen", false)
                );
                setBottomBarVisible(true);
            }
        });
        // Starts from an empty flipper so that its children are only the tab views added below.
        webViewFlipper.removeAllViews();
        initIconDatabase();
        requestLocationPermission();
        fetchRemoteConfig();
        // A launch carrying a data URI goes through SplashActivity with request code 1, and
        // onActivityResult opens the returned "url" in a tab. The init() call for that path
        // happens there, not here.
        Intent intent = getIntent();
        if (intent.getData() != null) {
            launchedFromIntent = true;
            Intent splashAdIntent = new Intent(this, SplashActivity.class);
            splashAdIntent.putExtra("url", intent.getDataString());
            startActivityForResult(splashAdIntent, 1);
        } else {
            launchedFromIntent = false;
            // Restoring needs both the "RestoreLastPage" preference (default true) and an
            // "ExtraSavedUrl" written by onSaveInstanceState; otherwise the app starts on a fresh
            // home tab.
            boolean restored = false;
            if (UserPreference.getBoolean("RestoreLastPage", true)
                    && savedInstanceState != null) {
                String url = savedInstanceState.getString("ExtraSavedUrl");
                if (url != null) {
                    openNewTab();
                    loadUrl(url);
                    restored = true;
                }
            }
            if (!restored) {
                createTabView(true);
            } else {
                // A restored page counts as launched from an intent, so the init() below enables
                // Previous, letting the user step back to a home view.
                launchedFromIntent = true;
            }
            init();
            // When Constants asks for the nav page, the home-page URL is shown as a web page. This
            // is the same sequence as RefreshDataBroadcast: if the existing web view is still
            // loading, it only stops it; the same URL is reloaded and a different one is loaded.
            if (Constants.isShowNav()) {
                String url = UserPreference.getString("GeneralHomePage", "http://mads.vendor.example/browser/go/");
                applyFullscreenState(false);
                if (currentWebView.getWebView() == null) {
                    openNewTab();
                    loadUrl(url);
                } else {
                    currentWebView.setActive(false);
                    currentWebView.setHidden(false);
                    webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                    if (currentWebView.getWebView().isLoading()) {
                        currentWebView.getWebView().stopLoading();
                    } else {
                        if (!currentWebView.getWebView().isSameUrl(url)) {
                            loadUrl(url);
                        } else {
                            currentWebView.getWebView().reload();
                        }
                    }
                }
                setPreviousButtonEnabled(true);
            }
        }
        // Runs last so that the bottom bar visibility and per-web-view settings apply to the tabs
        // created above.
        applyFullscreenSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the icon database opened by initIconDatabase and drops the "search" receiver
        // registered in onCreate.
        WebIconDatabase.getInstance().close();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event (repeat count 0). The order is: Previous button
        // action if enabled, else close the current tab when more than one exists, else the
        // double-press exit. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
        // and 2500 ms each show the hint.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (previousButton.isEnabled()) {
                previousButton.callOnClick();
            } else if (webViews.size() > 1) {
                Toast.makeText(this, "关闭标签" + (currentTabIndex + 1), Toast.LENGTH_SHORT).show();
                closeCurrentTab();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出浏览器", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    instance.finish();
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The menu key toggles the pop-up menu after closing any tab popup; returning false keeps the
     * system options menu from opening.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (addPagePopup != null) {
            if (addPagePopup.isPopupShowing()) {
                addPagePopup.dismissPopup();
            }
        }
        if (popMenu.isMenuShowing()) {
            popMenu.dismissMenu();
        } else {
            popMenu.showAt(toolMenuButton);
        }
        return false;
    }

    /**
     * A new data URI is opened through openNewTab, which fills the current tab with a new web view
     * rather than appending a tab (createWebViewTab with -1).
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent.getData() != null) {
            if (addPagePopup != null) {
                if (addPagePopup.isPopupShowing()) {
                    addPagePopup.dismissPopup();
                }
            }
            if (null != popMenu) {
                if (popMenu.isMenuShowing()) {
                    popMenu.dismissMenu();
                }
            }
            openNewTab();
            loadUrl(intent.getDataString());
            applyFullscreenState(currentWebView.isHidden());
            setPreviousButtonEnabled(true);
            setNextButtonEnabled(false);
        }
        // Stores the new intent so that later getIntent() calls see it instead of the launch
        // intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Pause and resume reach only the current tab's web view; other tabs are paused or resumed
        // when they are closed or shown again.
        if (currentWebView != null) {
            CustomWebView webView = currentWebView.getWebView();
            if (webView != null) {
                webView.doOnPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (currentWebView != null) {
            CustomWebView webView = currentWebView.getWebView();
            if (webView != null) {
                webView.doOnResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Saves only the current page URL; onCreate turns it back into a single web tab.
        if (currentWebView != null && currentWebView.getWebView() != null) {
            out.putString("ExtraSavedUrl", currentWebView.getWebView().getUrl());
        }
        super.onSaveInstanceState(out);
    }

    /**
     * Removes both of the tab's views from the flipper, destroying the web view after its view is
     * detached. It then drops the tab and selects the last remaining tab rather than a neighbour;
     * the back key calls this only with at least two tabs, so one always remains. Example: closing
     * index 0 of 3 leaves 2 tabs and makes index 1 current.
     */
    public void closeCurrentTab() {
        if (currentWebView.getWebView() != null) {
            currentWebView.getWebView().doOnPause();
            webViewFlipper.removeViewAt(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
            currentWebView.getWebView().destroy();
        }
        if (currentWebView.getContentView() != null) {
            webViewFlipper.removeViewAt(webViewFlipper.indexOfChild(currentWebView.getContentView()));
        }
        webViews.remove(currentTabIndex);
        currentTabIndex = webViews.size() - 1;
        currentWebView = webViews.get(currentTabIndex);
        if (currentWebView.isActive()) {
            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getContentView()));
            setPreviousButtonEnabled(false);
            if (currentWebView.getWebView() != null) {
                setNextButtonEnabled(true);
            } else {
                setNextButtonEnabled(false);
            }
        } else {
            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
            setPreviousButtonEnabled(true);
        }
        updateUrlBar(currentWebView.isActive());
        applyFullscreenState(currentWebView.isHidden());
    }

    /**
     * Disables the status text and shows a locating message until the permission result arrives
     * under request code 112.
     */
    public void requestLocationPermission() {
        errorMsgText.setEnabled(false);
        errorMsgText.setText("正在定位...");
        Intent intent = new Intent(this, Permissions.class);

        Bundle mBundle = new Bundle();
        mBundle.putStringArray("APP_PERMISSIONS", locationPermissions);

        intent.putExtras(mBundle);

        startActivityForResult(intent, 112);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the SplashActivity round trip started in onCreate; its result carries
        // the URL from the launch intent.
        if (requestCode == 1) {
            launchedFromIntent = true;
            String url = data.getStringExtra("url");
            openNewTab();
            loadUrl(url);
            init();
        }
        // Permission granted starts one location fix; refused shows error type 3 and re-enables
        // the text so a tap retries.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                //取用户选择权限结果，查看是在获取定位权限，并且结果为同意
                startLocation();
            } else {
                XToastUtils.showSuccessToast("没有授予位置权限，不能获取当前位置天气！");
                showWeatherError(3);
            }
        }
        // Camera granted opens the capture screen with the custom theme under code 113; refused
        // offers a dialog whose positive action opens this app's system settings page.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CustomCaptureActivity.class);
                intent.putExtra("com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME", R.style.XQRCodeTheme_Custom);
                startActivityForResult(intent, 113);
            } else {
                new MaterialDialog.Builder(this)
                        .v("提示")
                        .g("未授予相机权限！")
                        .s("去授权")
                        .p((materialDialog, dialogAction) -> openAppSettings(materialDialog, dialogAction))
                        .n("取消")
                        .l(Color.GRAY)
                        .o((materialDialog, dialogAction) -> cancelDialog(materialDialog, dialogAction))
                        .c(true)
                        .t();
            }
        }
        // Only a successful scan is parsed; a cancelled capture is ignored.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            //处理扫描结果
            handleQrResult(data);
        }
    }

    /**
     * Opens the system details page for this package so the user can grant the camera permission
     * by hand; a new-task flag is added to the intent.
     */
    private void openAppSettings(MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        materialDialog.dismiss();
    }

    public static void cancelDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        //取消
        materialDialog.dismiss();
    }

    /**
     * Reads the capture result bundle. A null intent, null extras or result_type 2 all show the
     * same failure toast. Type 1 passes result_data through a check and, on passing, opens it
     * through loadUrl, which searches for text that is not a URL. Any other type does nothing.
     */
    public void handleQrResult(Intent data) {
        if (data == null) {
            ToastUtils.g("解析二维码失败", 1);
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            ToastUtils.g("解析二维码失败", 1);
            return;
        }
        if (bundle.getInt("result_type") == 2) {
            ToastUtils.g("解析二维码失败", 1);
        } else if (bundle.getInt("result_type") == 1) {
            String result = bundle.getString("result_data");
            System.out.println(result);
            if (!com.xuexiang.xrouter.utils.TextUtils.b(result)) {
                openNewTab();
                loadUrl(result);
                init();
            } else {
                ToastUtils.g("解析二维码失败", 1);
            }
        }
    }

    /**
     * Sets the first button state: Next starts disabled in both cases, and Previous is enabled
     * only when a web page was opened at launch.
     */
    public void init() {
        if (launchedFromIntent) {
            setPreviousButtonEnabled(true);
            setNextButtonEnabled(false);
        } else {
            setPreviousButtonEnabled(false);
            setNextButtonEnabled(false);
        }
    }

    /**
     * Type 1 means the location fix failed, 2 means the weather fetch failed, and 3 means the
     * permission was refused. Any type re-enables the text so a tap starts a new attempt.
     */
    public void showWeatherError(int type) {
        if (type == 1) {
            errorMsgText.setText("自动定位失败，点击获取天气");
        } else if (type == 2) {
            errorMsgText.setText("自动获取失败，点击获取天气");
        } else if (type == 3) {
            errorMsgText.setText("未授予位置权限，无法获取天气");
        }
        errorMsgText.setEnabled(true);
    }

    /**
     * Stores the credentials on the current tab's web view only, for the given host and realm.
     */
    public void setHttpAuthCredentials(String host, String realm, String username, String password) {
        currentWebView.getWebView().setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Item ids match the context menu built in setupWebViewListeners: 11 loads in the current tab,
     * 12 opens a new tab, 13 downloads, 14 copies, and 15 starts the stored mailto intent. Items
     * without an intent go to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item == null || item.getIntent() == null) {
            return super.onContextItemSelected(item);
        }
        Bundle bundle = item.getIntent().getExtras();
        switch (item.getItemId()) {
            case 11:
                if (bundle != null) {
                    String url = bundle.getString("ExtraIDUrl");
                    loadUrl(url);
                }
                return true;
            case 12:
                if (bundle != null) {
                    // Any argument other than -1 makes createWebViewTab append a fresh tab, so the
                    // link opens beside the current one.
                    createWebViewTab(webViews.size() - 1);
                    String url = bundle.getString("ExtraIDUrl");
                    loadUrl(url);
                }
                return true;
            case 13:
                if (bundle != null) {
                    String url = bundle.getString("ExtraIDUrl");
                    // Context-menu downloads have no user agent or disposition and a length of 0;
                    // the MIME type is guessed from the URL.
                    downloadFile(
                            url,
                            null,
                            null,
                            Util.getMimeType(url),
                            0L
                    );
                }
                return true;
            case 14:
                if (bundle != null) {
                    Util.copyToClipboard(
                            MainActivity.this,
                            bundle.getString("ExtraIDUrl"),
                            "链接已经复制到粘贴板"
                    );
                }
                return true;
            case 15:
                startActivity(item.getIntent());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onGiveUpTouchEvent(MotionEvent event) {
        // Always answers false to the sticky layout.
        return false;
    }

    /**
     * Each chosen flag starts its own helper, and most helpers spawn a further thread. The success
     * message is posted once every chosen helper has been started, which may be before their work
     * ends.
     */
    public class Clearer implements Runnable {

        public boolean clearFormDataFlag;
        public boolean clearCookiesFlag;
        public boolean clearHistoryFlag;
        public boolean clearCacheFlag;
        public boolean clearBrowserDataFlag;

        /**
         * Created with the no-argument Handler constructor, it binds to the looper of the thread
         * that builds the Clearer, so the toast is shown there.
         */
        public Handler resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(MainActivity.instance, "清除成功", Toast.LENGTH_SHORT).show();
            }
        };

        public Clearer(boolean clearHistoryFlag,
                       boolean clearFormDataFlag,
                       boolean clearCacheFlag,
                       boolean clearCookiesFlag,
                       boolean clearBrowserDataFlag) {
            this.clearHistoryFlag = clearHistoryFlag;
            this.clearFormDataFlag = clearFormDataFlag;
            this.clearCacheFlag = clearCacheFlag;
            this.clearCookiesFlag = clearCookiesFlag;
            this.clearBrowserDataFlag = clearBrowserDataFlag;
            new Thread(this).start();
        }

        @Override
        public void run() {
            if (clearHistoryFlag) {
                clearHistory();
            }
            if (clearFormDataFlag) {
                clearFormData();
            }
            if (clearCacheFlag) {
                clearCache();
            }
            if (clearCookiesFlag) {
                clearCookies();
            }
            if (clearBrowserDataFlag) {
                clearBrowserData();
            }

            resultHandler.sendEmptyMessage(0);
        }
    }

    public class CookiesClearer implements Runnable {

        public CookiesClearer() {
            new Thread(this).start();
        }

        /**
         * Removes every cookie through CookieManager on a background thread.
         */
        @Override
        public void run() {
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
        }

    }

    public class HistoryClearer implements Runnable {

        public Context context;

        public HistoryClearer(Context context) {
            this.context = context;
            new Thread(this).start();
        }

        /**
         * Clears stored records through BookmarksDao off the UI thread, then hops to the UI
         * thread, because WebView methods such as clearHistory must run there.
         */
        @Override
        public void run() {
            BookmarksDao.clearRecords(context, true, false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MelonWebView melonWebView : webViews) {
                        WebView webView = melonWebView.getWebView();
                        if (webView != null) {
                            webView.clearHistory();
                        }
                    }
                }
            });
        }
    }

    public class FormDataClearer implements Runnable {

        public FormDataClearer() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            // Only the hop back to the UI thread happens here; clearFormData runs on every tab
            // that has a web view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MelonWebView melonWebView : webViews) {
                        WebView webView = melonWebView.getWebView();
                        if (webView != null) {
                            webView.clearFormData();
                        }
                    }
                }
            });
        }
    }

    public class CacheClearer implements Runnable {

        public CacheClearer() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            // Passing true to clearCache also deletes the disk cache files, not just the in-memory
            // cache.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MelonWebView melonWebView : webViews) {
                        WebView webView = melonWebView.getWebView();
                        if (webView != null) {
                            webView.clearCache(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 广播接收器,接受网络搜索搜索广播
     */
    public class RefreshDataBroadcast extends BroadcastReceiver {

        /**
         * Handles "search" broadcasts carrying a "url" extra. It leaves fullscreen, shows the
         * current tab's web page view (creating one if needed), then stops a load in progress,
         * reloads the same URL, or loads a different one. When a load is stopped, the new URL is
         * not loaded.
         */
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent != null) {
                if (paramIntent.getAction().equals("search")) {
                    String url = paramIntent.getStringExtra("url");
                    applyFullscreenState(false);
                    if (currentWebView.getWebView() == null) {
                        openNewTab();
                        loadUrl(url);
                    } else {
                        currentWebView.setActive(false);
                        currentWebView.setHidden(false);
                        webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                        if (currentWebView.getWebView().isLoading()) {
                            currentWebView.getWebView().stopLoading();
                        } else {
                            if (!currentWebView.getWebView().isSameUrl(url)) {
                                loadUrl(url);
                            } else {
                                currentWebView.getWebView().reload();
                            }
                        }
                    }
                    setPreviousButtonEnabled(true);
                }
            }
        }
    }

    /**
     * Converts the system brightness setting (0 to 255, read with 255 as the default) to the
     * window's 0 to 1 scale. Example: 128 gives about 0.50. A value of 0 falls outside the
     * accepted range, so the window keeps its previous brightness.
     */
    public void applyScreenBrightness() {
        int brightnessValue = Settings.System.getInt(getContentResolver(), "screen_brightness", 255);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        float f0 = brightnessValue / 255.0F;
        if (f0 > 0.0F && f0 <= 1.0F) {
            localLayoutParams.screenBrightness = f0;
        }
        getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Receives menu choices by msg.what; the handling of each value is shown in its case.
     */
    public Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    Intent intent = new Intent(instance, BookmarksHistoryActivity.class);
                    startActivity(intent);
                    break;
                // Does nothing on the home view or for a page that is already bookmarked, and
                // leaves the menu open in those cases. Otherwise it saves the title and URL with
                // the same -1 value used for the lookup.
                case 5:
                    if (currentWebView.isActive())
                        return;
                    if (BookmarksDao.isBookmarked(MainActivity.this, -1L, currentWebView.getWebView().getUrl()))
                        return;
                    if (currentWebView != null && currentWebView.getWebView().getUrl() != null) {
                        BookmarksDao.addBookmark(
                                MainActivity.this,
                                -1L,
                                currentWebView.getWebView().getTitle(),
                                currentWebView.getWebView().getUrl(),
                                true
                        );
                        Toast.makeText(MainActivity.instance, "添加收藏成功", Toast.LENGTH_SHORT).show();
                        popMenu.dismissMenu();
                    }
                    break;
                // Stops a page that is loading or reloads one that is idle; it is ignored on the
                // home view.
                case 6:
                    if (currentWebView.isActive())
                        return;
                    if (currentWebView.getWebView().isLoading()) {
                        currentWebView.getWebView().stopLoading();
                    } else {
                        currentWebView.getWebView().reload();
                    }
                    popMenu.dismissMenu();
                    break;
                // Shares the page title and URL joined with no separator as plain text through the
                // system chooser.
                case 7:
                    if (currentWebView.isActive()) {
                        return;
                    }
                    if (currentWebView != null && currentWebView.getWebView().getUrl() != null) {
                        Intent intent2 = new Intent(Intent.ACTION_SEND);
                        intent2.setType("text/plain");
                        intent2.putExtra(
                                Intent.EXTRA_TEXT,
                                currentWebView.getWebView().getTitle() + currentWebView.getWebView().getUrl()
                        );
                        startActivity(Intent.createChooser(intent2, getTitle()));
                        popMenu.dismissMenu();
                    }
                    break;
                case 8:
                    Intent intent3 = new Intent(instance, DownloadActivity.class);
                    startActivity(intent3);
                    break;
                case 9:
                    clearAllBrowsingData();
                    popMenu.dismissMenu();
                    break;
                case 10:
                    Intent intent6 = new Intent(instance, SettingActivity.class);
                    startActivity(intent6);
                    break;
                // finish() is overridden below to also end the process.
                case 11:
                    instance.finish();
                    break;
                // Appends a new home tab and syncs the fullscreen flag to its hidden state.
                case 12:
                    createTabView(true);
                    applyFullscreenState(currentWebView.isHidden());
                    break;
                // Cases 13 and 14 behave the same way: they adopt the popup's tab list and flipper
                // and select the last tab.
                case 13:
                    restoreTabsFromPopup();
                    applyFullscreenState(currentWebView.isHidden());
                    break;
                case 14:
                    restoreTabsFromPopup();
                    applyFullscreenState(currentWebView.isHidden());
                    break;
                // msg.obj is the chosen tab index. currentTabIndex is set before the bounds check,
                // and the check uses the list held before the popup's list is adopted. The chosen
                // tab then shows whichever of its views is active.
                case 15:
                    int index = (Integer) msg.obj;
                    currentTabIndex = index;
                    if (webViews.size() > index) {
                        List<MelonWebView> webViews = PopWindowAddNewPage.webViewList;
                        MainActivity.this.webViews = webViews;
                        ViewFlipper webViewFlipper = PopWindowAddNewPage.webViewFlipper;
                        MainActivity.this.webViewFlipper = webViewFlipper;
                        currentWebView = MainActivity.this.webViews.get(index);
                        applyFullscreenState(currentWebView.isHidden());
                        if (currentWebView.isActive()) {
                            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getContentView()));
                            setPreviousButtonEnabled(false);
                            if (currentWebView.getWebView() != null) {
                                setNextButtonEnabled(true);
                            } else {
                                setNextButtonEnabled(false);
                            }
                        } else {
                            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                            setPreviousButtonEnabled(true);
                        }
                        updateUrlBar(currentWebView.isActive());
                    }
                    break;
                // Toggles system brightness: any value below 255 is raised to 255, and 255 is
                // lowered to 85. Either change needs the write-settings permission; without it,
                // the system page for granting that permission opens and the value is left
                // unchanged.
                case 2:
                    boolean hasWritePermission;
                    if (Settings.System.getInt(getContentResolver(), "screen_brightness", 255) < 255) {
                        hasWritePermission = Settings.System.canWrite(MainActivity.this);
                        if (!hasWritePermission) {
                            Toast.makeText(MainActivity.this, "请在该设置页面勾选，才可以使用此功能", Toast.LENGTH_SHORT).show();
                            Uri localUri = Uri.parse("package:" + getPackageName());
                            Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", localUri);
                            startActivity(localIntent);
                        } else {
                            Settings.System.putInt(getContentResolver(), "screen_brightness", 255);
                        }
                    } else {
                        hasWritePermission = Settings.System.canWrite(MainActivity.this);
                        if (!hasWritePermission) {
                            Toast.makeText(MainActivity.this, "请在该设置页面勾选，才可以使用次功能", Toast.LENGTH_SHORT).show();
                            Uri localUri = Uri.parse("package:" + getPackageName());
                            Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", localUri);
                            startActivity(localIntent);
                        } else {
                            Settings.System.putInt(getContentResolver(), "screen_brightness", 85);
                        }
                    }
                    // Copies the resulting system value into this window so the change shows at
                    // once.
                    applyScreenBrightness();
                    popMenu.dismissMenu();
                    break;
            }
        }
    };

    /**
     * Acts only when the popup has left a non-empty list and a flipper. The last tab becomes
     * current and shows either its home view or its page, with buttons set to match.
     */
    public void restoreTabsFromPopup() {
        List<MelonWebView> pageList = PopWindowAddNewPage.webViewList;
        ViewFlipper pageFlipper = PopWindowAddNewPage.webViewFlipper;
        if (pageList != null && pageList.size() > 0 && pageFlipper != null) {
            currentTabIndex = pageList.size() - 1;
            webViews = pageList;
            webViewFlipper = pageFlipper;
            currentWebView = pageList.get(currentTabIndex);
            if (currentWebView.isActive()) {
                webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getContentView()));
                setPreviousButtonEnabled(false);
                if (currentWebView.getWebView() != null) {
                    setNextButtonEnabled(true);
                } else {
                    setNextButtonEnabled(false);
                }
            } else {
                webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(currentWebView.getTitleView()));
                setPreviousButtonEnabled(true);
            }
            updateUrlBar(currentWebView.isActive());
        }
    }

    /**
     * Shows the drawable built from the page favicon at the left of the URL bar, or no drawable
     * when the page has no favicon.
     */
    public void updateFavicon() {
        BitmapDrawable favicon = buildFaviconDrawable();
        if (currentWebView.getWebView().getFavicon() == null) {
            urlText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            urlText.setCompoundDrawablesWithIntrinsicBounds(favicon, null, null, null);
        }
    }

    /**
     * A true argument means home-view mode: the text and tag are cleared and the reload button is
     * hidden. A false argument shows the title (or the URL when the title is null), stores the URL
     * as the tag, and refreshes progress, Next, the reload icon and the favicon. In both cases the
     * tab count is updated first.
     */
    public void updateUrlBar(boolean b) {
        updateTabCount();
        if (b) {
            popMenu.setMenuFlag(true);
            urlText.setText("");
            urlText.setTag(null);
            urlText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            handleButton.setVisibility(View.GONE);
        } else {
            popMenu.setMenuFlag(false);
            if (currentWebView.getWebView() != null) {
                // Resumes the web view that is now shown, because the pause or resume lifecycle
                // only reaches the current tab.
                currentWebView.getWebView().doOnResume();
                if (currentWebView.getWebView().getTitle() == null) {
                    urlText.setText(currentWebView.getWebView().getUrl());
                } else {
                    urlText.setText(currentWebView.getWebView().getTitle());
                }
                urlText.setTag(currentWebView.getWebView().getUrl());
                progressBar.setProgress(currentWebView.getWebView().getProgress());
                setNextButtonEnabled(currentWebView.getWebView().canGoForward());
                updateReloadButton();
                updateFavicon();
            }
        }
    }

    /*
     * 创建一个标签视图，有新建标签和替换当前打开的空白视图两种功能
     */
    public void createTabView(boolean isNewTab) {
        // Builds a new home view. A new tab is created when none exists or isNewTab is true;
        // otherwise the view is attached to the current tab, which is then marked active and
        // hidden.
        LinearLayout webViewContentView = (LinearLayout) layoutInflater.inflate(R.layout.browser_mainview, webViewFlipper, false);
        boolean isAddList = false;
        if (currentWebView == null || isNewTab) {
            currentWebView = new MelonWebView(webViewContentView, null, null, true, true);
            isAddList = true;
        } else {
            // 替换当前打开的空白视图
            currentWebView.setContentView(webViewContentView);
            currentWebView.setActive(true);
            currentWebView.setHidden(true);
        }
        ViewPager vp_view = webViewContentView.findViewById(R.id.viewpager);
        // Each home view gets its own adapter holding a new CategoryFragment, using the activity's
        // support fragment manager.
        vp_view.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), new CategoryFragment()));

        vp_view.setId(viewIdGenerator.incrementAndGet());

        // Adds the tab to the list and its view to the flipper under a lock on the flipper object,
        // then displays that view.
        synchronized (webViewFlipper) {
            if (isAddList) {
                webViews.add(currentWebView);
            }
            webViewFlipper.addView(webViewContentView);
            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(webViewContentView));
        }
        currentTabIndex = webViews.indexOf(currentWebView);
        updateUrlBar(true);
        // Only a newly appended tab resets both buttons to disabled; a reused tab keeps its
        // current button state.
        if (isAddList) {
            setPreviousButtonEnabled(false);
            setNextButtonEnabled(false);
        }
        urlText.clearFocus();
    }

    public void openNewTab() {
        createWebViewTab(-1);
    }

    /*
     * 创建一个web视图，有新建标签和替换当前打开的空白视图两种功能
     */
    public void createWebViewTab(int paramInt) {
        // An argument of -1 reuses the current tab, if there is one, by giving it a new web view
        // and marking it not active and not hidden. Any other value always appends a new tab, and
        // the value is otherwise unused.
        View webViewContentView = layoutInflater.inflate(R.layout.browser_webview, webViewFlipper, false);
        CustomWebView webView = webViewContentView.findViewById(R.id.WebView);
        boolean isAddList = false;
        if (currentWebView == null || paramInt != -1) {
            isAddList = true;
            if (launchedFromIntent) {
                currentWebView = new MelonWebView(null, webViewContentView, webView, false, true);
            } else {
                currentWebView = new MelonWebView(null, webViewContentView, webView, false, false);
            }
        } else {
            // 替换当前打开的空白视图
            currentWebView.setWebView(webView);
            currentWebView.setTitleView(webViewContentView);
            currentWebView.setActive(false);
            currentWebView.setHidden(false);
        }
        synchronized (webViewFlipper) {
            if (paramInt != -1) {
                webViews.add(currentWebView);
                webViewFlipper.addView(webViewContentView);
            } else {
                if (isAddList) {
                    webViews.add(currentWebView);
                }
                webViewFlipper.addView(webViewContentView);
            }
            webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(webViewContentView));
        }
        currentTabIndex = webViews.indexOf(currentWebView);
        // Must run after currentWebView points at the new tab, because the listeners are attached
        // to the current web view.
        setupWebViewListeners();
        updateUrlBar(false);
        urlText.clearFocus();
    }

    /**
     * Shows or hides the bottom bar from the fullscreen preference, then lets every tab's web view
     * reapply its settings.
     */
    public void applyFullscreenSetting() {
        if (UserPreference.getBoolean("isEnableFullscreen", false)) {
            setBottomBarVisible(false);
        } else {
            setBottomBarVisible(true);
        }
        for (MelonWebView melonWebView : webViews) {
            CustomWebView customWebView = melonWebView.getWebView();
            if (customWebView != null) {
                customWebView.initSettings();
            }
        }
    }

    public void clearAllBrowsingData() {
        // Requests every kind of clearing: history, form data, cache, cookies and stored browser
        // data.
        startBrowsingDataClear(true, true, true, true, true);
    }

    /**
     * 全屏浏览设置打开时，显示网页（参数为 false）隐藏状态栏；回到主页或关闭全屏时恢复
     */
    public void applyFullscreenState(boolean paramBoolean) {
        // Example: with the preference on, applyFullscreenState(false) sets the fullscreen flag
        // and applyFullscreenState(true) clears it; with the preference off, the flag is always
        // cleared.
        if (UserPreference.getBoolean("isEnableFullscreen", false) && !paramBoolean) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    public BitmapDrawable buildFaviconDrawable() {
        // Built around the raw favicon first, so it is returned unchanged (with a null bitmap)
        // when the page has none.
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(getResources(), currentWebView.getWebView().getFavicon());
        if (currentWebView.getWebView().getFavicon() != null) {
            int i = Util.getFaviconBoxSize(this);
            int j = Util.getFaviconSize(this);
            Bitmap localBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_4444);
            Canvas localCanvas = new Canvas(localBitmap);
            // 将图标居中绘制在画布上
            int k = i / 2 - j / 2;
            int l = i / 2 + j / 2;
            localBitmapDrawable.setBounds(k, k, l, l);
            localBitmapDrawable.draw(localCanvas);
            localBitmapDrawable = new BitmapDrawable(getResources(), localBitmap);
        }
        return localBitmapDrawable;
    }

    /**
     * Hiding the bar passes false to applyFullscreenState, so the window goes fullscreen when the
     * preference is on. The show-view icon appears only while the bar is hidden, and tapping it
     * brings the bar back.
     */
    public void setBottomBarVisible(boolean paramBoolean) {
        applyFullscreenState(paramBoolean);
        if (paramBoolean) {
            showViewIcon.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);
        } else {
            showViewIcon.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the icon along with the enabled state, and writes canNavigate.
     */
    public void setPreviousButtonEnabled(boolean flag) {
        previousButton.setEnabled(flag);
        if (flag) {
            canNavigate = true;
            previousButton.setImageResource(R.drawable.browser_previous);
        } else {
            canNavigate = false;
            previousButton.setImageResource(R.drawable.browser_previous_disable);
        }
    }

    /**
     * Same pattern as the Previous button; this also overwrites the value Previous wrote to
     * canNavigate.
     */
    public void setNextButtonEnabled(boolean flag) {
        nextButton.setEnabled(flag);
        if (flag) {
            canNavigate = true;
            nextButton.setImageResource(R.drawable.next);
        } else {
            canNavigate = false;
            nextButton.setImageResource(R.drawable.browser_next_disable);
        }
    }

    public void updateTabCount() {
        if (webViews == null) {
            return;
        }
        // An empty list still shows 1, so the counter never displays 0.
        int i = webViews.size();
        if (i == 0) {
            i = 1;
        }
        tabNumberText.setText("" + i);
    }

    /**
     * Makes the button visible, then shows the stop icon while loading and the reload icon
     * otherwise, recording which one it chose in isLoading.
     */
    public void updateReloadButton() {
        handleButton.setVisibility(View.VISIBLE);
        if (currentWebView.getWebView().isLoading()) {
            handleButton.setImageResource(R.drawable.browser_deletebutton);
            isLoading = true;
        } else {
            handleButton.setImageResource(R.drawable.browser_refleshbutton);
            isLoading = false;
        }
    }

    public void updateProgressVisibility() {
        // The bar is shown only when Util.isShowProgressBar allows it.
        if (progressBar != null && Util.isShowProgressBar(instance)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onPageStarted(String url) {
        // Next is disabled at the start of each page load; updateUrlBar then re-enables it from
        // canGoForward.
        nextButton.setEnabled(false);
        updateReloadButton();
        updateUrlBar(false);
        updateProgressVisibility();
    }

    public void onPageFinished(String url) {
        updateUrlBar(false);
        if (currentWebView.getWebView() != null) {
            // Keeps the finished page's icon in WebIconDatabase so its favicon stays available
            // later.
            WebIconDatabase.getInstance().retainIconForPageUrl(currentWebView.getWebView().getUrl());
        }
    }

    /**
     * When there is no forward history, moving forward lands on the tab's home view, creating that
     * view if it is missing.
     */
    public void goForward() {
        urlText.clearFocus();
        if (currentWebView.getWebView().canGoForward()) {
            currentWebView.getWebView().goForward();
            currentWebView.getWebView().doOnResume();
            updateUrlBar(false);
        } else {
            View contentView = currentWebView.getContentView();
            if (contentView != null) {
                webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(contentView));
                currentWebView.setActive(true);
                updateUrlBar(true);
            } else {
                createTabView(false);
            }
        }
    }

    /**
     * When there is no back history, the tab falls back to its home view. Previous is then
     * disabled and Next enabled, so Next returns to the page.
     */
    public void goBack() {
        urlText.clearFocus();
        if (currentWebView.getWebView().canGoBack()) {
            canNavigate = true;
            currentWebView.getWebView().goBack();
            currentWebView.getWebView().doOnResume();
            updateUrlBar(false);
        } else {
            View contentView = currentWebView.getContentView();
            if (contentView != null) {
                webViewFlipper.setDisplayedChild(webViewFlipper.indexOfChild(contentView));
                currentWebView.setActive(true);
                updateUrlBar(true);
            } else {
                createTabView(false);
            }
            setPreviousButtonEnabled(false);
            setNextButtonEnabled(true);
        }
    }

    /**
     * Requires a current tab with a web view. Null or empty input only resumes that web view; text
     * that Util.isUrl accepts is formatted and loaded, and any other text becomes a search URL.
     */
    public void loadUrl(String url) {
        urlText.clearFocus();
        currentWebView.getWebView().doOnResume();
        if (url != null && url.length() > 0) {
            // 网址直接打开，否则作为搜索关键词
            String target = Util.isUrl(url) ? Util.formatUrl(url) : Util.getSearchUrl(this, url);
            currentWebView.getWebView().loadUrl(target);
        }
    }

    public void openExternalView(String url) {
        // Unlike openExternalLink, a missing handler activity here is not caught.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * If no activity can handle the URL, the exception is caught and a dialog shows the URL that
     * could not be opened.
     */
    public void openExternalLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            new MaterialDialog.Builder(MainActivity.instance)
                    .v("不能打开网址")
                    .g("本程序不支持这个网址:" + url)
                    .s("确认")
                    .p((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction))
                    .c(true)
                    .t();
        }
    }

    public static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        //确定
        materialDialog.dismiss();
    }

    public void saveHistoryAsync(String title, String url, String domain) {
        // Null or empty URLs are not recorded; the write runs on its own thread.
        if (url == null || url.length() <= 0) {
            return;
        }
        new Thread(new HistoryUpdaterRunnable(this, title, url, domain)).start();
    }

    /**
     * Attaches the web view clients, context menu and download listener to the current tab's web
     * view only, so it must run right after that view is created.
     */
    public void setupWebViewListeners() {
        currentWebView.getWebView().setWebViewClient(new CustomWebViewClient(instance));
        currentWebView.getWebView().setWebChromeClient(new CustomWebChromeClient(instance));
        currentWebView.getWebView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                WebView webview = (WebView) v;
                WebView.HitTestResult hitTest = webview.getHitTestResult();
                int type = hitTest.getType();
                // Links and image links offer open, open in a new tab, copy and download. Plain
                // images offer show, copy and download. Email addresses offer a mailto intent
                // under id 15 plus copy. Other hit types get no items.
                if (type == WebView.HitTestResult.ANCHOR_TYPE ||
                        type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Intent intent = new Intent();
                    intent.putExtra("ExtraIDUrl", hitTest.getExtra());
                    menu.add(0, 11, 0, "打开").setIntent(intent);
                    menu.add(0, 12, 0, "在新标签中打开").setIntent(intent);
                    menu.add(0, 14, 0, "复制链接").setIntent(intent);
                    menu.add(0, 13, 0, "下载").setIntent(intent);
                    menu.setHeaderTitle(hitTest.getExtra());
                } else if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    Intent intent = new Intent();
                    intent.putExtra("ExtraIDUrl", hitTest.getExtra());
                    menu.add(0, 11, 0, "显示图片").setIntent(intent);
                    menu.add(0, 14, 0, "复制图片链接").setIntent(intent);
                    menu.add(0, 13, 0, "下载图片").setIntent(intent);
                    menu.setHeaderTitle(hitTest.getExtra());
                } else if (type == WebView.HitTestResult.EMAIL_TYPE) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mailto:" + hitTest.getExtra())
                    );
                    menu.add(0, 15, 0, "发送邮件").setIntent(intent);
                    intent = new Intent();
                    intent.putExtra("ExtraIDUrl", hitTest.getExtra());
                    menu.add(0, 14, 0, "复制邮件地址").setIntent(intent);
                    menu.setHeaderTitle(hitTest.getExtra());
                }
            }
        });

        // Set the view to download files.
        currentWebView.getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /**
     * Returns early when the SD card check or the space check for contentLength fails. Otherwise a
     * background HEAD request finds a file name, and the confirm dialog then queues the download.
     */
    public void downloadFile(final String url,
                             String userAgent,
                             final String contentDisposition,
                             final String mimetype,
                             long contentLength) {
        if (!Util.isSdCardMounted() || !Util.hasEnoughSpace(contentLength)) {
            Toast.makeText(instance, "请检查SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }
        System.out.println(">>>>>>>>>>>>>>>>>>" + url);
        util.runAsync(
                this,
                new util.APICallIntf() {

                    public String fileName = "";

                    @Override
                    public void onComplete() {
                        new MaterialDialog.Builder(MainActivity.instance)
                                .u(R.string.app_name)
                                .g("请确认是否下载此文件\n" + fileName)
                                .s("确认")
                                .p((materialDialog, dialogAction) -> startDownload(url, mimetype, materialDialog, dialogAction))
                                .n("取消")
                                .l(Color.GRAY)
                                .o((materialDialog, dialogAction) -> cancelDownload(materialDialog, dialogAction))
                                .c(true)
                                .t();
                    }

                    @Override
                    public void doWork() {
                        // Sends the page cookies, does not follow redirects, and reads only the
                        // headers. Any error leaves fileName empty, so the name derived from the
                        // URL is used.
                        try {
                            URL urlx = new URL(url);
                            String cookieString = CookieManager.getInstance().getCookie(url);
                            HttpURLConnection conn = (HttpURLConnection) urlx.openConnection();
                            conn.setRequestProperty("Cookie", cookieString);
                            conn.setRequestMethod("HEAD");
                            conn.setInstanceFollowRedirects(false);
                            conn.connect();
                            String ufileName = conn.getHeaderField("Content-Disposition");
                            if (ufileName != null && ufileName.contains("filename=")) {
                                // Takes the text after "filename=" and removes quotes and outer
                                // spaces. Example: attachment; filename="report.pdf" gives
                                // report.pdf.
                                fileName = ufileName.split("filename=")[1];
                                fileName = fileName.replace("filename=", "").replace("\"",
                                        "").trim();
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The header name is reduced to its last path segment. If nothing usable
                        // remains, the name comes from the URL through the same reduction.
                        fileName = baseFileName(fileName);
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = baseFileName(Util.getFileNameFromUrl(url));
                        }
                    }

                    private void startDownload(String url, String mimetype, MaterialDialog materialDialog, DialogAction dialogAction) {
                        Uri source = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(source);
                        // The file is saved under the public Downloads folder with the name chosen
                        // above, which is also used as the notification title.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        request.setTitle(fileName);
                        request.setMimeType(mimetype);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.allowScanningByMediaScanner();
                        long downloadID = downloadManager.enqueue(request);
                        // Keeps a comma-separated list of download ids in preferences. Example: an
                        // empty list plus id 17 gives "17", then id 18 gives "17,18".
                        String downloadIds = UserPreference.getString("downloadids", "");
                        if (!TextUtils.isEmpty(downloadIds)) {
                            downloadIds = downloadIds + "," + downloadID;
                        } else {
                            downloadIds = downloadIds + downloadID;
                        }
                        UserPreference.putString("downloadids", downloadIds);
                        Toast.makeText(MainActivity.instance, "开始下载！", Toast.LENGTH_SHORT).show();
                        materialDialog.dismiss();
                    }

                    private void cancelDownload(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Keeps the text after the last slash or backslash and trims it. Null, ".", and ".." give an
     * empty string. Examples: "docs/a.pdf" gives "a.pdf" and "..\\x.zip" gives "x.zip".
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return "";
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /**
     * Fetches a remote JSON config off the UI thread and applies it in onComplete. Keys are read
     * in order, so a missing key raises JSONException after the earlier setters have already run.
     * The main flag is set only when useTTADNew is 1 and the ad SDK reports ready.
     */
    public void fetchRemoteConfig() {
        util.runAsync(
                this,
                new util.APICallIntf() {

                    public String remoteConfig = null;

                    @Override
                    public void onComplete() {
                        if (remoteConfig == null) {
                            System.out.println("没有更新！");
                            return;
                        }
                        System.out.println(remoteConfig);
                        try {
                            JSONObject json = new JSONObject(remoteConfig);
                            Constants.init(MainActivity.this);
                            Constants.setTTSearchParam(json.getString("searchTTparm"));
                            int useTTAd = json.getInt("useTTADNew");
                            if (useTTAd == 1 && ADAssist.getInstance().isAdSdkReady()) {
                                Constants.setMainFlag(true);
                            } else {
                                Constants.setMainFlag(false);
                            }
                            Constants.setShowNav(json.getInt("showNav") == 1);
                            Constants.setBaiduSearchUrl(json.getString("URL_SEARCH_BAIDU"));
                            Constants.set360SearchUrl(json.getString("URL_SEARCH_360"));
                            Constants.setSogouSearchUrl(json.getString("URL_SEARCH_SOGOU"));
                            Constants.setBingSearchUrl(json.getString("URL_SEARCH_BING"));
                            Constants.setTTSearchUrl(json.getString("URL_SEARCH_TT"));
                            String searchUrl = json.getString("URL_SEARCH_Config");
                            // An empty URL_SEARCH_Config sets the default search URL to null
                            // rather than keeping a previous value.
                            if (searchUrl != null && !"".equals(searchUrl)) {
                                Constants.setDefaultSearchUrl(searchUrl);
                            } else {
                                System.out.println("json is null");
                                Constants.setDefaultSearchUrl(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doWork() {
                        // The config file name is built from this app's package name.
                        remoteConfig = AnalyzeTxtTool.fetchUrlText(NetworkUtil.serverUrl("http://static.vendor.example/static/wifi/" + getPackageName() + ".json"));
                    }
                }
        );
    }

    /**
     * The header shrinks with the ratio only while its measured height is below the original.
     * Example: at ratio 0 the box gets a 25 dp top margin and the flipper 80 dp; at any other
     * ratio the box gets 90 dp and the flipper 0.
     */
    public void adjustLayoutMargins(float ratio, int originalHeaderHeight) {
        if (headContentView.getMeasuredHeight() < originalHeaderHeight) {
            headContentView.setScaleX(ratio);
            headContentView.setScaleY(ratio);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boxLayout.getLayoutParams();
        int top_height1 = Util.dip2px(this, 90.0F);
        int top_height2 = Util.dip2px(this, 25.0F);
        params.setMargins(0, (ratio == 0) ? top_height2 : top_height1, 0, 0);
        boxLayout.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) webViewFlipper.getLayoutParams();
        int margin_top = Util.dip2px(this, 80.0F);
        params2.setMargins(0, (ratio == 0) ? margin_top : 0, 0, 0);
        webViewFlipper.setLayoutParams(params2);
    }

    public void initIconDatabase() {
        WebIconDatabase database = WebIconDatabase.getInstance();
        // getDir creates or opens a private directory for the icon database, which is then opened
        // at that path.
        File databa = getDir("icons", MODE_PRIVATE);
        database.open(databa.getPath());
    }

    public void startBrowsingDataClear(boolean clearHistoryFlag,
                                       boolean clearFormDataFlag,
                                       boolean clearCacheFlag,
                                       boolean clearCookiesFlag,
                                       boolean clearBrowserDataFlag) {
        // The Clearer constructor starts its own thread, so this returns at once.
        new Clearer(clearHistoryFlag, clearFormDataFlag, clearCacheFlag, clearCookiesFlag, clearBrowserDataFlag);
    }

    public void clearCache() {
        new CacheClearer();
    }

    public void clearCookies() {
        new CookiesClearer();
    }

    public void clearFormData() {
        new FormDataClearer();
    }

    public void clearHistory() {
        new HistoryClearer(this);
    }

    public void clearBrowserData() {
        // Called from Clearer.run, so this work runs on the clearer's background thread.
        new BrowserDao(instance).clearAll();
    }

    /**
     * Every finish, including menu case 11 and the back-key exit, also ends the whole process.
     */
    @Override
    public void finish() {
        super.finish();
        System.exit(0);
    }

    public void startLocation() {
        // Does nothing when the location client failed to build in onCreate.
        if (locationClient != null) {
            locationClient.start();
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();
            if (locationClient != null) {
                locationClient.stop();
            }
            if (city != null && district != null && !city.equals("null") && !district.equals("null")) {
                System.out.println(city + " " + district);
                forecastLocationText.setText(city + " " + district);
                final String cityName = city.replace("市", "");
                util.runAsync(
                        MainActivity.this,
                        new util.APICallIntf() {

                            public String weatherJson = null;

                            @Override
                            public void onComplete() {
                                // Weather fields are shown only when the response is non-blank by
                                // the helper check, parses, and has is_succ true. Every other
                                // outcome, including a JSON error, falls through to error type 2.
                                try {
                                    if (!com.xuexiang.xrouter.utils.TextUtils.b(weatherJson)) {
                                        System.out.println(weatherJson);
                                        JSONObject json = new JSONObject(weatherJson);
                                        boolean is_succ = json.getBoolean("is_succ");
                                        if (is_succ) {
                                            json = json.getJSONObject("today");
                                            String quality = json.getString("quality");
                                            String temperature = json.getString("wendu");
                                            String type = json.getString("type");
                                            errorMsgText.setVisibility(View.GONE);
                                            weatherMsgLayout.setVisibility(View.VISIBLE);
                                            forecastTempText.setText(temperature + "°");
                                            forecastWeatherText.setText(type + " 空气" + quality);
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showWeatherError(2);
                            }

                            @Override
                            public void doWork() {
                                weatherJson = StoreAPI.httpGet("getWeather/?city=" + cityName);
                            }
                        }
                );
            } else {
                showWeatherError(1);
            }
        }
    }

    /**
     * Permission lists passed to the Permissions activity under the "APP_PERMISSIONS" key.
     */
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * Pager adapter holding the single fragment given to its constructor, so each home pager has
     * exactly one page.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, Fragment f) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(f);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
            // Only delegates to the base implementation.
            super.setPrimaryItem(viewGroup, position, object);
        }
    }
}
