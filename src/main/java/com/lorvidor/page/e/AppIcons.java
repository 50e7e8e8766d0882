/*
 * Row, flex or grid of app cells shown in a RecyclerView, where each item is an app id. The
 * adapter reuses one AppIcon per item view, stored in the view's tag, and rebinds it with a small
 * pos/aid object. reloadData fetches ids through fetchInfo and copies a window of them into the
 * adapter, while refresh and notifyDataChanged redraw the list. Both do nothing before createView
 * has built the adapter.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.main.R;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NotifyDataSetChanged"})
public class AppIcons extends AppElemBase {
    // Style codes. The constructor maps blank or linear style text to styleLinear, and grid and
    // flex to their codes; any other text keeps the default styleLinear.
    public final int styleLinear = 0;
    public final int styleFlex = 1;
    public final int styleGrid = 2;
    public RecyclerView recyclerView = null;
    public AppIconsAdapter adapter = null;
    public int style = styleLinear;

    public AppIcons(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);

        String styleText = datae.optString("style");
        if (StringUtil.isBlank(styleText) || styleText.equals("linear")) {
            style = styleLinear;
        } else if (styleText.equals("grid")) {
            style = styleGrid;
        } else if (styleText.equals("flex")) {
            style = styleFlex;
        }
    }

    @Override
    public ViewGroup createView(View view) {
        if (recyclerView != null) return recyclerView;
        recyclerView = (RecyclerView) page.inflateLayout(R.layout.e_appicons);

        if (style == styleFlex) {
            recyclerView.setLayoutManager(Utils.createFlexLayoutManager(page.getContext()));
        } else if (style == styleGrid) {
            // count is read from data with a default of 4 and passed with the view to
            // WidgetUtils.g.
            int count = data.optInt("count", 4);
            WidgetUtils.g(recyclerView, count, 0);
        } else { // styleLinear
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(page.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        adapter = new AppIconsAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void refresh() { notifyDataChanged(); }
    // Only refills the adapter's data; a redraw still needs refresh or notifyDataChanged.
    @Override
    public void reloadData() {
        if (adapter == null) return;
        adapter.loadItems();
    }
    @Override
    public void notifyDataChanged() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public class AppIconsAdapter extends BaseRecyclerAdapter<Integer> {
        public AppIconsAdapter() {
            l(AppIconsAdapter::onItemClick);
        }

        @Override
        public int m(int position) {
            return AppIcon.layoutId;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, Integer aid) {
            // The tag holds the AppIcon built for this item view. On first use one is created with
            // null data, so its createView skips update and the real pos and aid arrive below.
            AppIcon icon = (AppIcon) holder.itemView.getTag();
            if (icon == null) {
                icon = new AppIcon(page, "appicon", null);
                holder.itemView.setTag(icon);
                icon.createView(holder.itemView);
            }

            // Grid cells fill the row width and show the size, with black 14sp names; other styles
            // hide the size.
            if (style == styleGrid) {
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                icon.sizeView.setVisibility(View.VISIBLE);
                icon.nameView.setTextColor(Color.BLACK);
                icon.nameView.setTextSize(14);
            } else {
                icon.sizeView.setVisibility(View.GONE);
            }

            try {
                JSONObject obj = new JSONObject();
                obj.put("pos", position);
                obj.put("aid", aid);
                icon.update(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Finds the AppIcon stored in the clicked view's tag and lets it open or toggle; views
         * without one are ignored.
         */
        public static void onItemClick(View view, Integer aid, int position) {
            AppIcon icon = (AppIcon) view.getTag();
            if (icon == null) return;
            icon.toggleSelection();
        }

        /**
         * Always starts a fresh fetch, and returns false with the current items untouched when
         * that yields null. Otherwise it keeps up to maxNum ids (default 10) starting at index
         * start (default 0): with start 2, maxNum 10 and 5 ids, indices 2 to 4 give 3 items.
         */
        public boolean loadItems() {
            StoreAPI.AppInfoResult result = fetchInfo(true);
            if (result == null) return false;
            a.clear();

            int iMax = data.optInt("maxNum", 10);
            int iFirst = data.optInt("start", 0);
            for (int i = 0; (i + iFirst) < result.appIds.size() && i < iMax; i += 1) {
                a.add(result.appIds.get(i + iFirst));
            }
            return true;
        }
    }
}
