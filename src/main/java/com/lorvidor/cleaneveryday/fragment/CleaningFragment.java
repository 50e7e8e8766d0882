/*
 * Shows a junk scan as a chain of three stages and lets the user choose which items to clean. A
 * background job from Util reports running apps through onProgress and onLoaded; onLoaded builds
 * the memory group (type 0) and starts scanTask, which reads cache sizes for third-party apps
 * (type 1); that task then starts CountTask, which walks external storage for archive files (type
 * 2). Each stage appends one Junk to junkList and adds its size to totalSize through sumSize, so
 * the list always holds groups in the order 0, 1, 2. Status text from any thread goes through
 * handler to updateStatus, and the fixed message that CountTask posts last switches the screen to
 * the result list.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.SilverActivity;
import com.lorvidor.cleaneveryday.model.AppInfo;
import com.lorvidor.cleaneveryday.model.Junk;
import com.lorvidor.cleaneveryday.model.WhileList;
import com.lorvidor.cleaneveryday.ui.AnimImageView;
import com.lorvidor.cleaneveryday.ui.WaveLoadingView;
import com.lorvidor.cleaneveryday.util.ThreadManager;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleaningFragment extends Fragment implements Util.handleLisenter, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    public Activity activity;
    public WaveLoadingView waveLoadingView;
    public View scanItemView;
    public TextView statusText;
    public TextView cleanHintText;
    public TextView sizeText;
    public TextView unitText;
    public AnimImageView ramProgress;
    public AnimImageView cacheProgress;
    public AnimImageView residualProgress;
    public AnimImageView apkProgress;
    public ExpandableListView appListView;
    public AppListAdapter appListAdapter;
    /**
     * Put in front of every status text by updateStatus; CountTask clears it so the closing
     * message shows on its own.
     */
    public String scanPrefix;
    /**
     * Groups shown by the adapter, one per finished stage; a group's position equals its type
     * because stages add them in order.
     */
    public ArrayList<Junk> junkList;
    /**
     * Running sum of every group size passed through sumSize; updateStatus takes a group's old
     * size off before summing it again so nothing is counted twice.
     */
    public long totalSize;

    public PackageManager packageManager;
    /**
     * Both tasks are kept only so onDestroyView can cancel them.
     */
    public AsyncTask countTask;
    public AsyncTask scanTask;

    public CleaningFragment() {
        // Required empty public constructor
    }

    public static CleaningFragment newInstance( ) {
        CleaningFragment fragment = new CleaningFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_scanning, container, false);

        // Reset on each view creation, together with junkList and totalSize, so a recreated view
        // starts a new scan from zero.
        scanPrefix = "正在扫描中:";
        junkList = new ArrayList<Junk>();

        totalSize = 0;
        initViews(rootView);
        packageManager = getHostActivity().getPackageManager();

        // Starts the chain; Util calls back onProgress and onLoaded on this fragment when it is
        // done with running apps.
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Util.loadRunningApps(getHostActivity(), CleaningFragment.this);
            }
        });


        return rootView;
    }

    /**
     * Looks up every view that the scan stages later update and attaches the adapter; it has to
     * run before the background job starts, because the callbacks write to these fields.
     */
    public final void initViews(View rootView) {
        scanItemView = rootView.findViewById(R.id.sv_scan_item);

        waveLoadingView =  rootView.findViewById(R.id.waveLoadingView);
        waveLoadingView.setAmplitudeRatio(33);

        statusText = rootView.findViewById(R.id.tv_scan_progress);
        cleanHintText = rootView.findViewById(R.id.tv_proposal_clean);
        sizeText =  rootView.findViewById(R.id.tv_size);
        unitText =  rootView.findViewById(R.id.tv_unit);
        ramProgress =  rootView.findViewById(R.id.junk_sort_item_ram_progress);
        cacheProgress =  rootView.findViewById(R.id.junk_sort_item_cache_progress);
        residualProgress =  rootView.findViewById(R.id.junk_sort_item_residual_progress);
        apkProgress =  rootView.findViewById(R.id.junk_sort_item_apk_progress);

        appListView = rootView.findViewById(R.id.list_app);
        appListAdapter = new AppListAdapter(getHostActivity());
        appListView.setAdapter(appListAdapter);
        appListView.setOnGroupClickListener(this);
        appListView.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // This runs before the list toggles the group, since false is returned: an expanded group
        // is about to collapse, so it gets the down arrow, and a collapsed one gets the up arrow.
        if (appListView.isGroupExpanded(groupPosition)) {
            ((ImageView) v.findViewById(R.id.arrow)).setImageResource(R.drawable.junk_group_arrow_down);
        } else {
            ((ImageView) v.findViewById(R.id.arrow)).setImageResource(R.drawable.junk_group_arrow_up);
        }
        return false;
    }


    /**
     * Created with the fragment, so it is bound to that thread's looper; what 0 carries a status
     * string, and any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String text = (String) msg.obj;
                    updateStatus(text);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * May be called from a worker thread, so the text is sent as a message to be applied on the
     * handler's thread.
     */
    @Override
    public void onProgress(String s) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = s;
        handler.sendMessage(msg);
    }

    /**
     * Runs once the running apps have been loaded; the list must contain only AppInfo objects,
     * because sumSize and the map loop cast every element.
     */
    @Override
    public void onLoaded(final ArrayList<?> list) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds this group's size to totalSize before the label is refreshed below.
                long achieveSize = sumSize(list);
                Junk junk = new Junk();
                junk.setName("内存加速");
                junk.setType(0);
                junk.setItems(list);
                junk.setSize(achieveSize);
                // Every memory entry starts selected: the map key is the child position, for
                // example three apps give keys 0, 1 and 2.
                Map<Integer, AppInfo> appInfoMap = new HashMap<Integer, AppInfo>();
                for (int i = 0; i < list.size(); i++) {
                    appInfoMap.put(i, (AppInfo) list.get(i));
                }
                junk.setAppInfos(appInfoMap);
                junkList.add(junk);

                ramProgress.setImageResource(R.drawable.junk_scan_status_finish);

                // Element 1 goes to the size view and element 0 to the unit view, the same order
                // used at every refresh below.
                ArrayList<String> sizeArrayList = Util.getSizeParts(totalSize);
                sizeText.setText(sizeArrayList.get(1));
                unitText.setText(sizeArrayList.get(0));
                final ArrayList<AppInfo> achieveFiles = new ArrayList<AppInfo>();
                // These lists are read on the UI thread, before the task starts, so the worker
                // only filters them.
                final List<String> offUninstallAppList = WhileList.newInstance().defaultWhitelist();
                final PackageManager pm = getHostActivity().getPackageManager();
                //获取到手机所有已安装的应用程序的信息
                final List<PackageInfo> paklist = pm.getInstalledPackages(0);
                scanTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    public String doInBackground(Void... params) {
                        for (int i = 0; i < paklist.size(); i++) {
                            // A zero FLAG_SYSTEM bit marks an app that is not part of the system
                            // image; only those are candidates for cache cleaning.
                            if ((paklist.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//非系统应用
                                AppInfo appInfo = new AppInfo();
                                appInfo.appName = paklist.get(i).applicationInfo.loadLabel(pm).toString();
                                appInfo.packageName = paklist.get(i).packageName;
                                appInfo.icon = Util.drawableToBitmap(paklist.get(i).applicationInfo.loadIcon(pm));
                                // Skips packages on the default whitelist, this app's own package
                                // and anything WhileList.isWhitelisted reports.
                                if (!offUninstallAppList.contains(appInfo.packageName) && !appInfo.packageName
                                        .equals(CleaningFragment.this.getActivity().getPackageName())) {
                                    if (!WhileList.isWhitelisted(appInfo.packageName)) {
                                        achieveFiles.add(appInfo);
                                    }
                                }
                            }
                        }

                        // Each size arrives later in the observer callback, not from
                        // loadPackageSize itself, so entries can still hold no size when
                        // onPostExecute sums them.
                        for (int i = 0; i < achieveFiles.size(); i++) {
                            AppInfo fileInfo = achieveFiles.get(i);
                            loadPackageSize(fileInfo);
                            postProgress(fileInfo.packageName);
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {

                        // This first sum may miss sizes from late callbacks; updateStatus prunes
                        // and sums this group again at the end.
                        long size = sumSize(achieveFiles);

                        // The cache group gets no selection map here; updateStatus builds it after
                        // entries with no size are removed.
                        Junk junk = new Junk();
                        junk.setName("缓存垃圾");
                        junk.setType(1);
                        junk.setItems(achieveFiles);
                        junk.setSize(size);
                        junkList.add(junk);

                        ArrayList<String> sizeArrayList = Util.getSizeParts(totalSize);
                        sizeText.setText(sizeArrayList.get(1));
                        unitText.setText(sizeArrayList.get(0));
                        cacheProgress.setImageResource(R.drawable.junk_scan_status_finish);
                        residualProgress.setImageResource(R.drawable.junk_scan_status_finish);
                        // The archive scan starts only after the cache group has been added, which
                        // keeps groups at positions 0, 1, 2.
                        countTask = new CountTask().execute();
                    }

                    public final void postProgress(String s) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }
                }.execute();

            }
        });

    }

    @Override
    public void onCleanedSize(long cleanedSize) {

    }

    @Override
    public void onFinished(boolean isSuccess) {

    }

    // getPackageSizeInfo is a hidden API, so it is called through reflection
    public final void loadPackageSize(final AppInfo info) {
        Method getPackageSizeInfoMethod;
        try {
            // The method is looked up again on every call; any reflection failure is printed and
            // leaves info.size as it was.
            getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", new Class<?>[]{String.class, IPackageStatsObserver.class});
            getPackageSizeInfoMethod.invoke(packageManager, new Object[]{info.packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    System.out.println("onGetStatsCompleted"+succeeded);
                    long cacheSize = pStats.cacheSize;
                    // Only the cache part of the stats is kept as this entry's size.
                    info.size = cacheSize;
                }

            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive walk that adds one entry per archive file to apks and returns that same list; for
     * each directory it reports the path as status before descending.
     */
    public ArrayList<AppInfo> scanApkFiles(Context context, File dir, ArrayList<AppInfo> apks) {

        if (dir.isFile()) {
            String fileName = dir.getName();
            AppInfo info = new AppInfo();
            // The suffix test ignores case, so a name ending in ".APK" is parsed too.
            if (fileName.toLowerCase().endsWith(".apk")) {
                String path = dir.getAbsolutePath();
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Pointing both source paths at the file lets loadLabel and loadIcon read the
                    // resources from the archive itself.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    info.appName = applicationInfo.loadLabel(pm).toString();
                    info.packageName = packageInfo.packageName;
                    info.icon = Util.drawableToBitmap(applicationInfo.loadIcon(pm));
                    info.versionName = packageInfo.versionName;
                    File file = new File(applicationInfo.sourceDir);
                    // The size is the file length on disk, so removing the file frees exactly this
                    // much.
                    info.size = file.length();
                    info.filePath = path;

                    apks.add(info);
                } catch (Exception e) {
                    // A file that cannot be parsed is printed and left out; the walk goes on with
                    // the next file.
                    e.printStackTrace();
                }

            }
        } else {

            // Runs on the CountTask worker thread, so the path goes through the handler rather
            // than straight to the view.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = dir.getAbsolutePath();
            handler.sendMessage(msg);

            // listFiles gives null for a directory that cannot be read; such a directory and an
            // empty one are both skipped.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    scanApkFiles(context, f, apks);
                }
            }
        }
        return apks;
    }

    /**
     * Returns the group total and, as a side effect, adds it to totalSize; for sizes 10 and 20 it
     * returns 30 and raises totalSize by 30. Call it once per group unless the old size is taken
     * off first.
     */
    public long sumSize(ArrayList<?> appInfos) {
        long sum = 0;
        for (int i = 0; i < appInfos.size(); i++) {
            AppInfo fileInfo = (AppInfo) appInfos.get(i);
            sum += fileInfo.size;
        }
        totalSize += sum;
        return sum;
    }

    /**
     * Adds up the selected entries of every group and hands the total and its formatted label to
     * the host, which must be a SilverActivity for the casts below.
     */
    public void updateSelectedSize() {
        long selectedSize = 0;
        for (int i = 0; i < junkList.size(); i++) {
            Junk junk = junkList.get(i);
            // The map holds only the selected children, keyed by child position.
            for (AppInfo appInfo : junk.getAppInfos().values()) {
                if (appInfo != null) {
                    selectedSize += appInfo.size;
                }
            }
        }
        ((SilverActivity) getHostActivity()).cleanedSize = selectedSize;
        ((SilverActivity) getHostActivity()).setScanFinished("释放内存" + Util.formatFileSize(selectedSize));
    }

   /**
    * Ignores null or empty text; the fixed closing message also triggers the switch from scan view
    * to result list.
    */
   public void updateStatus(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (text.equals("定期清理，释放更多空间")) {
            statusText.setGravity(Gravity.CENTER_HORIZONTAL);
            cleanHintText.setVisibility(View.VISIBLE);
            scanItemView.setVisibility(View.GONE);
            appListView.setVisibility(View.VISIBLE);
            // Position 1 is the cache group, as stages add groups in the order 0, 1, 2.
            appListView.expandGroup(1);
            for (int i = 0; i < junkList.size(); i++) {

                Junk junk = junkList.get(i);
                if (junk.getType() == 1) {
                    ArrayList<AppInfo> appInfos = (ArrayList<AppInfo>) junk.getItems();
                    // Removes entries whose size is zero or below; k steps back after each removal
                    // because the next entry moves into slot k, so sizes 0, 0, 5 leave only 5.
                    for (int k = 0; k < appInfos.size(); k++) {
                        AppInfo appInfo = appInfos.get(k);
                        if (appInfo.size <= 0) {
                            appInfos.remove(k);
                            k--;
                        }
                    }
                    // Rebuilt after pruning so every key matches a current child position and all
                    // remaining entries start selected.
                    Map<Integer, AppInfo> appInfoMap = new HashMap<Integer, AppInfo>();
                    for (int j = 0; j < appInfos.size(); j++) {
                        appInfoMap.put(j, appInfos.get(j));
                    }
                    junk.setAppInfos(appInfoMap);
                    // the group was summed when its scan ended: take that off before it is summed again
                    totalSize -= junk.getSize();
                    // Together with the subtraction above, this replaces the group's old share of
                    // totalSize with its pruned total.
                    junk.setSize(sumSize(appInfos));
                    ArrayList<String> sizeArrayList = Util.getSizeParts(totalSize);
                    sizeText.setText(sizeArrayList.get(1));
                    unitText.setText(sizeArrayList.get(0));
                    updateSelectedSize();
                }
            }
            appListAdapter.notifyDataSetChanged();
        }
        // On the closing message scanPrefix has already been cleared by CountTask, so the text
        // shows with no prefix.
        statusText.setText(scanPrefix + text);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The animation is stopped when the fragment leaves its activity, since the view may still
        // be running it.
        if (waveLoadingView != null) {
            waveLoadingView.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics agent times
        // this screen.
        MobclickAgent.onPageStart("CleaningFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CleaningFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask skips onPostExecute. Destroying the view during a scan therefore
        // stops the chain before the remaining groups are added.
        if (countTask != null) {
            countTask.cancel(true);
        }
        if (scanTask != null) {
            scanTask.cancel(true);
        }
    }

    /**
     * Last stage: scans external storage in the background and, on the UI thread, adds the archive
     * group and posts the closing message.
     */
    public class CountTask extends AsyncTask<Void, Void, String> {
        public ArrayList<AppInfo> apkInfos;

        public CountTask() {
            this.apkInfos = new ArrayList<AppInfo>();
        }

        @Override
        public String doInBackground(Void... params) {
            ArrayList<AppInfo> apks = new ArrayList<AppInfo>();
            File dir = Environment.getExternalStorageDirectory();
            // Replaces the empty list from the constructor with the one filled by the recursive
            // walk.
            apkInfos = scanApkFiles(getHostActivity(), dir, apks);

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            long size = sumSize(apkInfos);

            Junk junk = new Junk();
            junk.setName("无用安装包");
            junk.setType(2);
            junk.setItems(apkInfos);
            junk.setSize(size);
            // All archive entries start selected, keyed by position, as in the memory group.
            Map<Integer, AppInfo> appInfoMap = new HashMap<Integer, AppInfo>();
            for (int j = 0; j < apkInfos.size(); j++) {
                appInfoMap.put(j, apkInfos.get(j));
            }
            junk.setAppInfos(appInfoMap);
            junkList.add(junk);

            ArrayList<String> sizeArrayList = Util.getSizeParts(totalSize);
            sizeText.setText(sizeArrayList.get(1));
            unitText.setText(sizeArrayList.get(0));
            apkProgress.setImageResource(R.drawable.junk_scan_status_finish);
            // Cleared before the closing message is sent, so updateStatus shows that message
            // without the scanning prefix.
            scanPrefix = "";
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "定期清理，释放更多空间";
            handler.sendMessage(msg);
        }

    }

    public Activity getHostActivity(){
        return activity;
    }

    /**
     * View cache stored in each child row's tag, so a recycled row skips the lookups.
     */
    public class ChildHolder {
        public View scanningLayout;
        public View mainContentLayout;
        public ImageView junkIcon;
        public ImageView itemIcon;
        public TextView nameText;
        public TextView infoText;
        public TextView childSizeText;
        public ImageView checkBox;
    }

    /**
     * View cache stored in each group row's tag.
     */
    public class GroupHolder {
        public TextView groupText;
        public ImageView groupCheckBox;
        public TextView groupSizeText;
    }

    /**
     * Shows junkList as groups and each group's items as children; a group's selection lives in
     * its map, keyed by child position.
     */
    public class AppListAdapter extends BaseExpandableListAdapter {
        public Context context;
        public LayoutInflater inflater;

        public AppListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Ids are plain positions, so the list treats an item as stable only while positions do
         * not shift.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ((Junk) getGroup(groupPosition)).getItems().size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((Junk) getGroup(groupPosition)).getItems().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final ChildHolder holder;
            // Inflates and fills a holder only for new rows; recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.clean_over_item_defalut, null);
                holder.scanningLayout = convertView.findViewById(R.id.ll_scanning);
                holder.mainContentLayout = convertView.findViewById(R.id.ll_main_content);
                holder.junkIcon = convertView.findViewById(R.id.junk_icon_small);
                holder.itemIcon = convertView.findViewById(R.id.iv_item_icon);
                holder.nameText = convertView.findViewById(R.id.tv_trust_name);
                holder.infoText = convertView.findViewById(R.id.tv_trust_info);
                holder.childSizeText = convertView.findViewById(R.id.tv_trust_size);
                holder.checkBox = convertView.findViewById(R.id.iv_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.scanningLayout.setVisibility(View.GONE);
            holder.mainContentLayout.setVisibility(View.VISIBLE);

            final Junk junk = (Junk) getGroup(groupPosition);
            int junkType = junk.getType();

            // Types 0 and 1 show the small icon and a fixed hint; type 2 hides the icon and sets
            // its own info text below.
            if (junkType == 0) {
                holder.junkIcon.setVisibility(View.VISIBLE);
                holder.infoText.setText("个人应用，建议清理");
            } else if (junkType == 1) {
                holder.junkIcon.setVisibility(View.VISIBLE);
                holder.infoText.setText("建议清理");
            } else {
                holder.junkIcon.setVisibility(View.GONE);
            }

            final AppInfo appInfo = (AppInfo) getChild(groupPosition, childPosition);

            if (appInfo instanceof AppInfo) {
                holder.itemIcon.setImageBitmap(appInfo.icon);
                holder.nameText.setText(appInfo.appName);
                holder.childSizeText.setText(Util.formatFileSize(appInfo.size));
            }

            // For archives, the info text is the install status from Util in brackets followed by
            // the version name.
            if (junkType == 2) {
                holder.infoText.setText("[" + Util.getInstallStatus(context, appInfo.packageName) + "]" + appInfo.versionName);
            }


            // A row is checked only when its position is a key in the group's selection map.
            holder.checkBox.setSelected(junk.getAppInfos().containsKey(Integer.valueOf(childPosition)));

            // The position is carried in the tag so the click handler reads the row it was bound
            // for even after the view is reused.
            holder.checkBox.setTag(Integer.valueOf(childPosition));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the row: unchecking removes the key, checking puts this entry under
                    // its position; the selected total and the list are then refreshed.
                    int position = (Integer) v.getTag();
                    if (v.isSelected()) {
                        v.setSelected(false);
                        junk.getAppInfos().remove(Integer.valueOf(position));
                    } else {
                        junk.getAppInfos().put(Integer.valueOf(position), appInfo);
                        v.setSelected(true);
                    }
                    updateSelectedSize();
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return junkList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return junkList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows show the name and size of the group and a check box that stands for the whole
         * group.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_phone_speed_up_group, null);
                holder.groupText = convertView.findViewById(R.id.tv_group);
                holder.groupCheckBox = convertView.findViewById(R.id.iv_item_check);
                holder.groupSizeText = convertView.findViewById(R.id.tv_trust_size);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            final Junk junk = (Junk) getGroup(groupPosition);

            holder.groupText.setText(junk.getName());
            holder.groupSizeText.setText(Util.formatFileSize(junk.getSize()));

            // Checked only when the map holds as many entries as the group has items; for three
            // items with two selected the box stays clear.
            if (junk.getAppInfos().size() == junk.getItems().size()) {
                holder.groupCheckBox.setSelected(true);
            } else {
                holder.groupCheckBox.setSelected(false);
            }

            holder.groupCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unchecking swaps in a new empty map, dropping every selection in this group;
                    // checking puts every item under its position.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        junk.setAppInfos(new HashMap<Integer, AppInfo>());
                    } else {
                        v.setSelected(true);
                        for (int i = 0; i < junk.getItems().size(); i++) {
                            junk.getAppInfos().put(Integer.valueOf(i), (AppInfo) junk.getItems().get(i));
                        }
                    }
                    // Runs after either branch so the host's cleaned size and the check boxes
                    // match the new selection.
                    updateSelectedSize();
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }


    }

}
