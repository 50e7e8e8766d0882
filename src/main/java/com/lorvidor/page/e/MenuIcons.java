/*
 * Shows MenuIcon entries from the "items" config array in a horizontal row, a grid or a flex
 * layout. The constructor picks the style from "style". createView collects the item objects and
 * chooses a layout manager for that style. The adapter binds each item to a MenuIcon stored as the
 * row view's tag, and a tap calls that MenuIcon's openMenu.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.main.R;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public class MenuIcons extends AppElemBase {
    public final int STYLE_LINEAR = 0;
    public final int STYLE_FLEX = 1;
    public final int STYLE_GRID = 2;

    public RecyclerView recyclerView = null;
    public MenuIconsAdapter adapter;
    public int style = STYLE_LINEAR;

    public MenuIcons(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
        String s = data.optString("style");
        // A blank value or "linear" gives the horizontal row, while "grid" and "flex" must match
        // exactly. Any other value keeps the STYLE_LINEAR default.
        if (StringUtil.isBlank(s) || s.equals("linear")) {
            style = STYLE_LINEAR;
        } else if (s.equals("grid")) {
            style = STYLE_GRID;
        } else if (s.equals("flex")) {
            style = STYLE_FLEX;
        }
    }

    @Override
    public ViewGroup createView(View parent) {
        if (recyclerView != null)
            return recyclerView;
        recyclerView = (RecyclerView) page.inflateLayout(R.layout.e_menuicons);

        JSONArray items = data.optJSONArray("items");
        List<JSONObject> dataset = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                try {
                    // An entry that is not a JSON object throws here, is logged and is skipped.
                    dataset.add(items.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no items, the view is returned without a layout manager or adapter, and adapter
        // stays null.
        if (dataset.isEmpty()) {
            return recyclerView;
        }

        if (style == STYLE_FLEX) {
            recyclerView.setLayoutManager(Utils.createFlexLayoutManager(page.getContext()));
        } else if (style == STYLE_GRID) {
            // The span count defaults to the number of items. For example, 5 items and no "count"
            // pass 5 to WidgetUtils.g.
            int spanCount = data.optInt("count", dataset.size());
            WidgetUtils.g(recyclerView, spanCount, 0);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(page.getContext());
            // The linear style scrolls horizontally.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        adapter = new MenuIconsAdapter(dataset);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public class MenuIconsAdapter extends BaseRecyclerAdapter<JSONObject> {
        public MenuIconsAdapter(List<JSONObject> data) {
            super(data);
            // Taps act only on rows whose view already carries a MenuIcon tag.
            l((itemView, item, position) -> {
                MenuIcon listItem = (MenuIcon) itemView.getTag();
                if (listItem == null)
                    return;
                listItem.openMenu();
            });
        }

        @Override
        public int m(int viewType) {
            return MenuIcon.LAYOUT_ID;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, JSONObject item) {
            // One MenuIcon is created per row view, using the item it is first bound with. Calling
            // update(item) on every bind then shows the current item in recycled rows.
            MenuIcon itemView = (MenuIcon) holder.itemView.getTag();
            if (itemView == null) {
                itemView = new MenuIcon(page, "menuicon", item);
                holder.itemView.setTag(itemView);
                itemView.createView(holder.itemView);
            }
            itemView.update(item);
        }
    }
}
