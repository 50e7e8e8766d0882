package com.lorvidor.browser.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 浏览器的网页视图：按用户设置初始化，并记录页面是否正在加载
 */
public class CustomWebView extends WebView {

    public boolean loading = false;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * 应用用户设置，修改设置后再次调用
     */
    public void initSettings() {
        UserPreference.init(getContext());
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 新窗口交给 CustomWebChromeClient.onCreateWindow 以新标签打开
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 无图模式
        boolean enableImages = UserPreference.getBoolean("isEnableImages", true);
        settings.setLoadsImagesAutomatically(enableImages);
        settings.setBlockNetworkImage(!enableImages);
    }

    public void doOnPause() {
        onPause();
    }

    public void doOnResume() {
        onResume();
    }

    /**
     * 是否正显示这个网址（不计协议头的补全和末尾的 /）
     */
    public boolean isSameUrl(String url) {
        String current = getUrl();
        if (current == null || url == null || url.trim().length() == 0) {
            return false;
        }
        return trimSlash(current).equals(trimSlash(Util.formatUrl(url)));
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public boolean isLoading() {
        return loading;
    }

    public void notifyPageStarted() {
        loading = true;
    }

    public void notifyPageFinished() {
        loading = false;
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        loading = false;
    }
}
