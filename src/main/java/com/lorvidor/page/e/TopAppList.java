/*
 * Shows the TopApp singleton's apps as a vertical RecyclerView list inside a page element.
 * createView builds the list and its adapter once, and reloadData fills the adapter with one
 * apkName per app. Each row is bound by passing its position and apkName to a TopAppListItem that
 * the row view keeps. On destroy, the TopApp singleton is asked to refresh if it exists.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某页面上的一个应用列表
 */
@SuppressLint("NotifyDataSetChanged")
public class TopAppList extends AppElemBase {
	/**
	 * Both are set only by createView, so reloadData, notifyDataChanged and refresh need
	 * createView to have run first.
	 */
	public RecyclerView recyclerView = null;
	public AppListAdapter adapter = null;

	public TopAppList(MainAppPage page, String name, JSONObject obj) {
		super(page, name, obj);
	}

	@Override
	public ViewGroup createView(View v) {
		// Repeat calls return the same RecyclerView, so the adapter is never rebuilt.
		if (recyclerView != null)
			return recyclerView;
		recyclerView = (RecyclerView) page.inflateLayout(R.layout.e_applist);
		recyclerView.setLayoutManager(new XLinearLayoutManager(recyclerView.getContext()));
		adapter = new AppListAdapter();
		recyclerView.setAdapter(adapter);
		return recyclerView;
	}

	@Override
	public void reloadData() {
		adapter.loadItems();
	}

	@Override
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public class AppListAdapter extends BaseRecyclerAdapter<String> {

		/**
		 * Does not notify the adapter itself, so callers follow it with notifyDataChanged or
		 * refresh. If no TopApp exists, a fetch is started and the singleton is read again; if it
		 * is still null, the list is left empty.
		 */
		public void loadItems() {
			a.clear();
			TopApp app = TopApp.getInstance();
			if (app == null) {
				StoreAPI.fetchTopApps();
				app = TopApp.getInstance();
			}
			if (app == null)
				return;
			for (BaseAppInfo apk : app.apps) {
				a.add(apk.apkName);
			}
		}

		@Override
		public int m(int position) {
			return TopAppListItem.layoutId;
		}

		@Override
		public void e(@NonNull RecyclerViewHolder rvh, int i, String apkName) {
			// The row view's tag holds its TopAppListItem, so a recycled view reuses the item made
			// on its first bind instead of looking up its child views again.
			TopAppListItem appitem = (TopAppListItem) rvh.itemView.getTag();
			if (appitem == null) {
				appitem = new TopAppListItem(page, "appitem", null);
				rvh.itemView.setTag(appitem);
				appitem.createView(rvh.itemView);
			}

			try {
				JSONObject appDict = new JSONObject();
				appDict.put("pos", i);
				appDict.put("apkName", apkName);
				appitem.update(appDict);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void onDestroy() {
		TopApp app = TopApp.getInstance();
		if (app == null)
			return;
		app.refresh();
	}
}
