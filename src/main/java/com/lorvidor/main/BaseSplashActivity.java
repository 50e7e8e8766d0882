package com.lorvidor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 浏览器打开外部链接前的开屏：子类在 onSplashShown 里加载开屏广告，结束时调用 onSplashFinished，
 * 把启动时带来的 "url" 作为结果交回浏览器。
 */
public abstract class BaseSplashActivity extends Activity {
    public ViewGroup splashContainer;
    public View splashHolder;
    public View appLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        appLogo = findViewById(R.id.app_logo);
        onSplashShown();
    }

    public abstract void onSplashShown();

    // 返回键同样结束开屏，浏览器照样拿到 url
    @Override
    public void onBackPressed() {
        onSplashFinished();
    }

    public void onSplashFinished() {
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("url", getIntent().getStringExtra("url")));
        finish();
    }
}
