/*
 * Lists the status bar notifications of installed non-system apps, lets the user clear them all
 * with one button, then shows a completion screen. onCreateView registers a receiver for
 * "update_notification", starts NLService, and runs a first collect, notify and update pass. Each
 * later broadcast repeats those three steps in the same order. collectNotifications rebuilds
 * notificationBeans, and MyListAdapter reads that field on every call, so the list must be rebuilt
 * or cleared before notifyDataSetChanged. The clean button adds the shown count to cleanedCount,
 * empties the list, and broadcasts a cancel_all command.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.NLService;
import com.lorvidor.cleaneveryday.model.WhileList;
import com.lorvidor.cleaneveryday.ui.SGTextView;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏管理主fragment
 */

public class NotificationManagerFragment extends Fragment implements View.OnClickListener{

    public SGTextView valueText;
    public TextView deleteButton;
    public TextView descText;
    public View qqButtonView;
    public View numLayout;
    public MyListAdapter adapter;
    public ListView listView;
    /**
     * Shared with MyListAdapter and updateViews; collectNotifications replaces it with a new list
     * rather than clearing it.
     */
    public List<NTBean> notificationBeans = new ArrayList<>();
    public NotificationReceiver receiver;
    /**
     * Running total across every clean in this fragment's lifetime, handed to CleanOverFragment
     * when the list becomes empty.
     */
    public long cleanedCount = 0;
    /**
     * Starts true and is set false the first time the list is found empty, so the completion
     * screen is added at most once per fragment instance.
     */
    public boolean showCleanOver = true;

    public static NotificationManagerFragment newInstance() {
        return new NotificationManagerFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NotificationManagerFragment"); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NotificationManagerFragment"); //统计页面
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notificationmanager, container, false);

        receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_notification");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Views and the adapter must exist before collectNotifications, notifyDataSetChanged and
        // updateViews, which all use them.
        initViews(rootView);
        Intent intent = new Intent(getActivity(), NLService.class);
        intent.setAction("android.service.notification.NotificationListenerService");
        getActivity().startService(intent);
        collectNotifications();
        adapter.notifyDataSetChanged();
        updateViews();

        return rootView;
    }

    public class NotificationReceiver extends BroadcastReceiver {

        /**
         * Runs the same refresh sequence as onCreateView, so the list and counters follow the
         * listener's current notifications.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            collectNotifications();
            adapter.notifyDataSetChanged();
            updateViews();
        }

    }
    /**
     * Sent after onClick has already emptied the local list, so the screen shows the cleaned state
     * without waiting for the refresh broadcast.
     */
    public void sendCancelAllCommand() {
        Intent intent = new Intent();
        intent.setAction("com.lorvidor.cleaneveryday.NLSCONTROL");
        intent.putExtra("command", "cancel_all");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Builds the set of user apps, then keeps a notification only if its package is outside both
     * whitelists, is not this app, and is a user app. For example, a notification from a package
     * with FLAG_SYSTEM set is dropped because that package never enters userApp.
     */
    public final void collectNotifications() {
        List<String> defaultList = WhileList.newInstance().defaultWhitelist();
        List<PackageInfo> packageInfos;
        List<String> userApp = new ArrayList<>();
        // A fresh list per call discards earlier rows; the adapter sees it because it reads the
        // field, not a saved reference.
        notificationBeans = new ArrayList<>();
        PackageManager pm = getActivity().getPackageManager();
        packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo pInfo = packageInfos.get(i);
            if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApp.add(pInfo.packageName);
            }
        }
        StatusBarNotification[] nts = NLService.getLatestNotifications();
        // With no notifications from the listener, the list stays empty and updateViews shows the
        // finished state.
        if (nts != null) {
            for (int i=0; i < nts.length; i++) {
                StatusBarNotification ost = nts[i];
                Notification nt = ost.getNotification();
                String packName = ost.getPackageName();
                System.err.println(packName);
                if (!defaultList.contains(packName) && !packName.equals
                        (getActivity().getPackageName()) && !WhileList.isWhitelisted(packName) &&
                        userApp.contains(packName)) {
                    addNotification(nt, packName);
                }

            }
        }
    }

    /**
     * Builds one row from a notification and appends it to notificationBeans. Packages with no
     * launcher activity are skipped. The row icon comes from the first launcher activity, not from
     * the notification.
     */
    public final void addNotification(Notification nt, String packName) {
        final PackageManager pm = getActivity().getPackageManager();

        Bundle extras = nt.extras;
        String titleStr = "";
        String infoStr = "";

        NTBean NTBEAN = new NTBean();
        Drawable iconDraw;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packName);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos.size() == 0)
            return;
        ResolveInfo resolveInfo = resolveInfos.get(0);
        iconDraw = resolveInfo.loadIcon(pm);
        // Values are read as CharSequence, so styled text is kept as plain text. The catch keeps
        // whatever was already assigned, so a failed text read still keeps the title.
        try {
            CharSequence titleSeq = extras.getCharSequence("android.title");
            CharSequence infoSeq = extras.getCharSequence("android.text");
            titleStr = titleSeq != null ? titleSeq.toString() : null;
            infoStr = infoSeq != null ? infoSeq.toString() : null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        long date = nt.when;
        // Notifications from today show only a time of day; older ones show a full date and time.
        if (Util.isSameDay(date)) {
            String timeOfDay = Util.formatTimeOfDay(date);
            NTBEAN.date = timeOfDay;
        } else {
            String dateTime = Util.formatDateTime(Long.valueOf(date));
            NTBEAN.date = dateTime;
        }
        NTBEAN.title = titleStr;
        NTBEAN.content = infoStr;
        NTBEAN.smallIcon = nt.getSmallIcon();
        NTBEAN.bitmapIcon = Util.drawableToBitmap(iconDraw);
        // Rows need both title and text. For example, a notification with a title but no
        // "android.text" extra gives infoStr null and is not added.
        if (titleStr != null && infoStr != null) {
            notificationBeans.add(NTBEAN);
        }
    }

    /**
     * Binds view fields and attaches the adapter and click listener; it must run before any list
     * refresh.
     */
    public final void initViews(View rootView) {

        qqButtonView = rootView.findViewById(R.id.rl_qq_btn);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_bottom_delete);
        deleteButton.setText("一键清理");
        numLayout = rootView.findViewById(R.id.rl_num);
        valueText = (SGTextView) rootView.findViewById(R.id.sgtv_value);
        listView = (ListView) rootView.findViewById(R.id.root_layout);
        adapter = new MyListAdapter(getActivity());
        listView.setAdapter(adapter);
        deleteButton.setOnClickListener(this);
    }

    public final void updateViews() {
        // An empty list shows the finished state and, once only, the clean-over screen, passing
        // the running cleaned total.
        if (notificationBeans == null || notificationBeans.size() == 0){
            //如果没有通知则添加清理完成的view
            valueText.setVisibility(View.GONE);
            qqButtonView.setVisibility(View.INVISIBLE);
            numLayout.setVisibility(View.GONE);
            descText.setText("无通知可以清理");
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The flag is cleared before the transaction, so a later refresh that again finds no
            // notifications does not stack a second completion fragment. On a first open with
            // nothing to clean, it shows at once with a total of 0.
            if (showCleanOver) {
                showCleanOver = false;
                CleanOverFragment cof = CleanOverFragment.newInstance(Long.valueOf(cleanedCount), "NotificationManagerFragment");
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_content, cof
                        , "coFragmentTag").commit();
            }
        } else {
            // Non-empty list: shows the row count, so 3 rows put "3" in valueText.
            valueText.setVisibility(View.VISIBLE);
            qqButtonView.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            valueText.setText(String.valueOf(notificationBeans.size()));
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            descText.setText("通知可清理");
        }

    }


    /**
     * Order matters here: the count is added before the clear, so with 5 rows and cleanedCount 0
     * the total becomes 5, and updateViews then sees an empty list and passes 5 to the completion
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                if (notificationBeans != null) {
                    cleanedCount += notificationBeans.size();
                    notificationBeans.clear();
                    adapter.notifyDataSetChanged();
                    updateViews();
                    sendCancelAllCommand();
                }
                break;
        }
    }

    /**
     * Reads notificationBeans from the enclosing fragment on every call, so it always reflects the
     * current list.
     */
    public class MyListAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public MyListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return notificationBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return notificationBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChildHolder holder;
            // New views are inflated once and their children cached in a ChildHolder tag; recycled
            // views reuse that holder.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.notification_manager_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.bitmapIcon = (ImageView) convertView.findViewById(R.id.iv_bmpicon);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            }
            else {
                holder = (ChildHolder) convertView.getTag();

            }
            holder.titleText.setText(notificationBeans.get(position).title);
            if (notificationBeans.get(position).content == null) {
                holder.contentText.setVisibility(View.GONE);
            }
            else {
                holder.contentText.setText(notificationBeans.get(position).content);
            }

            holder.dateText.setText(notificationBeans.get(position).date);
            // Icon priority: launcher bitmap first, then the notification's small icon, then the
            // built-in robot drawable.
            if (notificationBeans.get(position).bitmapIcon != null) {
                holder.bitmapIcon.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.bitmapIcon.setImageBitmap(notificationBeans.get(position).bitmapIcon);
            }
            else if (notificationBeans.get(position).smallIcon != null) {
                holder.bitmapIcon.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageIcon(notificationBeans.get(position).smallIcon);
            }
            else {
                holder.icon.setVisibility(View.GONE);
                holder.bitmapIcon.setVisibility(View.VISIBLE);
                holder.bitmapIcon.setImageResource(R.drawable.robot);
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one list row, stored as the row view's tag.
     */
    public class ChildHolder {

        public ImageView icon;
        public ImageView bitmapIcon;
        public TextView titleText;
        public TextView contentText;
        public TextView dateText;
    }

    /**
     * One displayed notification: texts as read in addNotification and a date already formatted
     * for display.
     */
    public class NTBean {

        public Bitmap bitmapIcon;
        public Icon smallIcon;
        public String title;
        public String content;
        public String date;
    }

}
