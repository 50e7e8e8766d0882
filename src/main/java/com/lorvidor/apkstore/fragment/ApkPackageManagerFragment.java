/*
 * Scans the download directory for APK files on a worker thread and sorts them into a
 * not-installed group and an installed group. It shows them in an expandable list, with an install
 * or delete action on each row. LoadListTask calls collectApkList and hands the groups to
 * MyHandler, which updates AppListAdapter on the handler's thread and toggles the empty view and
 * the bulk-delete bar. Each row carries its own GridViewAdapter that shows an inline menu, whose
 * delete entry asks for confirmation first. The bulk-delete button opens a summary dialog and then
 * runs ClearApkCacheTask on a snapshot of the groups. Every deletion path ends in reloadList, and
 * onResume also reloads.
 */
package com.lorvidor.apkstore.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import butterknife.BindView;

import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.util.APKUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(name = "app安装包管理")
public class ApkPackageManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by ApkPackageManagerFragment_ViewBinding, which looks up each id in the inflated
     * layout and nulls the field again on unbind.
     */
    @BindView(R.id.layout_no_content)
    public View mNoContentView;
    @BindView(R.id.listview)
    public ExpandableListView mListView;
    @BindView(R.id.btn_manager)
    public Button mBtnManager;

    /**
     * Created in initView; the handler, showClearDialog and ClearApkCacheTask all read its groups,
     * so it must exist before any scan result is delivered.
     */
    public AppListAdapter adapter;

    public TextView noContentText;


    /**
     * Built in initView with the no-argument Handler constructor, so it is bound to that thread's
     * Looper; worker threads send results through it instead of touching views themselves.
     */
    public MyHandler handler;
    /**
     * The most recently started list scan; reloadList replaces it on every call.
     */
    public LoadListTask loadTask;
    public ClearApkCacheTask clearCacheTask;

    /**
     * Wires the empty-state button and the bulk-delete button to this fragment's onClick, then
     * creates the adapter and handler, which the reloadList from onResume depends on.
     */
    @Override
    public void initView() {
        createTitleBar("安装包管理");
        Button btnReload = (Button) mNoContentView.findViewById(R.id.btn_reload);
        btnReload.setText("开始探索");
        btnReload.setOnClickListener(this);
        noContentText = (TextView) mNoContentView.findViewById(R.id.text_no_content);
        mBtnManager.setOnClickListener(this);
        mBtnManager.setText("全部删除");

        adapter = new AppListAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setVerticalScrollBarEnabled(false);

        handler = new MyHandler();

    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_apkmanager_app;
    }

    /**
     * The empty-state button closes the host activity rather than rescanning; the bottom button
     * opens the bulk-delete summary.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reload:
                getActivity().finish();
                break;
            case R.id.btn_manager:
                showClearDialog();
                break;
        }
    }

    /**
     * Called on the UI thread from handleAppAction and the grid menu, and on a background thread
     * from ClearApkCacheTask; it does not refresh the list, so callers follow it with reloadList.
     */
    public final void deleteApkFile(final LocalAppInfo info) {
        util.deleteFile(new File(info.path));
    }


    /**
     * 递归加载目录下的apk
     *
     * @param file           安装包路径
     * @param unintallModels 未安装的
     * @param intalledModels 已安装的
     */
    public ArrayList<ListModel> collectApkList(final Context context, File file, ArrayList<LocalAppInfo> unintallModels, ArrayList<LocalAppInfo> intalledModels) {
        // A file is a leaf; anything else is treated as a directory and walked recursively, with
        // every level appending to the same two lists.
        if (file.isFile()) {
            String app = file.getName();
            LocalAppInfo appinfo = new LocalAppInfo();
            // The check is case-insensitive, so both app.apk and APP.APK match; other files are
            // skipped.
            if (app.toLowerCase().endsWith(".apk")) {
                String path = file.getAbsolutePath();
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo;
                //apk信息
                try {
                    // getPackageArchiveInfo returns null for an archive it can't parse; the next
                    // dereference then throws, and the catch skips that file without stopping the
                    // walk.
                    pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    ApplicationInfo appinfoapplicationInfo = pkgInfo.applicationInfo;
                    // Pointing the source dirs at the archive lets loadIcon and loadLabel read
                    // resources from the uninstalled file.
                    appinfoapplicationInfo.sourceDir = path;
                    appinfoapplicationInfo.publicSourceDir = path;
                    appinfo.path = path;
                    appinfo.packageName = pkgInfo.packageName;
                    appinfo.icon = appinfoapplicationInfo.loadIcon(pm);
                    appinfo.appName = appinfoapplicationInfo.loadLabel(pm).toString();
                    appinfo.versionName =
                            pkgInfo.versionName;
                    // sourceDir now equals path, so this is the archive's length in bytes.
                    appinfo.size = new
                            File(appinfoapplicationInfo.sourceDir).length();
                    //是否已安装软件
                    if (isPackageInstalled(pm, appinfo.packageName)) {
                        intalledModels.add(appinfo);
                    } else {
                        unintallModels.add(appinfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // listFiles returns null when the path isn't a readable directory, and an empty
            // directory gives an empty array; both end this branch.
            File[] subs = file.listFiles();
            if (subs != null && subs.length > 0) {
                for (File f : subs) {
                    // The inner call's returned group list is discarded; only the shared lists it
                    // appends to matter.
                    collectApkList(context, f, unintallModels, intalledModels);
                }
            }
        }

        // Groups are rebuilt at every recursion level, but only the outermost result reaches the
        // caller. The order is fixed, not-installed before installed, and an empty list gets no
        // group. For example, two uninstalled APKs give one group 未安装 with two items, and an empty
        // directory gives an empty list, never null.
        ArrayList<ListModel> models = new ArrayList<ListModel>();
        if (unintallModels.size() > 0) {
            ListModel model = new ListModel();
            model.title = "未安装";
            model.items = unintallModels;
            models.add(model);
        }
        if (intalledModels.size() > 0) {
            ListModel model = new ListModel();
            model.title = "已安装";
            model.items = intalledModels;
            models.add(model);
        }

        return models;
    }


    /**
     * Rescans on every resume, so files installed or deleted while the user was away show up after
     * returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Exact match: returns true when packname equals an installed package name. It loads the full
     * installed list on every call.
     */
    public final boolean isPackageInstalled(PackageManager pckManager, String packname) {
        // The flag also lists packages that were uninstalled with their data kept, and those count
        // as installed here.
        List<PackageInfo> apps = pckManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : apps) {
            if (packname.equals(pi.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans Constants.downloadDir off the main thread and posts the result to handler; it never
     * touches views.
     */
    public class LoadListTask extends Thread {
        public ArrayList<ListModel> models;
        public Context context;

        public LoadListTask(Context context, ArrayList<ListModel> models) {
            this.models = models;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Whatever list is passed in is replaced by the scan result below; reloadList
                // always passes null.
                if (models == null) {
                    models = new ArrayList<ListModel>();
                }
                ArrayList<LocalAppInfo> unintallModels = new ArrayList<LocalAppInfo>();
                ArrayList<LocalAppInfo> intalledModels = new ArrayList<LocalAppInfo>();
                // Fresh lists on each run keep the results of separate runs apart; the scan uses
                // getActivity() rather than the stored context.
                models = collectApkList(getActivity(), Constants.downloadDir, unintallModels, intalledModels);

                // collectApkList never returns null, so a list is always posted, even an empty
                // one, which clears the adapter.
                if (models != null) {
                    handler.postList(models);
                }
                // Sent after the list message on the same handler, so the empty-state check runs
                // once the adapter has the new data.
                handler.sendEmptyMessage(MyHandler.REFRESH_EMPTY_MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows or hides the button's parent container, so the whole bar follows it; the bar is
     * visible only while at least one group exists.
     */
    public final void updateButtonVisibility() {
        View view = (View) mBtnManager.getParent();
        if (adapter != null && adapter.getGroupCount() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Dropping the reference to a running scan does not stop that thread, and each call starts a
     * new one. Results from several threads may each arrive, and postList drops a list that is
     * still queued when a newer one is posted.
     */
    public final void reloadList() {
        if (loadTask != null) {
            if (loadTask.getState() == Thread.State.RUNNABLE) {
                loadTask = null;
            }
        }
        loadTask = new LoadListTask(getActivity(), null);
        loadTask.start();
    }

    /**
     * Both message types are handled on the handler's Looper thread, which is where adapter and
     * view changes happen.
     */
    public class MyHandler extends Handler {
        public static final int REFRESH_EMPTY_MSG = 3;
        private static final int REFRESH_API_LIST_MSG = 4;

        public void postList(ArrayList<ListModel> models) {
            // Removes a queued but undelivered list, so only the newest one is applied.
            this.removeMessages(REFRESH_API_LIST_MSG);
            Message msg = this.obtainMessage(REFRESH_API_LIST_MSG);
            msg.obj = models;
            this.sendMessage(msg);
        }

        public void refreshEmptyState() {
            // Collapses repeated empty-state requests into a single pending message.
            this.removeMessages(REFRESH_EMPTY_MSG);
            sendEmptyMessage(REFRESH_EMPTY_MSG);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case REFRESH_API_LIST_MSG:
                    ArrayList<ListModel> topics = (ArrayList<ListModel>) msg.obj;
                    // The lists posted in this file are never null, so updateData always replaces
                    // the groups.
                    if (topics != null) {
                        adapter.updateData(topics);
                    }

                    // The empty-state update is queued rather than run inline, so it follows the
                    // list update; together with LoadListTask's own message, it can run twice per
                    // scan.
                    refreshEmptyState();
                    //展开所有group
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        // Groups start collapsed, so each one is expanded again after every data
                        // change.
                        mListView.expandGroup(i);
                    }
                    break;
                case REFRESH_EMPTY_MSG:
                    // Each branch then calls updateButtonVisibility, so the delete bar is hidden
                    // whenever the empty view shows, and shown otherwise.
                    noContentText.setText("还没发现好玩的吗");
                    if (adapter.getGroupCount() > 0) {
                        mNoContentView.setVisibility(View.GONE);
                        updateButtonVisibility();
                    } else {
                        mNoContentView.setVisibility(View.VISIBLE);
                        updateButtonVisibility();
                    }
                    break;
            }
        }
    }


    /**
     * Holds ListModel groups, each with its LocalAppInfo items, and also handles clicks on each
     * row and on its action button.
     */
    public class AppListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        public Context context;
        public ArrayList<ListModel> groups = new ArrayList<>();

        public LayoutInflater inflater;

        public AppListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Copies the references from the given list into its own list, so later changes to that
         * outer list don't reach the adapter; clearGroups notifies once and the last line notifies
         * again.
         */
        public void updateData(ArrayList<ListModel> groups) {
            clearGroups();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        public void bindChildView(final int groupPosition, final int childPosition,
                                  final ViewHolder holder, final LocalAppInfo model) {
            holder.iconView.setImageDrawable(model.icon);
            holder.titleView.setText(model.appName);
            // The model rides on the tag so onClick can recover which APK the button belongs to.
            holder.managerButton.setTag(model);
            holder.managerButton.setOnClickListener(this);

            // Formatter.formatFileSize turns bytes into readable units, e.g. 1048576 as about 1
            // MB, which fills the size string.
            holder.sizeView.setText(getActivity().getString(R.string.text_app_size, Formatter.formatFileSize(context, model.size)));
            holder.versionView.setText(getActivity().getString(R.string.text_curr_version, model.versionName));

            // The button text follows APKUtil's check at bind time; for an installed package, only
            // its archive can be deleted here.
            if (APKUtil.isAppInstalled(model.packageName)) {
                holder.managerButton.setText("删除");
            } else {
                holder.managerButton.setText("安装");
            }

            // Rows are recycled, so an inline menu opened for another package is cleared, while
            // the same package keeps its menu open.
            LocalAppInfo popInfo = holder.gridAdapter.getAppInfo();
            if (popInfo == null || !popInfo.packageName.equals(model.packageName)) {
                holder.gridAdapter.clearMenu();
            }

            // The row carries two tags: the keyed one holds the holder and the plain one holds the
            // model, and onClick reads both.
            holder.motherView.setTag(R.id.motherview, holder);
            holder.motherView.setTag(model);
            holder.motherView.setOnClickListener(this);
        }

        /**
         * Shallow copy: the list object is new, but the ListModel entries are shared with the
         * adapter.
         */
        public ArrayList<ListModel> copyGroups() {
            ArrayList<ListModel> m = new ArrayList<ListModel>();
            m.addAll(groups);
            return m;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public LocalAppInfo getChild(int groupPosition, int childPosition) {
            // A missing group gives null, and getChildView then leaves a recycled row as it was.
            ListModel group = getGroup(groupPosition);
            if (group != null && group.items != null) {
                return group.items.get(childPosition);
            }
            return null;
        }

        @Override
        public ListModel getGroup(int groupPosition) {
            // Positions at or beyond the size yield null instead of throwing.
            if (groups != null && groupPosition < groups.size()) {
                return groups.get(groupPosition);
            }
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 已安装则删除安装包，否则安装
         */
        public final void handleAppAction(final LocalAppInfo info) {
            // For an installed app only its archive is deleted, then the list reloads. Otherwise
            // APKUtil.installApk gets the file on a new thread, off the UI thread, and no reload
            // follows; onResume covers the return.
            if (APKUtil.isAppInstalled(info.packageName)) {
                deleteApkFile(info);
                reloadList();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        APKUtil.installApk(new File(info.path));
                    }
                }.start();
            }

        }

        public final void showPopupMenu(View v, LocalAppInfo appInfo) {
            // Inflates menu_package_manager into a fresh MenuBuilder and gives it to the row's
            // grid adapter, so the items show inside the row's GridView rather than in a floating
            // popup.
            MenuBuilder mMenu = new MenuBuilder(context);
            MenuInflater mInflater = new MenuInflater(context);
            mInflater.inflate(R.menu.menu_package_manager, mMenu);
            // v must be the row's motherView, whose keyed tag holds the ViewHolder set in
            // bindChildView.
            GridViewAdapter gridAdapter = ((ViewHolder) v.getTag(R.id.motherview)).gridAdapter;
            gridAdapter.setAppInfo(appInfo);
            gridAdapter.setMenu(mMenu);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The ids are positions; with hasStableIds false, the list doesn't rely on them across
            // data changes.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A fresh row is inflated and gets a new holder; a recycled row reuses the holder from
            // its tag, including its own GridViewAdapter.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_package_manager, null);
                holder = new ViewHolder();

                holder.motherView = view.findViewById(R.id.motherview);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_app_icon);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.sizeView = (TextView) view.findViewById(R.id.tv_size);
                holder.versionView = (TextView) view.findViewById(R.id.tv_version);
                holder.managerButton = (Button) view.findViewById(R.id.btn_manager);
                holder.gridView = (GridView) view.findViewById(R.id.gridView);
                holder.gridAdapter = new GridViewAdapter(getActivity());
                holder.gridView.setAdapter(holder.gridAdapter);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LocalAppInfo model = getChild(groupPosition, childPosition);
            if (model != null) {
                bindChildView(groupPosition, childPosition, holder, model);
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ListModel group = getGroup(groupPosition);
            // Null items count as zero children.
            if (group.items == null) return 0;
            return group.items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            if (groups == null) return 0;
            return groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_group, null);
                view.findViewById(R.id.layout_group).setVisibility(View.VISIBLE);
            }
            final ListModel group = getGroup(groupPosition);
            TextView groupView = (TextView) view
                    .findViewById(R.id.tv_group);
            groupView.setVisibility(View.VISIBLE);
            // The header shows the title and the child count, e.g. 未安装(3) for three uninstalled
            // APKs.
            groupView.setText(group.title + "(" + getChildrenCount(groupPosition) + ")");

            return view;
        }

        public final void clearGroups() {
            if (groups == null) return;
            groups.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Both the action button and the row carry a LocalAppInfo tag; a view without one is
            // ignored.
            LocalAppInfo infoObj = (LocalAppInfo) v.getTag();
            if (infoObj == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_manager:
                    handleAppAction(infoObj);
                    break;
                case R.id.motherview:
                    // Installed apps get no inline menu, so a tap on their row does nothing.
                    if (APKUtil.isAppInstalled(infoObj.packageName)) {
                        return;
                    }
                    ViewHolder holder = (ViewHolder) v.getTag(R.id.motherview);
                    // A tap toggles the inline menu: a shown menu is cleared, and an empty one is
                    // filled.
                    if (holder.gridAdapter.getCount() > 0) {
                        holder.gridAdapter.clearMenu();
                    } else {
                        showPopupMenu(v, infoObj);
                    }
                    break;
            }
        }
    }

    /**
     * Cached per row view so recycled rows skip findViewById; gridAdapter belongs to that row and
     * keeps its menu across rebinds of the same package.
     */
    public class ViewHolder {
        public View motherView;
        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView versionView;
        public Button managerButton;
        public GridView gridView;
        public GridViewAdapter gridAdapter;
    }

    /**
     * Renders the items of a row's current Menu as grid cells; with no menu it has zero items,
     * which collapses the inline menu.
     */
    public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        public Context context;
        public LayoutInflater inflater;
        public Menu menu;

        /**
         * The APK the menu was opened for; set by showPopupMenu and used by the delete action.
         */
        public LocalAppInfo appInfo;

        public GridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public LocalAppInfo getAppInfo() {
            return appInfo;
        }

        /**
         * Leaves appInfo in place; bindChildView compares it to decide whether a recycled row's
         * menu should close.
         */
        public void clearMenu() {
            menu = null;
            notifyDataSetChanged();
        }

        public void setAppInfo(LocalAppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setMenu(Menu menu) {
            this.menu = menu;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if (menu == null) return 0;
            return menu.size();
        }

        @Override
        public MenuItem getItem(int position) {
            if (menu == null) return null;
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.layout_popupmenu_item, null);
            }
            MenuItem menuItem = getItem(position);
            TextView titteView = view.findViewById(R.id.abs__title);
            titteView.setText(menuItem.getTitle());
            // The position is stored on the cell so onClick can look the item up again.
            view.setTag(position);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // Only menu_delete has an action; other items are ignored.
            int position = (int) view.getTag();
            MenuItem item = getItem(position);
            if (item.getItemId() == R.id.menu_delete) {
                new MaterialDialog.Builder(getContext())
                        .v("确认删除安装包？")
                        .g("确认删除安装包？")
                        .s("确认")
                        .n("取消")
                        .o(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .p(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Deletes the archive of the package the menu was opened for, then
                                // rescans.
                                deleteApkFile(appInfo);
                                reloadList();
                            }
                        }).t();
            }
        }
    }

    /**
     * Flattens the adapter's groups to count the APKs and sum their sizes for the message. For
     * example, files of 1048576 and 524288 bytes give a count of 2 and 1572864 bytes, shown as
     * about 1.5 MB.
     */
    public final void showClearDialog() {
        ArrayList<ListModel> groups = adapter.copyGroups();
        ArrayList<LocalAppInfo> models = new ArrayList<LocalAppInfo>();

        for (ListModel m : groups) {
            if (m != null && m.items != null && m.items.size() > 0) {
                models.addAll(m.items);
            }
        }

        int count = models.size();
        long totalSize = 0;
        for (LocalAppInfo m : models) {
            totalSize += m.size;
        }

        String size = Formatter.formatFileSize(getActivity(), totalSize);

        String message = getActivity().getString(R.string.pref_dialog_text_clear_apk, getActivity().getString(R.string.app_name), count, size);

        // With nothing listed the message changes, but confirming still starts the clear task,
        // which deletes nothing, shows its toast and reloads.
        if (count == 0) {
            message = "还没有安装包，去下载几个吧！";
        }

        new MaterialDialog.Builder(getContext())
                .v("清理安装包")
                .g(message)
                .s("确认")
                .n("取消")
                .o(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .p(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletion runs in ClearApkCacheTask, which takes its own snapshot of the
                        // groups when it is built.
                        startClearTask();
                    }
                }).t();
    }

    /**
     * Deletes every APK in the adapter's groups as they are when it is created. doInBackground runs
     * off the main thread, so it works on a copy taken on the main thread at creation.
     */
    public class ClearApkCacheTask extends AsyncTask<String, String, String> {
        public boolean cancelRequested = false;
        private final ArrayList<ListModel> groupsSnapshot = adapter.copyGroups();

        /**
         * Flattens the snapshot the same way showClearDialog does, so it deletes the files that
         * the dialog counted unless the list changed in between.
         */
        @Override
        public String doInBackground(String... params) {
            ArrayList<LocalAppInfo> models = new ArrayList<LocalAppInfo>();

            for (ListModel m : groupsSnapshot) {
                if (m != null && m.items != null && m.items.size() > 0) {
                    models.addAll(m.items);
                }
            }
            // clear apk
            for (LocalAppInfo m : models) {
                deleteApkFile(m);
            }
            return null;
        }

        /**
         * Runs on the main thread after all deletions, so the toast and reloadList can touch the
         * UI.
         */
        @Override
        public void onPostExecute(String result) {
            Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
            reloadList();
        }

    }

    /**
     * A running earlier task is asked to cancel with interruption before a new one starts with a
     * fresh snapshot; a task in any other state is simply replaced.
     */
    public final void startClearTask() {
        if (clearCacheTask != null) {
            if (clearCacheTask.getStatus() == AsyncTask.Status.RUNNING) {
                cancelTask(clearCacheTask, true);
            }
        }
        clearCacheTask = new ClearApkCacheTask();
        clearCacheTask.execute();
    }

    /**
     * Null and finished tasks are left alone; otherwise cancel is requested, which keeps
     * onPostExecute from running for that task.
     */
    public static void cancelTask(final AsyncTask<?, ?, ?> asyncTask, boolean interrupt) {
        if (asyncTask == null) {
            return;
        }
        if (asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        asyncTask.cancel(interrupt);
    }


}
