/*
 * Hosts the main screen by handing layout, back presses and lifecycle events to a BaseActivityIntf
 * delegate. The delegate built in the constructor is replaced in onCreate by
 * BaseActivityIntf.create before super.onCreate runs. If create returns null, getLayoutId returns
 * -1 and the activity finishes.
 */
package com.lorvidor.main;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.lorvidor.apkstore.activity.StoreActivity;
import com.lorvidor.main.activity.BaseActivityIntf;
import com.lorvidor.main.base.BaseActivity;

/**
 * 应用主页面
 */
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity {
    public MainActivity self;
    public BaseActivityIntf activityIntf;

    public MainActivity() {
        self = null;
        // Gives getLayoutId a delegate even if it is called before onCreate.
        activityIntf = new StoreActivity(this);
    }

    @Override
    public int getLayoutId() {
        if (activityIntf == null) {
            return -1;
        }
        return activityIntf.getLayoutId();
    }

    @Override
    public void onBackPressed() {
        // A true result means the delegate handled back, so the default action is skipped.
        if (activityIntf.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        self = this;
        // Set before super.onCreate so that any call super.onCreate makes into getLayoutId sees
        // this delegate.
        activityIntf = BaseActivityIntf.create(this);
        super.onCreate(savedInstanceState);
        if (activityIntf == null) {
            finish();
            return;
        }
        activityIntf.bind(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityIntf != null) activityIntf.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        activityIntf.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADAssist is given this activity each time it comes back to the foreground.
        ADAssist.getInstance().attachActivity(this);
        activityIntf.onResume();
    }
}
