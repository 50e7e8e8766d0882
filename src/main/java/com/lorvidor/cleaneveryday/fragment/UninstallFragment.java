/*
 * Shows the installed apps handed in through the fragment arguments as a checkable list, sorts
 * them by update day, name or size, and sends each checked app to the system uninstall screen.
 * onAttach takes the list and requests package sizes, onCreate registers a package-removed
 * receiver, and onCreateView builds the views and applies the date sort. The list, the adapter and
 * the map of pending removals are static so the static receiver can find them and drop a row once
 * its package is gone. Selections are keyed by row position, so every re-sort clears them.
 * onDestroy empties the list, unregisters the receiver and finishes the host activity.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.model.AppInfo;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 应用卸载Fragment
public class UninstallFragment extends Fragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public Activity activity;
    /**
     * Static so AppUninstallReceiver and the static getters can reach it; onAttach replaces it
     * with the argument list, and each sort then reorders it in place.
     */
    public static List<AppInfo> appList = new ArrayList<>();
    public static Map<String, Integer> removedPositions = new HashMap<String, Integer>(); //用于删除应用之后更新列表
    public View rootView;
    public ListView appListView;
    public TextView deleteButton, dateSortView, nameSortView, sizeSortView;//with data, by date, by name, by size
    public RadioGroup sortRadioGroup;
    /**
     * Static for the same reason as appList: the receiver calls notifyDataSetChanged on it after
     * removing a row.
     */
    public static MyListAdapter listAdapter;  //自定义的BaseAdapter
    /**
     * Keys are row positions in appList at the moment a box was checked, so they only match the
     * right apps until the list is reordered; onCheckedChanged clears the map for that reason.
     */
    public Map<Integer, AppInfo> selectedApps; //保存选定的应用信息
    public PackageManager packageManager;
    /**
     * Scratch buckets used only by sortByName, emptied on each call and then joined back into
     * appList in digit, letter, symbol order.
     */
    public List<AppInfo> digitApps = new ArrayList<AppInfo>();
    public List<AppInfo> letterApps = new ArrayList<AppInfo>();
    public List<AppInfo> symbolApps = new ArrayList<AppInfo>();
    public AppUninstallReceiver uninstallReceiver; //用于删除应用的广播接收者
    /**
     * Cleared when the reflective size query throws; then both the size sort button and the size
     * text in every row are hidden.
     */
    public boolean sizeAvailable = true; //是否能够获取到应用程序大小

    /**
     * Runs before onCreate and onCreateView, so appList is set and sizeAvailable already settled
     * when initViews reads it. The arguments must carry the list under the key mAppInfoList.
     */
    @Override
    public void onAttach(Activity activity) {//获取Fragment的宿主Activity
        super.onAttach(activity);
        this.activity = activity;
        appList = getArguments().getParcelableArrayList("mAppInfoList");
        loadAllPackageSizes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 注册卸载应用的广播接收者 使得当用户成功卸载一款软件后，更新应用列表
         */
        uninstallReceiver = new AppUninstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // The filter needs the package scheme because removal broadcasts carry a package: URI, and
        // a filter without a scheme does not match an intent with data. It is registered on the
        // activity and unregistered in onDestroy.
        activity.registerReceiver(uninstallReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {//创建视图
        rootView = inflater.inflate(R.layout.fragment_uninstall, container,
                false);
        initViews(rootView);//初始化视图
        return rootView;
    }

    public final void initViews(View v) {//初始化视图控件
        sortRadioGroup = (RadioGroup) v
                .findViewById(R.id.rg_uninstall);
        appListView = (ListView) v.findViewById(R.id.rv_installed_app);
        // 保存被选中的应用，用于批量卸载
        selectedApps = new HashMap<Integer, AppInfo>();
        // 自定义的BaseAdapter
        listAdapter = new MyListAdapter(activity);
        appListView.setAdapter(listAdapter);
        deleteButton = (TextView) v.findViewById(R.id.btn_bottom_delete);
        sortRadioGroup.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);

        dateSortView = (TextView) v.findViewById(R.id.rb_date);
        nameSortView = (TextView) v.findViewById(R.id.rb_name);
        sizeSortView = (TextView) v.findViewById(R.id.rb_size);
        if (sizeAvailable) {
            sizeSortView.setVisibility(View.VISIBLE);
        } else {
            sizeSortView.setVisibility(View.GONE);
        }

        // The listener set above recolours dateSortView, nameSortView and sizeSortView, so those
        // lookups must come first. If check changes the checked id, onCheckedChanged also sorts by
        // date and clears the selection; the explicit sortByDate below covers the case where the
        // date button is already checked.
        sortRadioGroup.check(R.id.rb_date);
        sortByDate();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Newest update day first: yyyyMMdd strings compare as text in calendar order, and the result
     * is negated. Apps updated on the same day, at any time of day, fall back to larger size
     * first.
     */
    public final void sortByDate() {
        Collections.sort(appList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String ld = formatter.format(new Date(lhs.updateTime));
                String rd = formatter.format(new Date(rhs.updateTime));
                int temp1 = ld.compareTo(rd);
                if (temp1 == 0) {
                    return Long.compare(rhs.size, lhs.size);
                }
                return -temp1;
            }
        });
    }

    /**
     * Splits appList into three buckets with classifyByFirstChar, sorts each one, and rebuilds
     * appList as digits, then letters, then types 0 and 3 together.
     */
    public final void sortByName() {
        if (!digitApps.isEmpty())
            digitApps.clear();
        if (!letterApps.isEmpty())
            letterApps.clear();
        if (!symbolApps.isEmpty())
            symbolApps.clear();
        for (AppInfo appInfo : appList) {
            int type = classifyByFirstChar(appInfo.appName);
            switch (type) {
                case 0://其他字符
                case 3://特殊字符或汉字
                    symbolApps.add(appInfo);
                    break;
                case 1://数字
                    digitApps.add(appInfo);
                    break;
                case 2://字母
                    letterApps.add(appInfo);
                    break;
                default:
                    break;
            }
        }

        // Only the first character is compared, so names such as 9a and 9b share a key and are
        // ordered larger size first.
        Collections.sort(digitApps, new Comparator<AppInfo>() {//数字应用的排序
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                String l = lhs.appName.substring(0, 1);
                String r = rhs.appName.substring(0, 1);
                int temp1 = l.compareTo(r);
                if (temp1 == 0) {
                    return Long.compare(rhs.size, lhs.size);
                }
                return temp1;
            }
        });
        // Again only the first character is compared, by UTF-16 value, so every uppercase letter
        // sorts before every lowercase one ('Z' before 'a'). Names with the same first letter go
        // larger size first.
        Collections.sort(letterApps, new Comparator<AppInfo>() {//以字母开头的应用名
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                String l = lhs.appName.substring(0, 1);
                String r = rhs.appName.substring(0, 1);
                int temp1 = l.compareTo(r);
                if (temp1 == 0) {
                    return Long.compare(rhs.size, lhs.size);
                }
                return temp1;
            }
        });
        Collections.sort(symbolApps, new Comparator<AppInfo>() {//特殊字符以及乱码的应用名
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                // A Collator for the default locale compares the whole trimmed name; ties go to
                // the larger size first.
                Collator instance = Collator.getInstance();

                int temp1 = instance.getCollationKey(lhs.appName.trim()).compareTo(
                        instance.getCollationKey(rhs.appName.trim()));
                int temp2 = Long.compare(rhs.size, lhs.size);
                if (temp1 == 0) {
                    return temp2;
                }
                return temp1;
            }
        });

        // The adapter reads this same list, so it is refilled in place rather than replaced.
        appList.clear();
        appList.addAll(digitApps);
        appList.addAll(letterApps);
        appList.addAll(symbolApps);
    }

    /**
     * Largest size first, and equal sizes (including all zeros when no size was ever reported) go
     * by package name ascending. Example: sizes 5, 9, 5 for packages b, a, c give a(9), b(5),
     * c(5).
     */
    public final void sortBySize() {
        Collections.sort(appList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                int temp1 = lhs.packageName.compareTo(rhs.packageName);
                if (lhs.size - rhs.size == 0) {
                    return temp1;
                }
                return Long.compare(rhs.size, lhs.size);
            }

        });
    }

    /**
     * Hands the package to the system uninstall screen through ACTION_DELETE with a package: URI.
     * The outcome comes back only through the removal broadcast that AppUninstallReceiver handles.
     */
    public final void startUninstall(String pkg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkg));
        this.startActivity(intent);
    }

    /**
     * 批量卸载软件
     */
    public final void uninstallSelected(Map<Integer, AppInfo> selected) {
        // One system uninstall screen is started per selected app, in HashMap iteration order, and
        // each package is recorded so the receiver can drop its row when the removal broadcast
        // arrives.
        for (Map.Entry<Integer, AppInfo> entry : selected.entrySet()) {
            if (entry != null) {
                // The key is the list position at the moment the box was checked; the receiver
                // later removes the app by its package name.
                int position = entry.getKey();
                AppInfo selectedApp = entry.getValue();
                final String pkg = selectedApp.packageName;
                startUninstall(pkg);//跳转到系统的软件卸载界面
                removedPositions.put(pkg, position); //将被选中的软件包名保存到Map中
            }
        }
        // The checks are cleared at once, before any uninstall is confirmed; a package whose
        // uninstall is cancelled stays recorded in removedPositions.
        selected.clear();
        listAdapter.notifyDataSetChanged();
        updateDeleteButtonText();
    }

    public final void updateDeleteButtonText() {
        // The string resource takes the number of checked apps as its format argument.
        deleteButton.setText(getResources().getString(R.string.uninstall_withdata,
                selectedApps.size()));
    }

    /**
     * 用于接收软件成功卸载的广播
     *
     */
    public static class AppUninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Packages removed from outside this screen are ignored, because only packages
            // recorded by uninstallSelected lead to a row being removed.
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {//根据广播中接收的intent的动作判断
                Uri data = intent.getData();
                String packageName = data.getSchemeSpecificPart();
                if (getRemovedPositions().containsKey(packageName)) {//如果存在就从appList中删除
                    // Positions go stale after an earlier removal or a re-sort, so the row is
                    // found by its package name.
                    for (int i = 0; i < getAppList().size(); i++) {
                        if (packageName.equals(((AppInfo) getAppList().get(i)).packageName)) {
                            getAppList().remove(i); //获取到应用信息列表
                            break;
                        }
                    }
                    // After the key is dropped, a later broadcast for the same package is ignored
                    // unless that package is selected and uninstalled here again.
                    getRemovedPositions().remove(packageName);
                    getListAdapter().notifyDataSetChanged();//更新已安装应用列表
                }
            }
        }
    }

    /**
     * 已安装应用列表中的数据项 用于保存TextView等控件
     *
     */
    public class ChildHolder {
        public TextView nameView;
        public TextView versionView; //实际上用于显示大小
        public TextView dateView;
        public CheckBox checkBox;
        public ImageView icon;
    }

    /**
     * 已安装应用列表的适配器
     *
     */
    public class MyListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context context;

        public MyListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return getAppList().size();
        }

        @Override
        public Object getItem(int position) {
            return getAppList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever rows are removed or re-sorted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHolder ch;
            View v = convertView;
            // A row is inflated only when no recycled view is offered; the holder kept in the view
            // tag avoids repeated findViewById calls on reuse.
            if (v == null) {
                ch = new ChildHolder();
                v = inflater.inflate(R.layout.installed_item, null);
                ch.nameView = (TextView) v.findViewById(R.id.tv_app_name);
                ch.versionView = (TextView) v.findViewById(R.id.tv_version);
                ch.dateView = (TextView) v.findViewById(R.id.tv_app_date);
                ch.checkBox = (CheckBox) v.findViewById(R.id.iv_uninstall);
                ch.icon = (ImageView) v.findViewById(R.id.iv_icon);
                v.setTag(ch);
            } else {
                ch = (ChildHolder) v.getTag();
            }
            ch.nameView.setText(((AppInfo) getItem(position)).appName);
            ch.versionView.setText(Util.formatSize(((AppInfo) getItem(position)).size));
            if (sizeAvailable) {
                ch.versionView.setVisibility(View.VISIBLE);
            } else {
                ch.versionView.setVisibility(View.GONE);
            }
            ch.dateView.setText(((AppInfo) getItem(position)).updateDate);
            ch.icon.setImageBitmap(((AppInfo) getItem(position)).icon);
            // The check state is restored on every bind, because a recycled row may still show the
            // check of the row it last displayed.
            ch.checkBox.setChecked(selectedApps.containsKey(position));
            //在获取子任务的复选框控件并将其标签设置成当前选择的位置，作用是将已经选择的复选框和点击至列表中的哪一个关系绑定起来
            ch.checkBox.setTag(position);
            //为listview项中的CheckBox设置单击事件监听器，若选中就绑定起来放到Map中，没选中就去除，放弃操作
            ch.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The tag holds the position this row was last bound to, and that position
                    // becomes the key in selectedApps.
                    Integer pos = (Integer) cb.getTag();
                    if (cb.isChecked()) {
                        selectedApps
                                .put(pos, (AppInfo) getItem(pos));
                    } else {
                        selectedApps.remove(pos);
                    }
                    // The count on the delete button follows each toggle right away.
                    updateDeleteButtonText();
                }
            });
            return v;
        }
    }

    /**
     * 返回首字母类型 0：其他字符 1：数字 2：字母 3：特殊字符，汉字等非单词字符
     */
    public final int classifyByFirstChar(String str) {
        // After trimming, the name must keep at least one character, otherwise substring throws
        // StringIndexOutOfBoundsException.
        str = str.trim();
        String firstViewChar = str.substring(0, 1);
        int type = 0; //0代表其他字符， 1代表是数字 ，2代表是字母，3代表特殊字符
        // \W is by default the complement of [a-zA-Z_0-9], so Chinese characters and punctuation
        // give 3, letters give 2 and digits give 1. Only the underscore is left as 0: '中' gives 3
        // and '_x' gives 0.
        Pattern p1 = Pattern.compile("[\\W]"); // 特殊字符
        Pattern p2 = Pattern.compile("[a-zA-Z]"); // A-Za-z字母
        Pattern p3 = Pattern.compile("[\\d]"); // \d数字 [0-9]
        Matcher m1 = p1.matcher(firstViewChar);
        Matcher m2 = p2.matcher(firstViewChar);
        Matcher m3 = p3.matcher(firstViewChar);
        if (m1.find()) {
            type = 3;
        } else if (m2.find()) {
            type = 2;
        } else if (m3.find()) {
            type = 1;
        }
        return type;
    }

    /**
     * RadioGroup的切换事件监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //根据被点击的不同的RadioButton绑定的ID来判断当前的单击事件是哪一个，根据排序类型来分类
        switch (checkedId) {
            case R.id.rb_name://软件名称排序切换
                dateSortView.setTextColor(Color.BLACK);
                nameSortView.setTextColor(this.getResources().getColor(R.color.color1));
                sizeSortView.setTextColor(Color.BLACK);
                sortByName();
                Toast.makeText(activity, "按软件名称排序", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rb_date://安装日期排序切换
                dateSortView.setTextColor(this.getResources().getColor(R.color.color1));
                nameSortView.setTextColor(Color.BLACK);
                sizeSortView.setTextColor(Color.BLACK);
                sortByDate();
                Toast.makeText(activity, "按安装日期排序", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rb_size://应用大小排序切换
                dateSortView.setTextColor(Color.BLACK);
                nameSortView.setTextColor(Color.BLACK);
                sizeSortView.setTextColor(this.getResources().getColor(R.color.color1));
                sortBySize();
                Toast.makeText(activity, "按软件大小排序", Toast.LENGTH_SHORT).show();
                break;
        }
        // 清空被选中的项
        selectedApps.clear();
        updateDeleteButtonText();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // With nothing checked, a toast is shown and no uninstall screen opens.
                if (selectedApps.size() == 0) {
                    Toast.makeText(activity, "请选中需要卸载的软件", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 跳转到批量卸载的应用
                uninstallSelected(selectedApps);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name.
        MobclickAgent.onPageEnd("UninstallFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UninstallFragment");
    }

    /**
     * 销毁Fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // appList is static and outlives the fragment, so its rows are dropped here. The host
        // activity is then finished along with the fragment, which closes that screen.
        appList.clear();
        activity.unregisterReceiver(uninstallReceiver);
        activity.finish();
    }

    /**
     * Caches the PackageManager that loadPackageSize uses and requests a size for every app in the
     * current list.
     */
    public final void loadAllPackageSizes() {
        packageManager = activity.getPackageManager();
        for (int i = 0; i < appList.size(); i++) {
            final AppInfo appInfo = appList.get(i);
            loadPackageSize(appInfo);

        }
    }

    public final void loadPackageSize(final AppInfo appInfo) {
        try {
            PackageManager pm = packageManager;
            // 使用反射 得到getPackageSizeInfo 的Method
            Method method = PackageManager.class.getMethod("getPackageSizeInfo",
                    new Class[]{String.class,
                            IPackageStatsObserver.class});
            method.invoke(pm, new Object[]{appInfo.packageName,
                    new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats,
                                                        boolean succeeded) throws RemoteException {
                            System.out.println("onGetStatsCompleted" + succeeded);
                            long cacheSize = pStats.cacheSize;//    缓存大小
                            long codeSize = pStats.codeSize;//  应用程序的大小
                            long dataSize = pStats.dataSize;//   数据大小
                            long externalCcheSize = pStats.externalCacheSize;
                            // The total is the sum of four parts: cache 1, code 10, data 5 and
                            // external cache 2 give 18 bytes. The value is written into the shared
                            // AppInfo from the callback, so rows show it the next time they are
                            // bound or the list is re-sorted.
                            appInfo.size = cacheSize + codeSize + dataSize
                                    + externalCcheSize;
                            System.out.println("onGetStatsCompleted"
                                    + appInfo.size);
                        }
                    }});
        } catch (Exception e) {
            System.out.println("onGetStatsCompletedException" + e.getMessage());
            e.printStackTrace();
            // One failure turns size display off for the whole screen, not just for this app.
            sizeAvailable = false;
        }
    }

    /**
     * These static accessors let the static receiver reach the adapter, the pending removals and
     * the list without holding a fragment instance.
     */
    public static MyListAdapter getListAdapter() {
        return listAdapter;
    }

    public static Map getRemovedPositions() {
        return removedPositions;
    }

    public static List getAppList() {
        return appList;
    }

}
