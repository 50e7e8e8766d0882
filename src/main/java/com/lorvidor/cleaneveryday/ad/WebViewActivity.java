/*
 * Shows a URL in a WebView under a title bar, with a load progress bar. The static startActivity
 * puts the URL and title into the intent; onCreate reads them, wires the back button and settings,
 * then loads the URL. MyWebViewClient keeps link navigation inside the view and toggles the
 * progress bar through the shared pageLoading flag. MyWebChromeClient feeds progress values to the
 * bar. The back key walks the WebView history before closing the activity.
 */
package com.lorvidor.cleaneveryday.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

public class WebViewActivity extends Activity {

    /**
     * Set by onPageStarted and cleared by onPageFinished or by a new in-view link, so only a
     * finish that follows a start hides the progress bar.
     */
    public boolean pageLoading; // webView是否正在加载
    public String url;
    public String title;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * The extra keys must match those read in initArguments.
     */
    public static void startActivity(Context context, String url, String title){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("_url", url);
        intent.putExtra("_title", title);
        context.startActivity(intent);
    }

    public final void initArguments(){
        url = getIntent().getStringExtra("_url");
        title = getIntent().getStringExtra("_title");
        pageLoading = false;
    }

    public final void initViews(){
        // A title of exactly "close" makes the left button finish the activity and leaves the page
        // title unset. Any other title is shown, and the button goes back through the page history
        // via onBackPressed. If the title extra is missing, title is null and this call throws.
        if (title.equals("close")){
            findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ((TextView)findViewById(R.id.page_title)).setText(title);
        }
        webView = (WebView)findViewById(R.id.wv_webview_content);
        progressBar = (ProgressBar)findViewById(R.id.pb_webview_load_progress);
        progressBar.setProgress(0);
        // Runs after webView is looked up, because initWebSettings dereferences it.
        initWebSettings();
    }

    public final void initWebSettings(){
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);//支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Cached content is used even when expired; the network is used only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Downloads are not handled in the page: the URL goes to an ACTION_VIEW intent so another
        // app can open it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    public final void showProgressBar(){
        // Only a hidden (GONE) bar is made visible; a bar that is already visible keeps its
        // progress.
        if (progressBar != null && progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // History is walked only while the current page differs from the start URL, so on the
        // start page the activity closes even if history remains. Objects.equals treats a null
        // current URL as different.
        if (webView != null && webView.canGoBack() && !Objects.equals(webView.getUrl(), url)){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views. initArguments must run first
        // because initViews reads title.
        setContentView(R.layout.activity_weiview);
        initArguments();
        initViews();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (webView != null) {
            webView.onResume();
        }
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Private constructor: only WebViewActivity creates instances.
         */
        private MyWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps each link inside this WebView. pageLoading is
            // reset here and set again when onPageStarted fires for the new URL.
            pageLoading = false;
            showProgressBar();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;
            showProgressBar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden and reset only when a start was seen, so a finish without a
            // matching start leaves it unchanged.
            if (pageLoading) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                pageLoading = false;
            }
            // Runs on every finished load. The script hides the first element with the class list
            // 'guess-like section-title in-title' and also the first child of the body.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('guess-like section-title in-title')[0].style.display='none';document.getElementsByTagName(\"body\")[0].children[0].style.display = 'none'; })()");
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress only updates a visible bar, so values that arrive after onPageFinished has
            // hidden it are dropped.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(newProgress);
            }
        }
    }
}
