/*
 * Collects the user-installed (non-system) apps and passes them to an UninstallFragment. loadApps
 * reads the package list on the UI thread. An AsyncTask then builds AppInfo entries with name,
 * version, update time and icon, skipping default-whitelisted packages, this app itself, and any
 * package WhileList.isWhitelisted accepts. When the task finishes, a posted transaction swaps
 * pb_uninstall_loading for an UninstallFragment that carries the list. onCreate must fill
 * whiteList before onCreateView triggers the first load.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvidor.cleaneveryday.model.AppInfo;
import com.lorvidor.cleaneveryday.model.WhileList;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends Fragment {
    /**
     * Filled on the UI thread and read by the background loop.
     */
    public List<PackageInfo> installedPackages;
    public List<String> whiteList = new ArrayList<String>();
    public ArrayList<AppInfo> appInfoList = new ArrayList<>();
    public AsyncTask loadTask;

    public final void loadApps() {
        PackageManager pManager = getActivity().getPackageManager();
        // Read here, on the UI thread: the activity is gone once the fragment detaches.
        final String ownPackage = getActivity().getPackageName();
        if (installedPackages != null) {
            installedPackages.clear();
        }
        // Each load fills a list of its own, which a cancelled load still running can't reach.
        final ArrayList<AppInfo> loadedApps = appInfoList = new ArrayList<>();

        installedPackages = pManager.getInstalledPackages(0);
        loadTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... mParams) {
                // The isCancelled check ends the loop early once onPause cancels the task.
                for (int i = 0; i < installedPackages.size() && !isCancelled(); i++) {
                    if ((installedPackages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统应用
                        AppInfo appInfo = new AppInfo();
                        // Stores both the raw lastUpdateTime and its formatted date.
                        appInfo.updateDate = Util.formatDate(appInfo.updateTime = installedPackages.get(i).lastUpdateTime);
                        appInfo.versionName = installedPackages.get(i).versionName;
                        appInfo.packageName = installedPackages.get(i).packageName;
                        appInfo.appName = installedPackages.get(i).applicationInfo.loadLabel(pManager).toString();
                        // An empty label falls back to the package name.
                        if (appInfo.appName == null || appInfo.appName.length() == 0)
                            appInfo.appName = appInfo.packageName;
                        appInfo.icon = Util.drawableToBitmap(installedPackages.get(i).applicationInfo.loadIcon(pManager));
                        // An app is listed only if it passes all three exclusion checks.
                        if (!whiteList.contains(appInfo.packageName) && !appInfo.packageName.equals(ownPackage) && !WhileList.isWhitelisted(appInfo.packageName)) {
                            loadedApps.add(appInfo);
                        }
                    }
                }
                return null;
            }

            protected void onPostExecute(String result) {
                // Posting defers the fragment transaction to a later pass of the main loop.
                new Handler().post(new Runnable() {
                    public void run() {
                        try {
                            FragmentManager fragmentManager = getFragmentManager();
                            // The FragmentManager is null once the fragment is detached, and then
                            // nothing is replaced.
                            if (fragmentManager != null) {
                                //初始化
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                Fragment fragment = new UninstallFragment();
                                Bundle bundle = new Bundle();
                                // putParcelableArrayList requires the elements to be Parcelable,
                                // so AppInfo must implement it.
                                bundle.putParcelableArrayList("mAppInfoList", appInfoList);
                                fragment.setArguments(bundle);
                                //获取ID，动态加载
                                ft.replace(R.id.pb_uninstall_loading, fragment);
                                //提交
                                ft.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the whitelist is set before the first loadApps.
        whiteList = WhileList.newInstance().defaultWhitelist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Empty placeholder layout; the real content arrives when the load finishes.
        View rootView = inflater.inflate(R.layout.fragment_empty, container, false);
        loadApps();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppFragment");
        // A load that onPause cancelled starts again.
        if (loadTask != null && loadTask.isCancelled())
            loadApps();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppFragment");
        // A cancelled load skips onPostExecute; onResume starts it again.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
    }
}
