/*
 * Lists apps whose saved download state is either in progress or finished, grouped under headers.
 * loadData attaches the adapter and configures the lower page once. Every onResume rebuilds the
 * rows from saved settings through refreshTasks and shows the no-task view when nothing is left.
 * In the rows, a null entry marks a section header placed before the downloading group and before
 * the ready group.
 */
package com.lorvidor.apkstore.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.e.DownAppItem;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

@Page(name = "app下载列表")
@SuppressLint("NonConstantResourceId,SetTextI18n")
public class AppDownloadFragment extends BaseFragment {

    @BindView(R.id.down_app_page)
    public RecyclerView mDownAppPage;
    @BindView(R.id.notaskView)
    public LinearLayout mNoTaskView;
    @BindView(R.id.main_app_page)
    public MainAppPage mMainAppPage;

    /**
     * Created in loadData; updateEmptyView and onResume depend on it already existing.
     */
    public DownAppListAdapter adapter;

    @Override
    public void loadData() {
        createTitleBar("下载管理");
        mDownAppPage.setLayoutManager(new XLinearLayoutManager(mDownAppPage.getContext()));
        adapter = new DownAppListAdapter();
        mDownAppPage.setAdapter(adapter);
        mMainAppPage.setupFromConfig(this,
                Constants.getAppConfig("download"));
    }

    public void updateEmptyView() {
        // refreshTasks returns the row count including headers, so zero means neither group has
        // any app.
        if (adapter.refreshTasks() == 0) {
            mNoTaskView.setVisibility(View.VISIBLE);
        }
        else {
            mNoTaskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets status changes made on other pages appear when the user
        // returns.
        updateEmptyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_download_app;
    }

    public class DownAppListAdapter extends BaseRecyclerAdapter<BaseAppInfo> {

        /**
         * Group sizes from the last refreshTasks; e() uses them to label the headers.
         */
        public int downloadingCount = 0, readyCount = 0;

        public DownAppListAdapter() {
            // Passes handleItemClick as a method reference to l.
            l(DownAppListAdapter::handleItemClick);
        }

        public static void handleItemClick(View v, BaseAppInfo data, int position) {
            // The DownAppItem is stored in the item view's tag by e(); header views never get one,
            // so they return here.
            DownAppItem holder = (DownAppItem)v.getTag();
            if (holder == null)
                return ;
            holder.onItemClick();
        }

        @Override
        public int getItemViewType(int position) {
            // 标题行在列表中以null占位
            if (a.get(position) == null)
                return 0;
            return 1;
        }

        /**
         * Maps type 1 to the DownAppItem layout and any other type to the header layout.
         */
        @Override
        public int m(int viewType) {
            if (viewType == 1)
                return DownAppItem.LAYOUT_ID;
            return R.layout.e_downapptitle;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int index, BaseAppInfo item) {
            if (item == null) {
                // Example: with 2 downloading and 1 ready app, the rows are [null, d1, d2, null,
                // r1]; index 0 reads "正在下载 (2)" and index 3 reads "准备安装 (1)". With none
                // downloading, the rows are [null, r1] and index 0 gets the ready label.
                if (index == 0 && downloadingCount > 0)
                    ((TextView)holder.itemView).setText("正在下载 ("+downloadingCount+")");
                else
                    ((TextView)holder.itemView).setText("准备安装 ("+readyCount+")");
                return ;
            }
            // A DownAppItem is created once per item view and cached in its tag, so recycled views
            // only receive update(item).
            DownAppItem dah = (DownAppItem)holder.itemView.getTag();
            if (dah == null) {
                dah = new DownAppItem(AppDownloadFragment.this, mDownAppPage);
                holder.itemView.setTag(dah);
                dah.createView(holder.itemView);
            }
            dah.update(item);
        }

        @SuppressLint("NotifyDataSetChanged")
        public int refreshTasks() {
            // Rows are cleared before reloading, so stale entries never survive a refresh.
            a.clear();
            SettingSPUtils.getSettings().reload();
            List<BaseAppInfo> saved = SettingSPUtils.getSettings().loadAppInfoList();
            if (saved.isEmpty()) {
                // Notifies even for an empty result so the list drops any rows it showed before.
                notifyDataSetChanged();
                return 0;
            }
            List<BaseAppInfo> downloading = new ArrayList<>();
            List<BaseAppInfo> downloaded = new ArrayList<>();
            for (BaseAppInfo ai : saved) {
                BaseAppInfo.APKSTATUS cur = ai.resolveStatus();
                switch (cur) {
                    case DOWNLOADING:
                    case DOWNLOADBREAK: {
                        downloading.add(ai);
                        break;
                    }
                    case DOWNLOADED: {
                        downloaded.add(ai);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Both counts are set before notifyDataSetChanged, because the header labels bound
            // during that refresh read them.
            downloadingCount = downloading.size();
            readyCount = downloaded.size();
            if (downloadingCount > 0) {
                a.add(null);
                a.addAll(downloading);
            }
            if (readyCount > 0) {
                a.add(null);
                a.addAll(downloaded);
            }
            notifyDataSetChanged();
            return a.size();
        }
    }
}
