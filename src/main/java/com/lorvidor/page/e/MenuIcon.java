/*
 * Shows one menu entry, an image and a label taken from its "imgUrl" and "name" data, and openMenu
 * opens its target through open(). createView finds the views once and update refills them. This
 * lets MenuIcons reuse one instance per recycled row.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import org.json.JSONObject;

public class MenuIcon extends AppElemBase {
    public static int LAYOUT_ID = R.layout.e_menuicon;

    public LinearLayout rootView = null;
    public RadiusImageView iconView;
    public TextView nameView;

    public MenuIcon(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    public void openMenu() {
        open();
    }

    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    @SuppressLint("CutPasteId")
    @Override
    public ViewGroup createView(View parent) {
        // A second call reuses the views already found and only applies the data again.
        if (rootView != null) {
            update(data);
            return rootView;
        }
        // A given parent, the recycler row view, becomes the root. Otherwise the layout is
        // inflated.
        if (parent != null)
            rootView = (LinearLayout) parent;
        else
            rootView = (LinearLayout) page.inflateLayout(LAYOUT_ID);

        iconView = rootView.findViewById(R.id.menu_icon);
        nameView = rootView.findViewById(R.id.menu_name);

        update(data);
        return rootView;
    }

    @Override
    public void update(JSONObject data) {
        if (data == null)
            return;
        // Storing the latest data lets a later createView call apply it again.
        if (this.data != data)
            this.data = data;

        // Missing keys give empty strings, so the label is blanked and the image loader receives
        // an empty URL.
        String name = data.optString("name", "");
        String imgUrl = data.optString("imgUrl", "");

        nameView.setText(name);
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL).g(ResUtils.g(R.drawable.app_def_loading));
        ImageLoader.d().b(iconView, imgUrl, option);
    }
}
