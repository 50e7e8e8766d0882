/*
 * Lists the apps on the device that util.isUserApp accepts, excluding this app's own package, in
 * one expandable group, and lets each row be uninstalled or show a grid of menu actions. Each
 * onResume calls reloadList, which shows the loading view and starts a LoadListTask thread. That
 * thread reads PackageManager and posts its result to MyHandler, which fills the adapter, expands
 * the groups and updates the empty and loading views on the handler's thread. AppListAdapter binds
 * rows through a ViewHolder, and each holder owns a GridViewAdapter that is filled from a menu
 * resource when the row is tapped.
 */
package com.lorvidor.apkstore.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import androidx.appcompat.view.menu.MenuBuilder;

import butterknife.BindView;

import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
import com.lorvidor.main.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.util.APKUtil;
import com.xuexiang.xpage.annotation.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(name = "app卸载管理")
public class AppUninstallFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    /**
     * Filled by AppUninstallFragment_ViewBinding from the layout and set back to null by its
     * unbind.
     */
    @BindView(R.id.layout_loading)
    public View mLoadingView;
    @BindView(R.id.layout_no_content)
    public View mNoContentView;
    @BindView(R.id.list_app)
    public ExpandableListView mListView;

    public LoadListTask loadTask;
    public AppListAdapter appListAdapter;
    /**
     * LoadListTask runs on its own thread, so its results reach the views through this handler's
     * handleMessage rather than being applied from the worker thread.
     */
    public MyHandler handler;

    /**
     * reloadList posts to handler right away, so handler has to be created here before onResume
     * reloads the list.
     */
    @Override
    public void initViews() {
        createTitleBar("卸载管理");
        ((Button)mNoContentView.findViewById(R.id.btn_reload)).setOnClickListener(this);
        appListAdapter = new AppListAdapter(getActivity());
        mListView.setAdapter(appListAdapter);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setVerticalScrollBarEnabled(false);
        handler = new MyHandler();
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_appuninstall_app;
    }

    /**
     * The list is rebuilt from PackageManager each time the fragment resumes, so it reflects
     * packages installed or removed in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Adapter behind one row's popup grid, with one cell per item of the Menu given to setMenu and
     * no cells while menu is null. appInfo is the app the menu acts on, and onClick maps a cell's
     * tag back to its menu item.
     */
    public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        public Context context;
        public LayoutInflater inflater;
        public LocalAppInfo appInfo;

        public GridViewAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(c);
        }
        public Menu menu;

        @Override
        public MenuItem getItem(int i) {
            return menu == null ? null : menu.getItem(i);
        }

        /**
         * With menu null, getCount returns 0 and the grid is emptied, which is how a second tap on
         * a row hides its actions.
         */
        public void clearMenu() {
            this.menu = null;
            notifyDataSetChanged();
        }

        public void setAppInfo(LocalAppInfo info) {
            appInfo = info;
        }

        public void setMenu(Menu menu) {
            this.menu = menu;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (menu == null) ? 0 : menu.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Convert views are reused, so the position tag and click listener are set again on every
         * bind; onClick reads the position back from that tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.layout_popupmenu_item, null);
            }
            MenuItem item = getItem(i);
            TextView title = (TextView)view.findViewById(R.id.abs__title);
            title.setText(item.getTitle());
            view.setTag(i);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            int i = (int)view.getTag();
            MenuItem item = getItem(i);
            // Only menu_open has a case; it passes appInfo.appName, which LoadListTask fills with
            // the package name.
            switch (item.getItemId()) {
                case R.id.menu_open:
                    APKUtil.startActivity(appInfo.appName);
                    break;
            }
        }
    }

    /**
     * Caches a row's child views. It is stored as the row's tag and again as motherView's default
     * tag, so the row click handler can reach popupAdapter.
     */
    public class ViewHolder {
        public View motherView;
        public ImageView iconView;
        public TextView versionText, titleText, sizeText;
        public Button actionButton;
        public GridView popupGrid;
        public GridViewAdapter popupAdapter;
    }

    /**
     * Expandable adapter over ListModel groups, each holding LocalAppInfo children. It also
     * listens for clicks on every row body and uninstall button and tells them apart by view id.
     */
    public class AppListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<ListModel> groups = new ArrayList<>();
        public AppListAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(c);
        }

        /**
         * groups is cleared before adding, so a reload replaces the list instead of appending a
         * second copy of it.
         */
        public void setData(ArrayList<ListModel> datas) {
            clearGroups();
            groups.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public LocalAppInfo getChild(int groupPosition, int childPosition) {
            ListModel group = getGroup(groupPosition);
            ArrayList<LocalAppInfo> datas = group.items;
            // A group whose items is null reports 0 children in getChildrenCount, so the list asks
            // for no child of it.
            return datas == null ? null : datas.get(childPosition);
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ListModel group = getGroup(groupPosition);
            ArrayList<LocalAppInfo> datas = group.items;
            return datas == null ? 0 : datas.size();
        }

        @Override
        public ListModel getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public int getGroupCount() {
            return (groups == null) ? 0 : groups.size();
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public final void clearGroups() {
            if (groups != null) {
                groups.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * A new MenuBuilder is inflated from menu_uninstall_manager on every call. parent must be
         * a motherView whose default tag is the ViewHolder, as bindChildView sets it.
         */
        public void showPopupMenu(View parent, LocalAppInfo appInfo) {
            MenuBuilder popup = new MenuBuilder(getActivity());
            MenuInflater minflater = new MenuInflater(getActivity());
            minflater.inflate(R.menu.menu_uninstall_manager, popup);
            ViewHolder holder = (ViewHolder)parent.getTag();
            GridViewAdapter adapter = holder.popupAdapter;
            adapter.setAppInfo(appInfo);
            adapter.setMenu(popup);
        }

        /**
         * A holder and its GridViewAdapter are created once per inflated row and then travel with
         * the convert view.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            int type = getChildType(groupPosition, childPosition);
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_app_manager_local, null);
                holder = new ViewHolder();
                holder.motherView = view.findViewById(R.id.motherview);
                holder.iconView = (ImageView)view.findViewById(R.id.iv_app_icon);
                holder.titleText = (TextView)view.findViewById(R.id.tv_title);
                holder.actionButton = (Button)view.findViewById(R.id.btn_manager);
                holder.versionText = (TextView)view.findViewById(R.id.tv_current_version);
                holder.sizeText = (TextView)view.findViewById(R.id.tv_size);
                holder.popupGrid = (GridView)view.findViewById(R.id.popup_menu_list);
                holder.popupAdapter = new GridViewAdapter(getActivity());
                holder.popupGrid.setAdapter(holder.popupAdapter);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            bindChildView(groupPosition, childPosition, type, holder);
            return view;
        }

        /**
         * Clearing the popup menu on rebind keeps a recycled row from showing another app's
         * actions. titleText gets the label, which LoadListTask stores in packageName, and
         * versionText gets the version name, stored in path. motherView carries two tags: the
         * holder under the default key for showPopupMenu, and the LocalAppInfo under
         * R.id.motherview for onClick.
         */
        public final void bindChildView(int groupPosition, int childPosition, int viewType, ViewHolder holder) {
            LocalAppInfo info = getChild(groupPosition, childPosition);
            if (info == null) return;
            holder.iconView.setImageDrawable(info.icon);
            holder.popupAdapter.clearMenu();
            holder.titleText.setText(info.packageName);
            holder.actionButton.setTag(info);
            holder.actionButton.setOnClickListener(this);
            holder.sizeText.setText(getActivity().getString(R.string.text_app_size, Formatter.formatFileSize(context, info.size)));
            holder.versionText.setText(getActivity().getString(R.string.text_curr_version, info.path));
            holder.actionButton.setText("卸载");
            holder.motherView.setTag(holder);
            holder.motherView.setTag(R.id.motherview, info);
            holder.motherView.setOnClickListener(this);
        }

        @Override
        public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_group, null);
            }
            ListModel group = getGroup(groupPosition);
            TextView groupText = (TextView)view.findViewById(R.id.tv_group);
            groupText.setVisibility(View.VISIBLE);
            groupText.setText(group.title);
            return view;
        }

        /**
         * A tap on a row body toggles its grid: a filled adapter is cleared, and an empty one is
         * filled through showPopupMenu. The uninstall button carries its LocalAppInfo as its tag
         * and passes appName, the package name, to APKUtil.uninstallPackage.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.motherview:
                    ViewHolder holder = (ViewHolder)view.getTag();
                    GridViewAdapter adapter = holder.popupAdapter;
                    if (adapter.getCount() > 0) {
                        adapter.clearMenu();
                    } else {
                        LocalAppInfo info = (LocalAppInfo)view.getTag(R.id.motherview);
                        if (info != null) {
                            showPopupMenu(view, info);
                        }
                    }
                    break;
                case R.id.btn_manager:
                    LocalAppInfo item = (LocalAppInfo)view.getTag();
                    APKUtil.uninstallPackage(item.appName);
                    break;
            }
        }
    }

    /**
     * Returning true marks child clicks as handled, leaving row behaviour to the listeners set in
     * bindChildView.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        return true;
    }

    /**
     * Returning true marks group clicks as handled, so tapping a header does not collapse or
     * expand its group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }

    // Message codes: 3 refreshes the empty view, 4 delivers the app list, 5 shows and 6 hides the loading view
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    mLoadingView.setVisibility(View.GONE);
                    break;
                // A null list leaves the adapter unchanged. Either way the empty view is refreshed
                // through message 3, and every group is expanded here because header taps cannot
                // expand them.
                case 4:
                    ArrayList<ListModel> datas = (ArrayList<ListModel>)msg.obj;
                    if (datas != null) {
                        getAdapter().setData(datas);
                    }
                    sendNoContent();
                    for (int i = 0; i < getAdapter().getGroupCount(); i++) {
                        mListView.expandGroup(i);
                    }
                    break;
                case 3:
                    int count = getAdapter().getGroupCount();
                    if (count > 0) {
                        mNoContentView.setVisibility(View.GONE);
                    } else {
                        mNoContentView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        /**
         * A list message still waiting in the queue is dropped, so only the newer list gets
         * delivered.
         */
        public void sendAppList(ArrayList<ListModel> datas) {
            removeMessages(4);
            Message msg = obtainMessage(4);
            msg.obj = datas;
            sendMessage(msg);
        }

        /**
         * At most one empty-view refresh is waiting in the queue at any time.
         */
        public void sendNoContent() {
            removeMessages(3);
            sendEmptyMessage(3);
        }
    }

    private AppListAdapter getAdapter() {
        return appListAdapter;
    }

    private MyHandler getHandler() {
        return handler;
    }

    /**
     * Worker thread that reports only through the handler. Groups passed in as apps come before
     * the installed-apps group; reloadList passes null, so a new list is created.
     */
    public class LoadListTask extends Thread {
        public Context context;
        public ArrayList<ListModel> apps;

        public LoadListTask(Context c, ArrayList<ListModel> apps) {
            this.apps = apps;
            context = c;
        }
        @Override
        public void run() {
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                if (apps == null) apps = new ArrayList<>();
                ArrayList<LocalAppInfo> infos = new ArrayList<>();
                for (PackageInfo info : packages) {
                    // This app's own package is skipped first, and then util.isUserApp decides
                    // whether a package is kept.
                    if (!context.getPackageName().equals(info.packageName)) {
                        if (util.isUserApp(info.packageName)) {
                            LocalAppInfo appInfo = new LocalAppInfo();
                            // The field use is fixed here: appName holds the package name,
                            // packageName the visible label, and path the version name, and the
                            // adapter and APKUtil calls read them that way.
                            appInfo.appName = info.packageName;
                            appInfo.icon = packageManager.getApplicationIcon(appInfo.appName);
                            appInfo.packageName = packageManager.getApplicationLabel(info.applicationInfo).toString();
                            appInfo.path = info.versionName;
                            File apk = new File(info.applicationInfo.sourceDir);
                            // Size is the length of the base APK at sourceDir; File.length gives 0
                            // when the file can't be read.
                            appInfo.size = apk.length();
                            infos.add(appInfo);
                        }
                    }
                }
                // No group is added when no package qualifies, so the adapter ends up empty and
                // message 3 shows the empty view.
                if (infos.size() > 0) {
                    ListModel model = new ListModel();
                    model.title = "已安装应用";
                    model.items = infos;
                    apps.add(model);
                }
                // The list is posted before message 6 on the same handler, so the loading view is
                // hidden after the adapter has been filled.
                if (apps != null) getHandler().sendAppList(apps);
                getHandler().sendEmptyMessage(6);
            } catch (Exception e) {
                // The exception is printed, then the loading view is hidden and the empty view
                // refreshed against whatever list is current.
                e.printStackTrace();
                getHandler().sendEmptyMessage(6);
                getHandler().sendNoContent();
            }
        }
    }

    /**
     * Hides the empty view, shows the loading view through message 5 and starts a new LoadListTask
     * with getActivity() as its context.
     */
    public final void reloadList() {
        if (loadTask != null && loadTask.getState() == Thread.State.RUNNABLE) {
            loadTask = null;
        }
        mNoContentView.setVisibility(View.GONE);
        getHandler().sendEmptyMessage(5);
        loadTask = new LoadListTask(getActivity(), null);
        loadTask.start();
    }

    /**
     * This fragment-level listener serves only the reload button inside the empty view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_reload:
                reloadList();
                break;
        }
    }
}
