/*
 * Asks the user to grant notification-read access, and leaves once access exists. The bottom
 * button opens the system notification-listener settings screen and then shows a custom toast. On
 * every resume the fragment checks NotificationManagerActivity.isNotificationListenerEnabled(). If
 * that returns true, it swaps itself out of fl_content for a NotificationManagerFragment, so
 * returning from settings with access granted moves straight on.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvidor.cleaneveryday.NotificationManagerActivity;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

public class AcccessPermissionFragment extends Fragment {
    public View qqButtonRow;
    public TextView bottomDeleteButton;
    /**
     * Set on each resume from the listener check and read only inside onResume.
     */
    public boolean notificationEnabled;

    public AcccessPermissionFragment() {
    }

    /**
     * Must run on the freshly inflated layout, because it binds the bottom button's click handler.
     * The button is reused as the "turn on feature" button rather than a delete button.
     */
    public final void initViews(View rootView) {
        qqButtonRow = rootView.findViewById(R.id.rl_qq_btn);
        qqButtonRow.setVisibility(View.VISIBLE);
        bottomDeleteButton = (TextView) rootView.findViewById(R.id.btn_bottom_delete);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.tv_desc);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText("需要授予" + getResources().getString(R.string.app_name) + "读取通知权限才能使用");
        bottomDeleteButton.setText("开启功能");

        bottomDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });
    }

    public final void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
        // The toast is shown right after the settings screen is launched, so its hint appears
        // while the user is there.
        showLeadToast();
    }

    public static AcccessPermissionFragment newInstance() {
        AcccessPermissionFragment fragment = new AcccessPermissionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notificationaccess, container, false);
        initViews(rootView);
        return rootView;
    }


    public final void showLeadToast() {
        // Text is empty because setView replaces the toast's content. The lint warning is
        // suppressed since show() is called only after gravity, view and duration are set. The
        // static activity context is used instead of getActivity().
        @SuppressLint("ShowToast") Toast toast = Toast.makeText(NotificationManagerActivity.context, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        View view = LayoutInflater.from(NotificationManagerActivity.context).inflate(R.layout.custom_toast_lead, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AcccessPermissionFragment");
        // After the two negations, notificationEnabled simply equals
        // isNotificationListenerEnabled().
        boolean showAccessPermission = !NotificationManagerActivity.isNotificationListenerEnabled();
        notificationEnabled = !showAccessPermission;
        if (notificationEnabled) {
            NotificationManagerFragment fragment = NotificationManagerFragment.newInstance();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing fl_content removes this fragment. The tag lets the new fragment be looked
            // up by "nmFragmentTag" later.
            fragmentTransaction.replace(R.id.fl_content, fragment, "nmFragmentTag").commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AcccessPermissionFragment");
    }

}
