/*
 * Shows app ids in a vertical RecyclerView, optionally framed by a header and a footer taken from
 * the first two child elements. addChild fills firstChild and lastChild, and createView builds the
 * list and its adapter. reloadData and loadMore fill the adapter's list a with ids, using -1
 * placeholders for the header and footer rows. getItemViewType maps positions to header, footer or
 * app rows, and e binds each row either to its child element or to an AppListItem fed with pos and
 * aid. The lifecycle calls onPause, onStart, reloadData and notifyDataChanged all use the adapter,
 * so createView must run before them.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public class AppList extends AppElemBase {
    /**
     * Header element, set by the first non-null child passed to addChild.
     */
    public AppElemBase firstChild = null;
    /**
     * Footer element, set by the second non-null child, so it exists only when a header does.
     */
    public AppElemBase lastChild = null;
    public RecyclerView listView = null;
    public AppListAdapter adapter = null;

    public AppList(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    @Override
    public void addChild(AppElemBase child) {
        if (child == null)
            return;
        // The first child becomes the header and the second the footer. From the third on,
        // children are ignored because lastChild is already set.
        if (firstChild == null) {
            firstChild = child;
            return;
        }
        if (lastChild != null)
            return;
        lastChild = child;
    }

    @Override
    public void onDestroy() {
        // Looks up the app info for each id that adapter.g() yields and calls startDownload(true)
        // on it. Ids without info are skipped. notifyDataChanged reuses this loop when
        // "downloadAll" is set.
        for (Integer id : adapter.g()) {
            BaseAppInfo info = AppInfo.getAt(id);
            if (info == null)
                continue;
            info.startDownload(true);
        }
    }

    @Override
    public ViewGroup createView(View parent) {
        // Later calls return the same RecyclerView, so the adapter is built only once.
        if (listView != null)
            return listView;
        listView = (RecyclerView) page.inflateLayout(R.layout.e_applist);
        listView.setLayoutManager(new XLinearLayoutManager(listView.getContext()));
        adapter = new AppListAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public boolean isFooterAligned() {
        // Footer alignment holds unless the config sets "end" to true.
        return !data.optBoolean("end", false);
    }

    @Override
    public void onPause() {
        // "loadMore" defaults to true, so a config without it fetches more ids on every pause.
        if (data.optBoolean("loadMore", true)) {
            adapter.loadMore();
        }
    }

    @Override
    public void onStart() {
        if (data.optBoolean("loadMore", true)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void reloadData() {
        adapter.reloadData();
    }

    @Override
    public void notifyDataChanged() {
        // With "downloadAll" true, every listed app starts downloading before the rows are
        // redrawn.
        if (data.optBoolean("downloadAll", false)) {
            onDestroy();
        }
        adapter.notifyDataSetChanged();
    }

    public class AppListAdapter extends BaseRecyclerAdapter<Integer> {
        public AppListAdapter() {
            // A tap opens the detail page only for an app row (type 1) whose view already carries
            // an AppListItem tag. Taps on the header or footer do nothing.
            l((itemView, item, position) -> {
                if (getItemViewType(position) != 1)
                    return;
                AppListItem listItem = (AppListItem) itemView.getTag();
                if (listItem == null)
                    return;
                listItem.openDetail();
            });
        }

        // 0: first child as header, 2: last child as footer, 1: app item
        @Override
        public int getItemViewType(int position) {
            // Without a header, every row is an app row even when a footer is set, because the
            // footer check is reached only once firstChild exists. Example: with a header and a
            // footer and getItemCount() returning 5, the types are 0, 1, 1, 1, 2.
            if (firstChild == null)
                return 1;
            if (position == 0)
                return 0;
            if (lastChild == null)
                return 1;
            if (position == getItemCount() - 1)
                return 2;
            return 1;
        }

        @Override
        public int m(int viewType) {
            // Layout ids follow the view types: the header's layout for 0, the footer's for 2, and
            // the app-item layout otherwise.
            if (viewType == 0)
                return firstChild.getLayoutId();
            if (viewType == 2)
                return lastChild.getLayoutId();
            return AppListItem.LAYOUT_ID;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, Integer item) {
            // Header and footer rows hand the holder's view to their element's createView, and the
            // bound id, a -1 placeholder, is not used.
            if (getItemViewType(position) == 0) {
                firstChild.createView(holder.itemView);
                return;
            }
            if (getItemViewType(position) == 2) {
                lastChild.createView(holder.itemView);
                return;
            }
            // The AppListItem is stored as the view's tag, so a recycled holder reuses it and only
            // its data is replaced.
            AppListItem itemView = (AppListItem) holder.itemView.getTag();
            if (itemView == null) {
                itemView = new AppListItem(page, "appitem", null);
                holder.itemView.setTag(itemView);
                itemView.createView(holder.itemView);
            }
            try {
                // pos and aid are the keys AppListItem.update reads. A negative value in either
                // makes it skip the row.
                JSONObject data = new JSONObject();
                data.put("pos", position);
                data.put("aid", item);
                itemView.update(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public boolean loadMore() {
            // Fetching stops only when loaded is set and "loadMore" is false together; in every
            // other case each call fetches again.
            if (loaded && !data.optBoolean("loadMore", true))
                return false;
            StoreAPI.AppInfoResult result = fetchInfo(false);
            // A null result leaves a unchanged. For the insert below, a = [-1, 5, 6, -1] with a
            // footer puts the new ids at index 3, before the final -1. Without a footer they are
            // appended.
            if (result == null)
                return false;
            // New ids go before the footer placeholder, which stays last.
            a.addAll(lastChild != null && !a.isEmpty() ? a.size() - 1 : a.size(), result.appIds);
            return true;
        }

        public boolean reloadData() {
            // maxNum (default 10) caps how many ids are taken, starting at index start (default 0)
            // of the fetched ids. Example: start 2 and maxNum 10 with 5 fetched ids adds the ids
            // at indexes 2 to 4, which is three rows.
            int maxNum = data.optInt("maxNum", 10);
            int start = data.optInt("start", 0);
            StoreAPI.AppInfoResult result = fetchInfo(true);
            if (result == null)
                return false;

            // a is cleared only after a non-null result, so a failed fetch keeps the current rows.
            a.clear();
            if (firstChild != null) {
                // This -1 at index 0 is the header's row. getItemViewType returns 0 for that
                // position whatever id it holds.
                a.add(-1);
            }

            for (int i = 0; i < maxNum; i++) {
                if (start + i >= result.appIds.size())
                    break;
                a.add(result.appIds.get(start + i));
            }
            if (lastChild != null) {
                // A -1 placeholder fills the last position for the footer.
                a.add(-1);
            }
            return true;
        }
    }
}
