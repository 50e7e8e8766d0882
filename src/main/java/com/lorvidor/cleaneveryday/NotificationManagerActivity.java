/*
 * Shows the notification-bar cleanup screen: it checks whether any enabled notification listener
 * belongs to this app's package and places either a permission-request fragment or the
 * notification manager fragment into the content frame. The check reads a static context that
 * onCreate sets, so isNotificationListenerEnabled works only after an instance has been created.
 * Tapping the title closes the screen.
 */
package com.lorvidor.cleaneveryday;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.AcccessPermissionFragment;
import com.lorvidor.cleaneveryday.fragment.NotificationManagerFragment;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 中间内容显示权限或者通知管理主页面的 Activity
 */
public class NotificationManagerActivity extends FragmentActivity implements View.OnClickListener {
    public TextView titleView;
    public boolean hasListenerPermission;
    /**
     * Holds the most recently created instance; onCreate assigns it before running the permission
     * check.
     */
    public static Context context;
    public static boolean isNotificationListenerEnabled(){
        String pkgName = context.getPackageName();
        // The secure setting holds enabled listeners as flattened component names joined by
        // colons.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that don't parse give null and are skipped; matching is by package only,
                // so "pkg/.Svc:other/.X" returns true when pkgName is "pkg".
                final ComponentName cn  = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.junk_title_txt){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationmanager);

        UserPreference.init(this);

        context = this;

       titleView = findViewById(R.id.junk_title_txt);
       titleView.setText("通知栏清理");
       titleView.setOnClickListener(this);
        // Checked once, at creation; the choice of fragment below follows from this one result.
        hasListenerPermission = isNotificationListenerEnabled();
        AcccessPermissionFragment apf;
        NotificationManagerFragment nmf;
        if (!hasListenerPermission) {
            apf = AcccessPermissionFragment.newInstance();
            // Each branch replaces the content frame under its own tag, so only one of the two
            // fragments is attached.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, apf, "acccessFragmentTag")
                    .commit();
        } else {
            nmf = NotificationManagerFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, nmf, "nmFragmentTag")
                    .commit();
        }
        // The ad image slot in this layout is hidden.
        findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
